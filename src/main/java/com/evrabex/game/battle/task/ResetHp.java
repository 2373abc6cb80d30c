/*
 * Overwrites a role's HP and maximum HP from a packet once the role's command can be interrupted.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

public class ResetHp extends Task {

	private int roleid;
	private int hp;
	private int hpmax;

	public ResetHp(Packet in) {
		roleid = in.getId();
		hp = in.decodeInt();
		hpmax = in.decodeInt();
		Debug.d("ResetHp...hp = ", hp, ",hpmax=", hpmax);
	}

	@Override
	public boolean doTask() {
		BattleRole br = BattleRoles.getInstance().get(roleid);
		if(br.getCommand().canBreak()) {
			br.setHp(hp);
			br.getPlayer().hpMax = hpmax;
			// The drawn HP is set to the same value, so it matches the new HP at once.
			br.setDrawHp(hp);
			return true;
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
