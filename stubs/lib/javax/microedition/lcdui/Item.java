package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Item: one labelled part of a Form.
 */
public abstract class Item {
	final String label;

	Item(String label) {
		this.label = label;
	}

	/**
	 * A new view for the item, made on the UI thread each time its Form is shown.
	 */
	abstract View createView(Context context);
}
