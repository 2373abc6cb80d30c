/*
 * Fires several BounceSkills from one point, each with its own starting velocity, as one
 * MultiSkill. When the guide is enabled, only one is created.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;

public class BouncesSkill extends MultiSkill {

	public BouncesSkill(BattleRole role, byte skillType, Attack attack, int mapX, int mapY, int[] vxs, int[] vys, byte skillCount) {
		super(role, skillType, attack.getAttackType());
		if (Guide.getInstance().isEnable()) {
			skillCount = 1;
		}
		for (int i = 0; i < skillCount; i++) {
			BounceSkill skill = new BounceSkill(role, skillType, attack, mapX, mapY, (byte) 1, 1);
			// Overrides the velocity the child got from its constructor. vxs and vys need at least
			// skillCount entries.
			skill.setVx(vxs[i], true);
			skill.setVy(vys[i]);
			add(skill);
			Debug.d("BouncesSkill.....vx = ", vxs[i], ", vy = ", vys[i]);
		}
		Debug.d("BouncesSkill.setStart....skillCount = ", skillCount);
	}

	@Override
	public void setStart(boolean start) {
		super.setStart(start);
		// Starting the group also starts every child.
		for (Skill s : skills) {
			s.setStart(start);
		}
		Debug.d("BouncesSkill.setStart");
	}

}
