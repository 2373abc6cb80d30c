/*
 * Terrain layer used for solid and broken ground. initBitmaps gives each widget its own mutable
 * bitmap holding its module region at the rotated size, so bomb effects on one widget do not touch
 * others that share a module. draw blits those bitmaps moving 1:1 with the map, and getPixel reads
 * them for hit tests. bombHole cuts pixels away and bombVein paints only over pixels that are
 * present, both in map coordinates shifted by mapOffY.
 */
package com.evrabex.game.battle.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayerSolid extends MapLayer {
	/**
	 * Parallel per-widget arrays: a bitmap and its rotated width and height.
	 */
	private Image[] bitmaps;
	private short[] bitmapsWidth;
	private short[] bitmapsHeight;
	/**
	 * One shared paint whose transfer mode is replaced by each bomb call.
	 */
	private Paint paint = new Paint();
	public MapLayerSolid() {

	}

	public void bombHole(Bitmap bitmap, int x, int y) {
		// Only y is shifted into layer space; x is already relative to the layer.
		y = y - mapOffY;
		// DST_OUT removes destination alpha where the source is opaque, cutting a hole in the
		// shape of the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int dx, dy;
		for (int i = 0; i < layer.widgetCount; i++) {
			// Position of the bomb bitmap relative to this widget bitmap's top-left corner.
			dx = x - layer.widgets[i].posX;
			dy = y - layer.widgets[i].posY;
			if (Rectangle.collision(dx, dy, w, h, 0, 0, bitmapsWidth[i],
					bitmapsHeight[i])) {
				Canvas c = new Canvas(bitmaps[i].getBitmap());
				c.drawBitmap(bitmap, dx, dy, paint);
			}
		}
	}

	public void bombVein(Bitmap bitmap, int x, int y) {
		y = y - mapOffY;
		// SRC_ATOP draws the source only where the destination already has pixels, so empty areas
		// stay empty.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int dx, dy;
		for (int i = 0; i < layer.widgetCount; i++) {
			dx = x - layer.widgets[i].posX;
			dy = y - layer.widgets[i].posY;
			if (Rectangle.collision(dx, dy, w, h, 0, 0, bitmapsWidth[i],
					bitmapsHeight[i])) {
				Canvas c = new Canvas(bitmaps[i].getBitmap());
				c.drawBitmap(bitmap, dx, dy, paint);
			}
		}
	}

	@Override
	public void draw(Graphics g, int mapOffX, int mapOffY) {
		int x = -mapOffX;
		int y = this.mapOffY - mapOffY;
		int drawX, drawY;
		Canvas c = g.getCanvas();
		 c.save();
		for (int i = 0; i < layer.widgetCount; i++) {
			drawX = x + layer.widgets[i].posX;
			drawY = y + layer.widgets[i].posY;
			if (Rectangle.collision(drawX, drawY, bitmapsWidth[i], bitmapsHeight[i],
					0, 0, Consts.SCREEN_W, Consts.SCREEN_H)) {
				c.drawBitmap(bitmaps[i].getBitmap(), drawX, drawY, null);
			}

		}
		 c.restore();
	}

	/**
	 * Returns the first non-zero pixel in widget order, or 0 when no widget covers the point or
	 * all covering pixels are 0; unlike the bomb methods, y is not shifted by mapOffY.
	 */
	public int getPixel(int x, int y) {
		int pixel;
		for (int i = 0; i < layer.widgetCount; i++) {
			int localX, localY;
			localX = x - layer.widgets[i].posX;
			localY = y - layer.widgets[i].posY;
			if (localX >= 0 && localY >= 0 && localX < bitmapsWidth[i]
					&& localY < bitmapsHeight[i]) {
				pixel = bitmaps[i].getBitmap().getPixel(localX, localY);
				if (pixel != 0) {
					return pixel;
				}
			}
		}
		return 0;
	}

	@Override
	public void initBitmaps() {
		ImageModule module;
		// With a 40x20 clip and rotate 5, the bitmap is 20x40.
		bitmapsWidth = new short[layer.widgetCount];
		bitmapsHeight = new short[layer.widgetCount];
		short w;
		short h;
		for (int i = 0; i < layer.widgetCount; i++) {
			module = layer.widgets[i].module;
			w = module.clipW;
			h = module.clipH;
			// rotations other than 0..3 swap width and height
			switch (layer.widgets[i].rotate) {
			case 0:
			case 1:
			case 2:
			case 3:
				break;
			default:
				w = module.clipH;
				h = module.clipW;
				break;
			}
			bitmapsWidth[i] = w;
			bitmapsHeight[i] = h;
		}

		bitmaps = new Image[layer.widgetCount];
		for (int i = 0; i < layer.widgetCount; i++) {

			w = bitmapsWidth[i];
			h = bitmapsHeight[i];
			module = layer.widgets[i].module;
			Image img = Image.createImage("MapLayerSolid,im" + i + ","
					+ this.hashCode(), w, h);
			Canvas cav = new Canvas(img.getBitmap());
			Graphics gr = new Graphics(cav);
			// Copies the module's clip region at 0,0 with the widget's rotation, giving each
			// widget a bitmap it owns.
			HighGraphics.drawImageRotate(gr, module.img, 0, 0, module.clipW,
					module.clipH, module.clipX, module.clipY,
					layer.widgets[i].rotate);
			bitmaps[i] = img;
		}

		// The downloaded source images are no longer needed once each widget has its copy.
		layer.recycle();
	}

	@Override
	public void recycle() {
		if (layer != null) {
			layer.recycle();
		}
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
				}
			}
			bitmaps = null;
		}
	}
}
