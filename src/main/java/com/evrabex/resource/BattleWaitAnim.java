/*
 * Keeps one wait-fire frame set and image shared by all instances. load() must run before init(),
 * which wraps them in a per-instance player with duration 5. init() must run before doing() and
 * draw(), which advance and render that player. clean() recycles only the shared image.
 */
package com.evrabex.resource;

import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleWaitAnim {
	private static Image imgWaitFire;
	private static AnimiInfo animiWaitFire;

	private AnimiPlayer player;

	public static void clean() {
		if (imgWaitFire != null) {
			imgWaitFire.recycle();
			imgWaitFire = null;
		}
	}

	public static void load() {
		animiWaitFire = new AnimiInfo("/wait_fire");
		imgWaitFire = ImagesUtil.createImage("", "wait_fire");
	}

	public void doing() {
		player.nextFrame(true);
	}

	public void draw(Graphics g, int x, int y) {
		player.draw(g, x, y);
	}

	public void draw(Graphics g, int x, int y, int a) {
		player.draw(g, x, y, 0, a);
	}

	public void init() {
		player = new AnimiPlayer(animiWaitFire);
		player.setImage(imgWaitFire);
		player.setDuration(5);
	}
}
