package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Form: its title, its items one under another
 * and a button for each command (Back fires the first SCREEN command, see J2ABappstar). Written
 * from the callers; plain Android views, built each time the form is shown.
 */
public class Form extends Screen {
	private final String title;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public Form(String title) {
		this.title = title;
	}

	public int append(Item item) {
		items.add(item);
		return items.size() - 1;
	}

	public void deleteAll() {
		items.clear();
	}

	@Override
	View getView() {
		Activity activity = MIDlet.getActivity();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (title != null && title.length() > 0) {
			TextView text = new TextView(activity);
			text.setText(title);
			layout.addView(text);
		}
		for (Item item : items) {
			layout.addView(item.createView(activity));
		}
		LinearLayout buttons = new LinearLayout(activity);
		for (final Command cmd : getCommands()) {
			Button button = new Button(activity);
			button.setText(cmd.getLabel());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getCommandListener() != null) {
						getCommandListener().commandAction(cmd, Form.this);
					}
				}
			});
			buttons.addView(button);
		}
		layout.addView(buttons);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(layout);
		return scroll;
	}
}
