/*
 * Plays a looping selection animation over one image that every instance shares: the static load
 * and destroy manage that image, while each instance builds its own player in init. load must run
 * before init, because init hands the current image to the player.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemImageLoadingAnim {

	private AnimiInfo2 animiImageLoading;
	public AnimiPlayer player;

	private static Image imgLoading;

	public static void destroy() {
		if (imgLoading != null) {
			imgLoading.recycle();
			imgLoading = null;
		}
	}

	public static void load() {
		if (imgLoading == null) {
			imgLoading = ImagesUtil.createImage("user/skill", "skill_selected");
		}
	}

	public void doing() {
		player.nextFrame(true);
	}

	public void draw(Graphics g, int x, int y, Paint p) {
		player.draw(g, x, y, false, p);
	}

	public void init() {
		animiImageLoading = new AnimiInfo2("/user/skill/skill_selected");
		player = new AnimiPlayer(animiImageLoading);
		player.setImage(imgLoading);
		player.setDuration(1);
	}

}
