/*
 * Base class for the explosion phase of a BombSkill. A subclass advances itself in doing, paints
 * in draw, and sets over when finished; its owner polls isOver. doDamage is the shared step that
 * applies the hit.
 */
package com.evrabex.game.battle.skill.module;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public abstract class BombEffects {

	protected BombSkill skill;
	protected boolean over;

	public abstract void doing();

	public abstract void draw(Graphics g);

	public BombEffects(BombSkill skill) {
		this.skill = skill;
	}

	/**
	 * Uses the skill's DamageModule when there is one; otherwise it flags the monitor to run a
	 * damage task. In hole mode it also adds a map special effect at the skill's map position,
	 * flipped when direct is 0.
	 */
	protected void doDamage() {
		if (skill.getSkillDamage() != null) {
			skill.getSkillDamage().doingForPlayer();
		} else {
			skill.getMonitor().setCanDoDamageTask(true);
			Debug.d("BombEffects.doDamage setCanDoDamageTask = true");
		}
		if (skill.getMap().isHoleMode()) {
			AnimiPlayer ap = new AnimiPlayer(skill.getMap().daMapEffect.getAnimi());
			ap.setImage(skill.getMap().diMapEffect.getImg());
			SpecialEffect effect = new SpecialEffect(skill.getMapX(), skill.getMapY(), ap, 0, skill.getDirect() == 0 ? true
					: false);
			Effects.getInstance().add(effect);
		}
	}

	public boolean isOver() {
		return over;
	}
}
