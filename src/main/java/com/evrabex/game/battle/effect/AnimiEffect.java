/*
 * Plays an AnimiPlayer once at a fixed screen point: each doing call advances one frame without
 * looping, and the effect ends as soon as the player reports its last frame.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class AnimiEffect implements ITopEffect {
	private AnimiPlayer ap;
	private int x;
	private int y;

	public AnimiEffect(AnimiPlayer ap, int x, int y) {
		this.ap = ap;
		this.x = x;
		this.y = y;
	}

	@Override
	public void destroy() {

	}

	@Override
	public void doing() {
		ap.nextFrame(false);
	}

	@Override
	public void draw(Graphics g) {
		ap.draw(g, x, y);
	}

	@Override
	public boolean isOver() {
		return ap.isLastFrame();
	}

}
