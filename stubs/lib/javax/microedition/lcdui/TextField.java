package javax.microedition.lcdui;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP TextField: a label over an Android EditText.
 * Written from the callers. The only constraints value used (2048) is the bridge's own and is
 * taken as plain one-line text.
 */
public class TextField extends Item {
	private final String text;
	private final int maxSize;
	private EditText edit;

	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		this.text = text;
		this.maxSize = maxSize;
	}

	@Override
	View createView(Context context) {
		String current = getString();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText(label);
		layout.addView(title);
		edit = new EditText(context);
		edit.setSingleLine(true);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		edit.setText(current);
		layout.addView(edit);
		return layout;
	}

	/**
	 * What the user typed (the initial text until the field is shown).
	 */
	public String getString() {
		return edit != null ? edit.getText().toString() : text == null ? "" : text;
	}
}
