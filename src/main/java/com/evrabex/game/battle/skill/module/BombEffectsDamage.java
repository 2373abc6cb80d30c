/*
 * The normal explosion: it plays a sound and clears the tails, applies damage on animation frame
 * 1, digs the crater on frame 2, and ends on the last frame. The animation advances on every tick,
 * and the draw scale grows toward 2.
 */
package com.evrabex.game.battle.skill.module;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class BombEffectsDamage extends BombEffects {

	private AnimiPlayer ap;
	private float scale;
	private byte step;

	public BombEffectsDamage(BombSkill skill, AnimiPlayer ap) {
		super(skill);
		this.ap = ap;
		this.scale = 1;
		this.step = 0;
	}

	@Override
	public void doing() {
		if (!over) {
			if (step == 0) {// 爆炸
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				Debug.d("BombEffectsDamage.doing:bomb normal");
				skill.clearTails();
				step++;
			} else if (step == 1) {
				if (ap.getCurrentFrame() == 1) {
					doDamage();
					step++;
				}
			} else if (step == 2) {
				if (ap.getCurrentFrame() == 2) {
					skill.bombHole(skill.getMapX(), skill.getMapY());
					step++;
				}
			} else if (step == 3) {
				if (ap.isLastFrame()) {
					over = true;
					step++;
				}
			}
			ap.nextFrame(false);
			// The scale goes 1, 1.3, 1.6, 1.9, then 2.2, which is clamped to 2, so it reaches full
			// size after four ticks.
			if (scale < 2) {
				scale += 0.3F;
				if (scale > 2) {
					scale = 2;
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!over) {
			int x = skill.getScreenX(), y = skill.getScreenY();
			// The effect is centred on the role that was hit when there is one, otherwise on the
			// projectile.
			if (skill.getBombRole() != null) {
				x = skill.getBombRole().getScreenX();
				y = skill.getBombRole().getScreenY();
			}

			Canvas canvas = g.getCanvas();
			// save and restore limit the scale to this one draw, pivoting on (x, y) so the effect
			// grows in place.
			canvas.save();
			canvas.scale(scale, scale, x, y);
			ap.draw(g, x, y, skill.getDirect() == 0);
			canvas.restore();
		}
	}

}
