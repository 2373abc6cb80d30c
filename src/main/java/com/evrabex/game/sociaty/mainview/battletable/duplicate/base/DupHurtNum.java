/*
 * Pops up a damage number over a crit image that grows from half size to full size, then holds for
 * one second before it hides. `setHurtNum` starts the effect, `doing` advances it each frame and
 * `draw` renders it. `posType` 0 puts it on the left (x 280) and any other value on the right (x
 * 540).
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DupHurtNum extends Control {

	private static final float MAX_SCALE = 1f;

	private Image rolecrit;

	private int num;
	private float scale;

	private boolean showHurt;
	private byte posType;
	private long showTime;

	public DupHurtNum() {
		rolecrit = ImagesUtil.createImage(R.drawable.rolecrit);
		// Damage digit images are loaded here and released in `destroy`.
		Numbers.loadImgDamage();
	}

	@Override
	public void destroy() {
		rolecrit.recycle();
		rolecrit = null;
		Numbers.destoryDamage();
	}

	@Override
	public void doing() {
		if (showHurt) {
			// Adding 0.1 per call reaches full size after about five calls; clamping to exactly
			// `MAX_SCALE` is what lets the equality test below hold.
			if (scale < MAX_SCALE) {
				scale += 0.1f;
				if (scale >= MAX_SCALE) {
					scale = MAX_SCALE;
					// The one-second hold is timed from the moment full size is reached, not from
					// `setHurtNum`.
					showTime = System.currentTimeMillis();
				}

			}
			if (scale == MAX_SCALE) {
				if (System.currentTimeMillis() - showTime > 1000) {
					showHurt = false;
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (showHurt) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			// Scaling is around the number's anchor point, so the popup grows in place; `restore`
			// undoes it for later drawing.
			canvas.scale(scale, scale,posType==0?280:540, 150);
			HighGraphics.drawImage(g, rolecrit, posType==0?280:540, 155, 3);
			Numbers.draw(g, (byte) 1, num, posType==0?280:540, 150, 3);
			canvas.restore();
		}
	}

	public void setHurtNum(int num,byte posType) {
		this.num = num;
		// Calling this again restarts the growth, even while a previous number is still shown.
		this.scale = 0.5f;
		this.posType = posType;
		showHurt = true;
	}

}
