/*
 * Plays the given animation flag on the role and returns it to StandCommand when that animation's
 * player reaches its last frame; it never reports breakable.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 表情动作
 */
public class EmotionCommand implements ICommand {

	private BattleRole role;

	public EmotionCommand(BattleRole role, byte flag) {
		this.role = role;
		role.getRoleAnimi().setFlag(flag);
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
