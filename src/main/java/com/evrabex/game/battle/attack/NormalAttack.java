/*
 * Represents a player's normal attack with type code 0. It uses the same weapon animations as
 * WeaponAttack. It differs from that class in two ways: it plays sfx_308 instead of sfx_310 on hit
 * and block, and its load step calls BombSkill.load. A hit on a role also adds a hit-effect
 * animation at the hit point to the shared Effects list.
 */
package com.evrabex.game.battle.attack;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

public class NormalAttack extends Attack {

	private PlayerRole player;

	public NormalAttack(PlayerRole player) {
		super(player, (byte) 0);
		this.player = player;
	}

	@Override
	public void attackedRole(int mapX, int mapY, byte dir) {
		// Normal attacks use sfx_308, while the weapon, anger and monster attacks use sfx_310.
		SoundManager.getInstance().playEffect(R.raw.sfx_308);
		BaseAnimiInfo ai = SkillRes.getInstance().getAnimi("hiteffect.ani");
		Image img = SkillRes.getInstance().getImage("hiteffect.png");
		AnimiPlayer ap = new AnimiPlayer(ai);
		ap.setImage(img);
		SpecialEffect se = new SpecialEffect(mapX, mapY, ap, 0, dir == 0);
		Effects.getInstance().add(se);
	}

	@Override
	public void blockedElement() {
		SoundManager.getInstance().playEffect(R.raw.sfx_308);
	}

	@Override
	public AnimiPlayer createAnimiBomb() {
		// Reads the same daWeapon/diWeapon fields as WeaponAttack, so the two attacks show the
		// same bomb.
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
		// getAnimiTail and getImgTail dereference the tail fields without a check, so they depend
		// on this returning true.
		return player.daWeaponTail != null;
	}

	@Override
	public void load() {
		// The only attack shown whose load does any work; it delegates to BombSkill's static
		// loader.
		BombSkill.load();
	}

}
