/*
 * Feeds position samples from a packet into the current player's SyncPositionCommand; packets for
 * other roles, or for a role running another command, are logged and dropped.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.PositionData;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.task.Task;
import com.evrabex.game.role.ICommand;
import com.evrabex.net.Packet;

/**
 * 同步角色飞行位置
 * */
public class SyncPositionTask extends Task {

	private int roleid;
	private Packet p;

	public SyncPositionTask(Packet p) {
		super();
		this.p = p;
		this.roleid = p.getId();
	}

	public boolean doTask() {
		if (roleid == BattleRoles.getInstance().getCurrentPlayerID()) {
			BattleRole role = BattleRoles.getInstance().get(roleid);
			ICommand mission = role.getCommand();
			if (mission instanceof SyncPositionCommand) {
				SyncPositionCommand command = (SyncPositionCommand) mission;
				// leading byte is not used
				p.decodeByte();
				byte count = p.decodeByte();
				// The count byte gives how many PositionData entries follow, each read from the
				// same packet.
				for (int i = 0; i < count; i++) {
					PositionData position = new PositionData(p);
					command.addPosition(position);
				}
				return true;
			}
		}
		Debug.d("SyncPositionTask.doTask...skip rid = ", roleid);
		// Returns true in both paths, so a skipped packet counts as handled.
		return true;
	}

	public int getMonitorFlag() {
		return 8;
	}
}
