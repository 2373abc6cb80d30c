package javax.microedition.rms;

/**
 * Stands in for the J2ME-on-Android bridge's RecordStore. The game uses no record store; only the
 * bridge's setApplicationName is called (J2ABappstar), and the name is just kept.
 */
public class RecordStore {
	private static String applicationName;

	private RecordStore() {
	}

	public static void setApplicationName(String name) {
		applicationName = name;
	}
}
