package javax.microedition.io;

import java.io.IOException;

/**
 * Stands in for MIDP's ConnectionNotFoundException (checked): MIDlet.platformRequest throws it
 * when nothing opens the URL.
 */
public class ConnectionNotFoundException extends IOException {
	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
