package javax.microedition.lcdui;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Command. Written from the callers.
 */
public class Command {
	public static final int SCREEN = 1;

	private final String label;
	private final int commandType;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.commandType = commandType;
	}

	public int getCommandType() {
		return commandType;
	}

	String getLabel() {
		return label;
	}
}
