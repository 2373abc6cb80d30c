/*
 * Plays flag 4 for TYPE_HIT or flag 5 for TYPE_MISS, then returns the role to StandCommand at the
 * animation's last frame.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 *  miss 等表情
 */
public class ExpressionCommand implements ICommand {

	public static final byte TYPE_HIT = 0;
	public static final byte TYPE_MISS = 1;

	private BattleRole role;

	public ExpressionCommand(BattleRole role, byte type) {
		this.role = role;
		// Any other type leaves the current flag in place, so the command ends with whatever
		// animation is already playing.
		if (type == TYPE_HIT) {
			role.getRoleAnimi().setFlag((byte) 4);
		} else if (type == TYPE_MISS) {
			role.getRoleAnimi().setFlag((byte) 5);
		}
		Debug.d("ExpressionCommand....expression = ", type);
	}

	@Override
	public void init() {

	}

	@Override
	public void doingCommand() {
		if (role.getRoleAnimi().getPlayer().isLastFrame()) {
			role.setCommand(new StandCommand(role));
		}
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {

	}

}
