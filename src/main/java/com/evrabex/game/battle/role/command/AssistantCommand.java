/*
 * Plays animation flag 1 on the role and, once its player reaches the last frame, replaces itself
 * with a StandCommand; it never reports itself breakable.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

public class AssistantCommand implements ICommand {

	private BattleRole role;

	public AssistantCommand(BattleRole role) {
		this.role = role;
		this.role.getRoleAnimi().setFlag((byte) 1);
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
