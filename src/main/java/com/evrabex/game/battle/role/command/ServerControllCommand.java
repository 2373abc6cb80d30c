/*
 * Applies the given animation flag to the role and then does nothing per tick; it never ends
 * itself or reports breakable, so the role stays in it until another command is set.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 服务器控制的人物动作
 */
public class ServerControllCommand implements ICommand {

	private BattleRole role;

	public ServerControllCommand(BattleRole role, byte flag) {
		this.role = role;
		role.getRoleAnimi().setFlag(flag);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {

	}
}
