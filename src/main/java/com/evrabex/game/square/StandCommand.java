package com.evrabex.game.square;

import com.evrabex.game.role.ICommand;

/**
 * Holds the figure still for the given tick count; a negative count never ends.
 */
public class StandCommand implements ICommand {
	private int dick;
	public StandCommand(SquareRole role,int dick) {
		role.getAnimi().setFlag((byte) 0);
		this.dick = dick;
	}

	@Override
	public boolean canBreak() {
		return dick == 0;
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doingCommand() {
		if (dick > 0) {
			dick--;
		}
	}

	@Override
	public void init() {
	}

}
