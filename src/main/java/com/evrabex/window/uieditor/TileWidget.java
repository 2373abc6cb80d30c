/*
 * Draws a module's image clip repeated in a grid of tileXSize columns by tileYSize rows, stepping
 * by the clip size.
 */
package com.evrabex.window.uieditor;

import android.graphics.Paint;

import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileWidget extends Widget {

	public short	rotate;
	public short	tileXSize;
	public short	tileYSize;

	public ImageModule module;

	/**
	 * The step size follows the field this.rotate, while each tile is drawn with the rotate
	 * parameter. For example, a 16x8 clip with rotate 5 steps 8 across and 16 down.
	 */
	public void draw(Graphics g, Image img, int x, int y, int clipX, int clipY, int w, int h, short rotate, Paint paint) {
		int width = module.clipW;
		int height = module.clipH;
		// rotations 4-7 swap the tile's width and height
		switch (this.rotate) {
		case 4:
		case 5:
		case 6:
		case 7:
			width = module.clipH;
			height = module.clipW;
			break;
		}
		// Zero or negative tile counts draw nothing.
		for (int i = 0; i < tileXSize; i++) {
			for (int j = 0; j < tileYSize; j++) {
				HighGraphics.drawImageRotate(g, img, x + i * width, y + j * height, w, h, clipX, clipY, rotate, paint);
			}
		}
	}
}
