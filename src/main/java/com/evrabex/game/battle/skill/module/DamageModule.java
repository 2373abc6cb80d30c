/*
 * Applies a skill's damage by running a DamageCalc against every battle role from the skill's
 * current map position. The damage is scaled by multi times attachMulti. checkBattleRole is the
 * role filter this class offers through ICheckBattleRole.
 */
package com.evrabex.game.battle.skill.module;

import com.evrabex.game.battle.damagecalc.DamageCalc;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.ICheckBattleRole;
import com.evrabex.game.battle.skill.Skill;

// 伤害
public class DamageModule implements ICheckBattleRole {
	private BattleRole role;
	private Skill skill;

	/**
	 * The base multiplier set at construction. It is multiplied by attachMulti, which defaults to
	 * 1, so the factor is unchanged unless setAttachMulti is called.
	 */
	private float multi;
	private float attachMulti = 1;
	private boolean doneDamageCalc;

	public DamageModule(BattleRole role, Skill skill, float multi) {
		this.role = role;
		this.skill = skill;
		this.multi = multi;
	}

	@Override
	public boolean checkBattleRole(BattleRole role) {
		return !role.isNotHurted() && !role.isDead();
	}

	/**
	 * This method and doingForPlayer do the same thing: each sets the done flag, then attacks with
	 * the current multiplier product.
	 */
	public void doingForElement() {
		this.doneDamageCalc = true;
		final DamageCalc dc = new DamageCalc(role, skill, skill.getMapX(), skill.getMapY(), multi * attachMulti);
		dc.attack(BattleRoles.getInstance().getRoles());
	}

	public void doingForPlayer() {
		this.doneDamageCalc = true;
		DamageCalc dc = new DamageCalc(role, skill, skill.getMapX(), skill.getMapY(), multi * attachMulti);
		dc.attack(BattleRoles.getInstance().getRoles());
	}

	public float getAttachMulti() {
		return attachMulti;
	}

	public boolean isDoneDamageCalc() {
		// Becomes true after the first call to either doing method and is never reset here.
		return doneDamageCalc;
	}

	public void setAttachMulti(float attachMulti) {
		this.attachMulti = attachMulti;
	}

	public void setMulti(float multi) {
		this.multi = multi;
	}

}
