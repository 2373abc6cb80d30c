/*
 * Represents a monster's attack, with the attack type supplied by the caller rather than fixed.
 * Hits and blocks behave as in the player attacks: a sound, plus a hit-effect animation added to
 * Effects when a role is hit. The bomb animations come from the monster's weapon fields. The skill
 * type is the monster data's weaponType.
 */
package com.evrabex.game.battle.attack;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

public class MonsterAttack extends Attack {

	private MonsterRole monster;

	/**
	 * Unlike the player attack classes, the type code is not fixed here, so the same class serves
	 * whatever code the caller passes.
	 */
	public MonsterAttack(MonsterRole monster, byte attackType) {
		super(monster, attackType);
		this.monster = monster;
	}

	@Override
	public void attackedRole(int mapX, int mapY, byte dir) {
		SoundManager.getInstance().playEffect(R.raw.sfx_310);
		BaseAnimiInfo ai = SkillRes.getInstance().getAnimi("hiteffect.ani");
		Image img = SkillRes.getInstance().getImage("hiteffect.png");
		AnimiPlayer ap = new AnimiPlayer(ai);
		ap.setImage(img);
		SpecialEffect se = new SpecialEffect(mapX, mapY, ap, 0, dir == 0);
		Effects.getInstance().add(se);
	}

	@Override
	public void blockedElement() {
		SoundManager.getInstance().playEffect(R.raw.sfx_310);
	}

	@Override
	public boolean calcDamage() {
		// The only override shown that returns false, so a caller that checks this treats a
		// monster attack differently from the player attacks.
		return false;
	}

	@Override
	public AnimiPlayer createAnimiBomb() {
		AnimiPlayer ap = new AnimiPlayer(monster.daWeapon.getAnimi());
		ap.setImage(monster.diWeapon.getImg());
		ap.setDuration(1);
		return ap;
	}

	@Override
	public AnimiPlayer createAnimiBombEffect() {
		AnimiPlayer ap = new AnimiPlayer(monster.daWeaponEffect.getAnimi());
		ap.setImage(monster.diWeaponEffect.getImg());
		ap.setCurrentAction(0);
		return ap;
	}

	@Override
	public AnimiInfo getAnimiTail() {
		// No tail: this and getImgTail return null and isTail returns false, so a caller that
		// checks isTail first never uses these nulls.
		return null;
	}

	@Override
	public Image getImgTail() {
		return null;
	}

	@Override
	public byte getSkillType() {
		return monster.getPlayer().monsterData.weaponType;
	}

	@Override
	public boolean isTail() {
		return false;
	}

	@Override
	public void load() {
	}

}
