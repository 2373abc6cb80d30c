/*
 * Animates the ambassador figure and its caption image. Each doing() call advances the AnimiPlayer
 * one frame; when the current action is on its last frame, it first picks a weighted random action
 * restarting at frame 0. draw() puts the figure at y 348 and the left half of the caption at y
 * 240, both at the given x.
 */
package com.evrabex.game.square.subview.base;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ambassador {

	private Image dashiImg;

	/* 大使说-文字 */
	private Image dashi_text;

	/* 大使说-人物 */
	private AnimiPlayer dashiAni;

	public Ambassador() {
		dashiImg = ImagesUtil.createImage("citysquare", "dashi");
		dashi_text = ImagesUtil.createImage(R.drawable.dashi_text);
		dashiAni = new AnimiPlayer(new AnimiInfo("/citysquare/dashi"), dashiImg);
		dashiAni.setCurrentAction(0);
		dashiAni.setDuration(3);
	}

	public void destroy() {
		dashi_text.recycle();
		dashi_text = null;
		dashiImg.recycle();
		dashiImg = null;
	}

	public void doing() {
		if (dashiAni.isLastFrame()) {
			getRandomAction();
		}
		dashiAni.nextFrame(true);
	}

	public void draw(Graphics g,int posX) {
		dashiAni.draw(g, posX, 348, true);
		HighGraphics.drawImage(g, dashi_text, posX, 240, 0, 0, dashi_text.getWidth() / 2, dashi_text.getHeight(), 1);
	}

	public void getRandomAction() {
		// Thresholds on the random value: below 59 gives action 0, 59 to 78 gives action 1, 79 to
		// 88 gives action 2, and 89 and up gives action 3; for example, 70 selects action 1.
		int lawa = SimpleUtil.getRnd(0, 99);
		if (lawa < 59) {
			dashiAni.setCurrentAction(0);
		} else if (lawa >= 59 && lawa < 79) {
			dashiAni.setCurrentAction(1);
		} else if (lawa >= 79 && lawa < 89) {
			dashiAni.setCurrentAction(2);
		} else if (lawa >= 89) {
			dashiAni.setCurrentAction(3);
		}
		dashiAni.setCurrentFrame(0);
	}
}
