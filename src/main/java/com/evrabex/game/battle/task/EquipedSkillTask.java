/*
 * Copies four skill-enable switches from the packet into the shared EquipedSkills on the first
 * run.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.net.Packet;

public class EquipedSkillTask extends Task {

	private Packet p;

	public EquipedSkillTask(Packet p ) {
		this.p = p;
		Debug.i("EquipedSkillNotice.EquipedSkillNotice");
	}

	@Override
	public boolean doTask() {
		EquipedSkills sc = EquipedSkills.getInstance();
		// The packet is read here rather than in the constructor, and the four booleans must be
		// decoded in this order: normal, super, fly, cure.
		sc.normalEnable = p.decodeBoolean();
		sc.superEnable = p.decodeBoolean();
		sc.flyEnable = p.decodeBoolean();
		sc.cureEnable = p.decodeBoolean();
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
