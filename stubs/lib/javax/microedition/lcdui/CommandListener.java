package javax.microedition.lcdui;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP CommandListener. Called on the UI thread.
 */
public interface CommandListener {
	void commandAction(Command cmd, Displayable displayable);
}
