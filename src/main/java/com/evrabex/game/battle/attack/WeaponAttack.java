/*
 * Represents a player's weapon attack with type code 1. The bomb, effect and tail animations come
 * from the player's daWeapon/diWeapon fields, and the skill type is the player data's weaponType.
 * A hit on a role plays sfx_310 and adds a hit-effect animation to Effects, while a blocked hit
 * only plays the sound. load has nothing to prepare.
 */
package com.evrabex.game.battle.attack;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

public class WeaponAttack extends Attack {

	private PlayerRole player;

	public WeaponAttack(PlayerRole player) {
		super(player, (byte) 1);
		this.player = player;
	}

	@Override
	public void attackedRole(int mapX, int mapY, byte dir) {
		// Same sound as the anger and monster attacks; only NormalAttack uses sfx_308.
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
	public AnimiPlayer createAnimiBomb() {
		AnimiPlayer ap = new AnimiPlayer(player.daWeapon.getAnimi());
		ap.setImage(player.diWeapon.getImg());
		ap.setDuration(1);
		return ap;
	}

	@Override
	public AnimiPlayer createAnimiBombEffect() {
		AnimiPlayer ap = new AnimiPlayer(player.daWeaponEffect.getAnimi());
		ap.setImage(player.diWeaponEffect.getImg());
		ap.setCurrentAction(0);
		return ap;
	}

	@Override
	public BaseAnimiInfo getAnimiTail() {
		return player.daWeaponTail.getAnimi();
	}

	@Override
	public Image getImgTail() {
		return player.diWeaponTail.getImg();
	}

	@Override
	public byte getSkillType() {
		return role.getPlayer().playerData.weaponType;
	}

	@Override
	public boolean isTail() {
		// Tail animation and image are read without null checks, so they should be fetched only
		// after this returns true.
		return player.daWeaponTail != null;
	}

	@Override
	public void load() {
	}

}
