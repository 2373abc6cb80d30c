/*
 * Draws the foreground: the ground image at the map offset with y 217 + 31 = 248, then the layout
 * from "/ui/town_front" built on the bush and ground images at the same offset.
 */
package com.evrabex.game.square.subview;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrontLayer {
	private Image town_front_ground;
	private Image town_front_bush_l;
	private UIEditor midEditor;
	public FrontLayer() {
		town_front_ground = ImagesUtil.createImage(R.drawable.town_front_ground);
		town_front_bush_l = ImagesUtil.createImage(R.drawable.town_front_bush_l);
		midEditor = new UIEditor("/ui/town_front", null);
		midEditor.initImages(new Image[]{
				town_front_bush_l,town_front_ground
		});
	}

	/**
	 * Both images are set to null here, so draw must not run after destroy.
	 */
	public void destroy() {
		town_front_ground.recycle();
		town_front_ground = null;
		town_front_bush_l.recycle();
		town_front_bush_l = null;
	}

	public void draw(Graphics g, int mapOffX) {
		HighGraphics.drawImage(g, town_front_ground, mapOffX, 217+ 31);
		midEditor.draw(g, mapOffX, 0);
	}
}
