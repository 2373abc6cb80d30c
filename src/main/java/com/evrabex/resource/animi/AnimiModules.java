/*
 * Holds one image and a table of module rectangles (x, y, w, h) inside it, and draws single
 * modules either by clip and offset or through HighGraphics with an anchor. The module field must
 * be set before any draw call. getByIDs wraps module ids in ClipImage objects tied to this
 * instance.
 */
package com.evrabex.resource.animi;

import android.graphics.Paint;

import com.evrabex.common.ClipImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiModules {

	public Image img;
	public short[][] module;

	/**
	 * The current clip is replaced with the module's size at (x, y), and the image is shifted so
	 * the module's source corner lands there.
	 */
	public final void drawModule(Graphics g, int x, int y, int moduleIndex) {
		short[] rect = module[moduleIndex];
		g.setClip(x, y, rect[2], rect[3]);
		g.drawImage(img, x - rect[0], y - rect[1],
				Graphics.LEFT | Graphics.TOP);
	}

	public final void drawModule(Graphics g, int x, int y, int moduleIndex,
			int anchor) {
		short[] rect = module[moduleIndex];
		HighGraphics.drawImage(g, img, x, y, rect[0], rect[1], rect[2],
				rect[3], anchor);
	}
	
	public final void drawModule(Graphics g, int x, int y, int moduleIndex,
			int anchor, Paint p) {
		short[] rect = module[moduleIndex];
		HighGraphics.drawImage(g, img, x, y, rect[0], rect[1], rect[2],
				rect[3], anchor, p);
	}

	/**
	 * The result has one ClipImage per id, in the same order, and an empty array gives an empty
	 * result.
	 */
	public ClipImage[] getByIDs(byte[] ids) {
		ClipImage[] cis = new ClipImage[ids.length];
		for (int i = 0; i < ids.length; i++) {
			cis[i] = new ClipImage(this, ids[i]);
		}
		return cis;
	}

	public short[][] getModule() {
		return module;
	}

	public void setModule(short[][] module) {
		this.module = module;
	}

}
