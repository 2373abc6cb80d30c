package javax.microedition.lcdui;

import android.view.View;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Alert. The game names the type
 * (MainMidlet.setDisplayCurrent(Alert, Displayable)) but never builds one, so it has no content;
 * Display.setCurrent(Alert, Displayable) shows the next displayable.
 */
public class Alert extends Screen {
	@Override
	View getView() {
		return null;
	}
}
