/*
 * Draws a bomb-effect animation at the skill's screen position. doing grows the scale from 1 to 2,
 * and draw applies it; neither method advances the animation frames.
 */
package com.evrabex.game.battle.skill.module;

import android.graphics.Canvas;

import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class CureEffect {

	private BombSkill bombSkill;

	public AnimiPlayer animiBombEffect;
	private float bombEffectScale = 1;

	public CureEffect(BombSkill bombSkill, AnimiPlayer ap) {
		this.bombSkill = bombSkill;
		this.animiBombEffect = ap;
	}

	public void doing() {
		// The scale goes 1, 1.3, 1.6, 1.9, then 2.2, clamped to 2; after that it stays at 2.
		if (bombEffectScale < 2) {
			bombEffectScale += 0.3F;
			if (bombEffectScale > 2) {
				bombEffectScale = 2;
			}
		}
	}

	public void draw(Graphics g) {
		Canvas canvas = g.getCanvas();
		canvas.save();
		// The scale pivots on the skill's screen point, so the animation grows around where it is
		// drawn.
		canvas.scale(bombEffectScale, bombEffectScale, bombSkill.getScreenX(), bombSkill.getScreenY());
		animiBombEffect.draw(g, bombSkill.getScreenX(), bombSkill.getScreenY(), bombSkill.getDirect() == 0);
		canvas.restore();
	}

}
