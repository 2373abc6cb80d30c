/*
 * Keeps a square role idle: it sets the animation flag to 0, counts tick down each frame and
 * becomes breakable at zero.
 */
package com.evrabex.game.square;

import com.evrabex.game.role.ICommand;

public class StandCommand implements ICommand {
	private int tick;
	public StandCommand(SquareRole role,int tick) {
		role.getAnimi().setFlag((byte) 0);
		this.tick = tick;
	}

	@Override
	public boolean canBreak() {
		return tick == 0;
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doingCommand() {
		if (tick > 0) {
			tick--;
		}
	}

	@Override
	public void init() {
	}

}
