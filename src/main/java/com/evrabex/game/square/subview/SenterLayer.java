/*
 * Draws the town's middle background layer: the constructor loads four images and hands them to a
 * UIEditor built from the /ui/town_mid layout, and draw() renders that layout shifted horizontally
 * by posX.
 */
package com.evrabex.game.square.subview;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 城镇中景
 */
public class SenterLayer {

	/* 中景层 */
	private Image town_mid_mtn;
	private Image town_mid_tree;
	private Image town_mid_house;
	private Image town_mid_bush_s;

	// 中景编辑器
	private UIEditor midEditor;

	public SenterLayer() {
		town_mid_mtn = ImagesUtil.createImage(R.drawable.town_mid_mtn);
		town_mid_tree = ImagesUtil.createImage(R.drawable.town_mid_tree);
		town_mid_house = ImagesUtil.createImage(R.drawable.town_mid_house);
		town_mid_bush_s = ImagesUtil.createImage(R.drawable.town_mid_bush_s);
		midEditor = new UIEditor("/ui/town_mid", null);
		midEditor.initImages(new Image[] { town_mid_mtn, town_mid_tree, town_mid_house, town_mid_bush_s });
	}

	/**
	 * Recycles each image the editor was given and clears the fields, so draw() is not meant to
	 * run after this.
	 */
	public void destroy() {
		town_mid_mtn.recycle();
		town_mid_mtn = null;
		town_mid_tree.recycle();
		town_mid_tree = null;
		town_mid_house.recycle();
		town_mid_house = null;
		town_mid_bush_s.recycle();
		town_mid_bush_s = null;
	}

	public void draw(Graphics g,int posX) {
		midEditor.draw(g, posX, 0);
	}
}
