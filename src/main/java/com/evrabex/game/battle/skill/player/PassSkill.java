/*
 * A shell that passes through roles: each role it touches is damaged once and the flight goes on.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.damagecalc.DamageCalc;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

import java.util.ArrayList;

public class PassSkill extends ParaSkill {

	private ArrayList<BattleRole> dests;

	public PassSkill(PlayerRole role, Attack a, int x, int y, byte direct, int process) {
		super(role, (byte) 5, a, x, y, direct, process);
		checkWeatherBlock = false;
	}

	@Override
	protected void doingElse() {
	}

	@Override
	protected byte checkBlock(int checkX, int checkY) {
		// The target list is built on the first check and shrinks as roles are hit, so each role
		// is damaged at most once per shot.
		if (dests == null) {
			dests = BattleRoles.getInstance().filter();
		}
		BattleRole dest = BattleRoles.getInstance().checkAttacked(checkX, checkY, dests);
		if (dest != null) {
			dests.remove(dest);
			Debug.d("PassSkill.checkBlock: x = " + checkX + ",y = " + checkY);
			new DamageCalc(role, this, mapX, mapY, 1.0f).attack(dest);
		}
		// Returns 0 for every point, whether a role was hit or not.
		return 0;
	}
}
