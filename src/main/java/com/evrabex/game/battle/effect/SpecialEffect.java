/*
 * An animation effect that is either pinned to a map point or follows a battle role. A delay in
 * ticks holds back both playback and drawing. Looping effects run until removed elsewhere, while
 * one-shot effects remove themselves from Effects and mark over after their last frame. Map-pinned
 * effects need toScreen to turn mapX/mapY into screenX/screenY before drawing.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.Role;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class SpecialEffect extends Role {
	private AnimiPlayer player;
	private BattleRole role;
	private boolean over;
	private boolean loop;
	private boolean mirror;
	private boolean angle;
	private boolean bottom;
	private int degree;
	public int tag;
	private int delay;

	public SpecialEffect(int x, int y, AnimiPlayer ap, int delay, boolean mirror) {
		this.mapX = x;
		this.mapY = y;
		this.player = ap;
		this.delay = delay;
		this.mirror = mirror;
		// Logging reads the player's first image, so the player needs at least one image.
		Debug.d("SpecialEffect2...imgkey = ", player.getImgList()[0].getDebugInfo());
	}
	
	public SpecialEffect(BattleRole role, AnimiPlayer ap, int delay, boolean mirror, boolean bottom) {
		this.role = role;
		this.player = ap;
		this.delay = delay;
		this.mirror = mirror;
		this.bottom = bottom;
		Debug.d("SpecialEffect...imgkey = ", player.getImgList()[0].getDebugInfo());
	}
	
	@Override
	public void doing() {
		if (over) {
			return;
		}
		
		// delay counts doing calls, not milliseconds: a delay of 3 skips three ticks before the
		// first frame advance.
		if (delay > 0) {
			delay--;
			return;
		}
		
		if (loop) {
			player.nextFrame(true);
		}
		else {
			if (player.isLastFrame()) {
				// Removes itself while Effects.doing walks the list backwards, which keeps the
				// remaining indexes valid.
				Effects.getInstance().remove(this);
				over = true;
				if (tag == 99) {
					Debug.d("SpecialEffect....over");
				}
			} else {
				player.nextFrame(false);
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		if (delay > 0) {
			return;
		}
		if (role == null) {
			player.draw(g, screenX, screenY, mirror, degree);
		} else {
			// With both angle and bottom set, the player is drawn at the role's feet, mirrored
			// when the role's direct is 0 and rotated by the role's angle. Every other combination
			// uses mirror and draws at the feet when bottom is set, otherwise half the role's
			// height above them.
			if (angle) {
				if (bottom) {
					player.draw(g, role.getScreenX(), role.getScreenY(), role
							.getDirect() == 0, role
							.getAngle());
				} else {
					player.draw(g, role.getScreenX(), role.getScreenY()
							- role.getHeight() / 2, mirror);
				}
			} else {
				if (bottom) {
					player.draw(g, role.getScreenX(), role.getScreenY(), mirror);
				} else {
					player.draw(g, role.getScreenX(), role.getScreenY()
							- role.getHeight() / 2, mirror);
				}
			}
		}
		
	}
	
	public boolean isOver() {
		return over;
	}
	
	public void setAngle(boolean angle) {
		this.angle = angle;
	}
	
	public void setAngle(boolean angle, int degree) {
		this.angle = angle;
		this.degree = degree;
	}
	
	public void setLoop(boolean loop) {
		this.loop = loop;
	}
	
	public void toScreen(int cx, int cy) {
		if (role == null) {
			screenX = mapX - cx;
			screenY = mapY - cy;
		}
	}
}
