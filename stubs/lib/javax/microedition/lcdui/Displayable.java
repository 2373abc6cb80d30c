package javax.microedition.lcdui;

import android.view.View;

import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Displayable: something Display can show as the
 * activity's content view, with its commands. Written from the callers.
 */
public abstract class Displayable {
	private final ArrayList<Command> commands = new ArrayList<Command>();
	private CommandListener listener;

	Displayable() {
	}

	/**
	 * The content view; Display asks for it on the UI thread.
	 */
	abstract View getView();

	public int getWidth() {
		return MIDlet.getToolkit().getScreenWidth();
	}

	public int getHeight() {
		return MIDlet.getToolkit().getScreenHeight();
	}

	public void addCommand(Command cmd) {
		if (!commands.contains(cmd)) {
			commands.add(cmd);
		}
	}

	/**
	 * In the order added; never null.
	 */
	public Command[] getCommands() {
		return commands.toArray(new Command[commands.size()]);
	}

	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	public CommandListener getCommandListener() {
		return listener;
	}
}
