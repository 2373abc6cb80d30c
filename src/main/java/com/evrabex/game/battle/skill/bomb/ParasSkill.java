/*
 * Fires a fan of 1, 3 or 5 ParaSkill projectiles from the same point and theta. Their angles are
 * spread symmetrically around angle in steps of deltaTheta. Each child is stored in the inherited
 * skills list, and setStart forwards the start flag to every child.
 */
package com.evrabex.game.battle.skill.bomb;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;

//抛物线多个
public class ParasSkill extends MultiSkill {

	public ParasSkill(BattleRole role, byte skillIndex, Attack attack, int x, int y, byte theta, int angle, byte num, byte deltaTheta) {
		super(role, skillIndex, attack.getAttackType());
		// Example: angle 45, deltaTheta 10, num 5 gives 45, 35, 55, 25, 65. For any other num the
		// entries keep their default 0.
		int[] ths = new int[num];
		if (num == 1) {
			ths[0] = angle;
		} else if (num == 3) {
			ths[0] = angle;
			ths[1] = angle - deltaTheta;
			ths[2] = angle + deltaTheta;
		} else if (num == 5) {
			ths[0] = angle;
			ths[1] = angle - deltaTheta;
			ths[2] = angle + deltaTheta;
			ths[3] = angle - 2 * deltaTheta;
			ths[4] = angle + 2 * deltaTheta;
		}
		for (int i = 0; i < num; i++) {
			Skill skill = new ParaSkill(role, (byte) 1, attack, x, y, theta, ths[i]);
			Debug.d("ParasSkill....angles = " + ths[i]);
			skills.add(skill);
		}
		Debug.d("ParasSkill....");
	}

	@Override
	public void setStart(boolean st) {
		super.setStart(st);
		for (Skill skill : skills) {
			skill.setStart(st);
		}
	}
}
