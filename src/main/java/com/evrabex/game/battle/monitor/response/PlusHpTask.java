package com.evrabex.game.battle.monitor.response;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

/**
 * The heal of the hp skill (battle packet 36), shown while Response waits for it. Layout:
 * B n, n×{I roleId, I hp}, hp being each role's hp after the heal, as in packet 243. A rise shows
 * as a cure effect (which sets the hp when it ends); anything else just sets the hp. Then the
 * Response monitor is over.
 */
public class PlusHpTask extends Task {

	private int[] roleIds;
	private int[] hps;

	public PlusHpTask(Packet packet) {
		byte count = packet.decodeByte();
		roleIds = new int[count];
		hps = new int[count];
		for (int i = 0; i < count; i++) {
			roleIds[i] = packet.decodeInt();
			hps[i] = packet.decodeInt();
		}
	}

	@Override
	public boolean doTask() {
		// Waits for effects still showing, so the cure starts from the hp they leave.
		if (BattleRoles.getInstance().hasEffect()) {
			return false;
		}
		for (int i = 0; i < roleIds.length; i++) {
			BattleRole role = BattleRoles.getInstance().get(roleIds[i]);
			if (hps[i] > role.getHp()) {
				role.getRoleEffects().add(new RoleCure(role, hps[i] - role.getHp()));
			} else {
				role.setHp(hps[i]);
			}
		}
		BattleController.getInstance().getMonitor().setOver(true);
		Debug.d("PlusHpTask.doTask.....");
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return Monitor.FLAG_RESPONSE;
	}
}
