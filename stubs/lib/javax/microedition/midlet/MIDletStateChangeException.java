package javax.microedition.midlet;

/**
 * Stands in for MIDP's MIDletStateChangeException (checked). The game only declares it.
 */
public class MIDletStateChangeException extends Exception {
	public MIDletStateChangeException() {
	}
}
