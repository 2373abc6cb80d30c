/*
 * Builds the sky background by handing the sky image to the layout read from "/ui/town_bg". draw
 * renders that layout at x equal to the map offset, and destroy frees the image.
 */
package com.evrabex.game.square.subview;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 背景图层
 *
 */
public class BgLayer {
	private Image town_bg_sky;
	private UIEditor midEditor;
	
	public BgLayer() {
		town_bg_sky = ImagesUtil.createImage(R.drawable.town_bg_sky);
		midEditor = new UIEditor("/ui/town_bg", null);
		midEditor.initImages(new Image[]{
				town_bg_sky
		});
	}
	
	public void destroy() {
		town_bg_sky.recycle();
		town_bg_sky = null;
	}
	
	public void draw(Graphics g, int mapOffX) {
		midEditor.draw(g, mapOffX, 0);
	}
}
