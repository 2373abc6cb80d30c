/*
 * Sets the role animation's invoke value to d on construction; the per-tick hooks do nothing, and
 * the command becomes breakable once that animation's player is on its last frame.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 一次动作
 */
public class ActionCommand implements ICommand {

	private BattleRole role;

	public ActionCommand(BattleRole role, byte d) {
		this.role = role;
		role.getRoleAnimi().setInvoke(d);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {

	}

	@Override
	public boolean canBreak() {
		return role.getRoleAnimi().getPlayer().isLastFrame();
	}

	@Override
	public void destroy() {

	}

}
