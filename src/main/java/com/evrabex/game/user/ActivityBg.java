/*
 * Paints a full-screen background whose look is fixed by the performance setting read at
 * construction. At level 1 it loads two images, an ActBg layer and a box set, and stacks them on
 * each draw. At any other level it fills the screen with one solid colour. destroy releases only
 * what the level-1 path loaded.
 */
package com.evrabex.game.user;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.game.square.ActBg;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActivityBg extends Control {

	private boolean high;

	private Image imgBgTop;
	private Image imgBgBottom;

	private ActBg actBg;

	private Boxes boxes;

	public ActivityBg() {
		// The flag is read once, so draw and destroy take the same branch that loading took;
		// changing the setting later does not affect this instance.
		high = ResSetting.getInstance().getPerformance() == 1;
		if (high) {
			imgBgTop = ImagesUtil.createImage(R.drawable.ac_bg_top);
			imgBgBottom = ImagesUtil.createImage(R.drawable.as_bottom);

			actBg = new ActBg();

			boxes = new Boxes();
			boxes.loadBoxImg24();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (high) {
			boxes.destroyBoxImg24();
			imgBgTop.recycle();
			imgBgTop = null;
			imgBgBottom.recycle();
			imgBgBottom = null;
			actBg.destroy();
		}
	}

	@Override
	public void draw(Graphics g) {
		if (high) {
			actBg.draw(g);
			HighGraphics.drawImage(g, imgBgTop, 0, 0);
			// Box style 49 covers the area from the bottom of the top image down to the screen
			// bottom; for example, a 100-pixel-high top image gives a box at y=100 with height
			// SCREEN_H-100.
			boxes.draw(g, (byte) 49, 0, imgBgTop.getHeight(), Consts.SCREEN_W, Consts.SCREEN_H - imgBgTop.getHeight());
			// The bottom image is placed at x=3 so that its lower edge sits at y=480.
			HighGraphics.drawImage(g, imgBgBottom, 3, 480 - imgBgBottom.getHeight());
		} else {
			HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x2E9FE7);
		}
	}
}
