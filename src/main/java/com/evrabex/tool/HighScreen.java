/*
 * Provides a shared Form that carries an OK and a Cancel command with localized labels. A caller
 * registers itself with setUser and tells the two commands apart by comparing them with getCOK and
 * getCCancel.
 */
package com.evrabex.tool;

import com.dorvafen.platform.R;
import com.evrabex.resource.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;

public class HighScreen extends Form {
	private static HighScreen instance;

	private Command cOK;
	private Command cCancel;

	private CommandListener user;

	public HighScreen(String title) {
		super(title);
		cOK = new Command(Strings.getString(R.string.window_ok), 6, 0);
		cCancel = new Command(Strings.getString(R.string.window_cancel), 1, 0);
		addCommand(cCancel);
		addCommand(cOK);
	}

	/**
	 * Creates one untitled instance on the first call and returns that same instance afterwards.
	 */
	public static HighScreen getInstance() {
		if (instance == null) {
			instance = new HighScreen("");
		}
		return instance;
	}

	public Command getCCancel() {
		return cCancel;
	}

	public Command getCOK() {
		return cOK;
	}

	public void setUser(CommandListener user) {
		this.user = user;
		setCommandListener(this.user);
	}
}
