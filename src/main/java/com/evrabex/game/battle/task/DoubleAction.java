/*
 * Sets a role's animation action index from a packet once the role's current command can be
 * interrupted, optionally resetting the role to a standing command. Until then doTask returns
 * false, so Tasks retries it on a later pass.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.Packet;

public class DoubleAction extends Task {

	private int roleid;
	private byte actionIndex;
	private boolean update;

	public DoubleAction(Packet in) {
		roleid = in.getId();
		actionIndex = in.getOption();
		update = in.decodeBoolean();
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		if (role.getCommand().canBreak()) {
			role.getRoleAnimi().setActionIndex(actionIndex);
			// When update is false, the current command keeps running with the new action index.
			if (update) {
				role.setCommand(new StandCommand(role));
			}
			return true;
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
