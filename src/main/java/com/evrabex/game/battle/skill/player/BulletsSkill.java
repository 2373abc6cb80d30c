/*
 * Fires several ParaSkill bullets, all of skill type 1, from one point one after another instead
 * of all at once. The constructor queues the first bullet. Each doing() call counts leftTick down
 * from 5 and queues the next bullet at zero, so bullets leave 5 frames apart. The group never
 * counts as over while bullets remain unqueued.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class BulletsSkill extends MultiSkill {

	private Skill[] leftSkills;
	private int leftCount; // 加入队列次数
	private byte leftTick; // 加入队列间隔

	public BulletsSkill(BattleRole role, byte skillType, Attack attack, int mapX, int mapY, byte[] strengths, int[] angles, byte skillCount, int fStrengthShow) {
		super(role, skillType, attack.getAttackType());
		if (Guide.getInstance().isEnable()) {
			skillCount = 1;
		}
		// One bullet per skillCount, built from strengths[i] and angles[i]; both arrays need at
		// least skillCount entries.
		leftSkills = new Skill[skillCount];
		for (int i = 0; i < skillCount; i++) {
			ParaSkill skill = new ParaSkill(role, (byte) 1, attack, mapX, mapY, strengths[i], angles[i]);
			leftSkills[i] = skill;
		}
		Debug.d("BulletsSkill....skillCount = ", skillCount);
		addSkill();
	}

	private void addSkill() {
		if (leftCount < leftSkills.length) {
			Skill skill = leftSkills[leftCount];
			skills.add(skill);
			// setStart starts the first bullet along with the group. Later bullets join
			// mid-flight, so they start on their own.
			if (leftCount > 0) {
				skill.setStart(true);
			}
			leftCount++;
			leftTick = 5;
			Debug.d("BulletsSkill.addSkill....count = ", leftCount);
		}
	}

	@Override
	public void doing() {
		super.doing();
		leftTick--;
		// Once every bullet is queued, leftTick keeps decrementing and addSkill does nothing if it
		// returns to zero.
		if (leftTick == 0) {
			addSkill();
		}
	}

	@Override
	protected boolean isSkillsOver() {
		if (leftCount < leftSkills.length) {
			return false;
		}
		return super.isSkillsOver();
	}

	@Override
	public void setStart(boolean start) {
		super.setStart(start);
		for (Skill s : skills) {
			s.setStart(start);
		}
		Debug.d("BulletsSkill.setStart");
	}

}
