/*
 * Represents a player's anger attack: the base gets type code 2, and the bomb, bomb-effect and
 * tail animations are built from the player's daAnger/diAnger, daAngerEffect/diAngerEffect and
 * daAngerTail/diAngerTail fields. A hit on a role plays a sound and adds a hit-effect animation at
 * the hit point to the shared Effects list, while a blocked hit only plays the sound. The skill
 * type is read from the player's data, and load has nothing to prepare.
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

public class AngerAttack extends Attack {

	private PlayerRole player;

	public AngerAttack(PlayerRole player) {
		super(player, (byte) 2);
		this.player = player;
	}

	@Override
	public void attackedRole(int mapX, int mapY, byte dir) {
		SoundManager.getInstance().playEffect(R.raw.sfx_310);
		BaseAnimiInfo ai = SkillRes.getInstance().getAnimi("hiteffect.ani");
		Image img = SkillRes.getInstance().getImage("hiteffect.png");
		AnimiPlayer ap = new AnimiPlayer(ai);
		ap.setImage(img);
		// The last argument is true only when dir is 0, so every other direction value is handled
		// the same way.
		SpecialEffect se = new SpecialEffect(mapX, mapY, ap, 0, dir == 0);
		Effects.getInstance().add(se);
	}

	@Override
	public void blockedElement() {
		SoundManager.getInstance().playEffect(R.raw.sfx_310);
	}

	@Override
	public AnimiPlayer createAnimiBomb() {
		AnimiPlayer ap = new AnimiPlayer(player.daAnger.getAnimi());
		ap.setImage(player.diAnger.getImg());
		ap.setDuration(1);
		return ap;
	}

	@Override
	public AnimiPlayer createAnimiBombEffect() {
		AnimiPlayer ap = new AnimiPlayer(player.daAngerEffect.getAnimi());
		ap.setImage(player.diAngerEffect.getImg());
		ap.setCurrentAction(0);
		return ap;
	}

	@Override
	public BaseAnimiInfo getAnimiTail() {
		return player.daAngerTail.getAnimi();
	}

	@Override
	public Image getImgTail() {
		return player.diAngerTail.getImg();
	}

	@Override
	public byte getSkillType() {
		return role.getPlayer().playerData.angerType;
	}

	@Override
	public boolean isTail() {
		// getAnimiTail dereferences daAngerTail directly, so it should only be called when this
		// returns true.
		return player.daAngerTail != null;
	}

	@Override
	public void load() {
	}

}
