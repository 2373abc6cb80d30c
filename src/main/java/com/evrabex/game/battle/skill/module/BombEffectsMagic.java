/*
 * A delayed explosion: it waits more than 900 ms of wall-clock time, then clears the tails, starts
 * the animation and plays the sound. It digs the crater on frame 15, applies damage on frame 16,
 * and ends on the last frame. The step order requires that the animation start before any frame
 * checks can pass.
 */
package com.evrabex.game.battle.skill.module;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class BombEffectsMagic extends BombEffects {

	private AnimiPlayer ap;
	private boolean animiEnable;// 动画往前播标志
	private long time;
	private byte step;

	public BombEffectsMagic(BombSkill skill, AnimiPlayer ap) {
		super(skill);
		this.ap = ap;
	}

	@Override
	public void doing() {
		if (!over) {
			if (step == 0) {
				// Wall-clock time is used, so the delay does not depend on the tick rate.
				time = System.currentTimeMillis();
				step++;
			} else if (step == 1) {
				if (System.currentTimeMillis() - time > 900) {
					animiEnable = true;
					skill.clearTails();
					step++;
				}
			} else if (step == 2) {
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				step++;
			} else if (step == 3) {
				// The crater here comes one frame before the damage, the reverse of the order in
				// BombEffectsDamage.
				if (ap.getCurrentFrame() == 15) {
					skill.bombHole(skill.getMapX(), skill.getMapY());
					step++;
				}
			} else if (step == 4) {
				if (ap.getCurrentFrame() == 16) {
					doDamage();
					step++;
				}
			} else if (step == 5) {
				if (ap.isLastFrame()) {
					over = true;
					step++;
				}
			}
			// Frames advance only after the delay, so frames 15 and 16 cannot be reached earlier.
			if (animiEnable) {
				ap.nextFrame(false);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// Nothing is drawn during the delay, because animiEnable is still false.
		if (animiEnable) {
			int x = skill.getScreenX(), y = skill.getScreenY();
			if (skill.getBombRole() != null) {
				x = skill.getBombRole().getScreenX();
				y = skill.getBombRole().getScreenY();
			}
			ap.draw(g, x, y, skill.getDirect() == 0);
		}
	}

}
