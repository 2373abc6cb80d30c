/*
 * Base type for an attack owned by a battle role. It keeps that role and a numeric attack type;
 * subclasses supply the reactions to hitting a role or being blocked, the bomb and tail
 * animations, the skill type and any resource loading.
 */
package com.evrabex.game.battle.attack;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

public abstract class Attack {

	/**
	 * NormalAttack passes 0, WeaponAttack 1 and AngerAttack 2; MonsterAttack takes the value from
	 * its caller.
	 */
	protected byte attackType;
	protected BattleRole role;

	public Attack(BattleRole role, byte attackType) {
		this.attackType = attackType;
		this.role = role;
	}

	public abstract void attackedRole(int mapX, int mapY, byte dir);

	public abstract void blockedElement();

	/**
	 * Defaults to true; of the subclasses shown, only MonsterAttack overrides it, returning false.
	 */
	public boolean calcDamage() {
		return true;
	}

	public abstract AnimiPlayer createAnimiBomb();

	public abstract AnimiPlayer createAnimiBombEffect();

	public abstract BaseAnimiInfo getAnimiTail();

	public byte getAttackType() {
		return attackType;
	}

	public abstract Image getImgTail();

	public abstract byte getSkillType();

	public abstract boolean isTail();

	public abstract void load();

}
