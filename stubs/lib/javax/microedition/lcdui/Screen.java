package javax.microedition.lcdui;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Screen: the base of Form and Alert.
 */
public abstract class Screen extends Displayable {
	Screen() {
	}
}
