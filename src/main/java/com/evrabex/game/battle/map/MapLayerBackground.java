/*
 * Draws a parallax background from module images, scrolled horizontally by mapVX/V_MAX of the map
 * offset and vertically only when moveY is set. initBitmaps builds the module images and then
 * frees the downloaded source images.
 */
package com.evrabex.game.battle.map;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class MapLayerBackground extends MapLayer {

	@Override
	public void draw(Graphics g, int mapOffX, int mapOffY) {
		// With mapVX 5 and mapOffX 200, x is -100.
		int x = -(mapVX * mapOffX) / V_MAX;
		int y = this.mapOffY;
		if (moveY) {
			// Without moveY the layer stays at its fixed mapOffY.
			y = this.mapOffY - mapVY * mapOffY / V_MAX;
		}

		HighGraphics.clipGame(g);
		Canvas c = g.getCanvas();
		int dx, dy;

		for (int i = 0; i < layer.widgetCount; i++) {
			dx = x + layer.widgets[i].posX;
			dy = y + layer.widgets[i].posY;
			ImageModule module = layer.widgets[i].module;

			short w = module.clipW;
			short h = module.clipH;

			// rotations 4..7 swap width and height
			switch (layer.widgets[i].rotate) {
			case 4:
			case 5:
			case 6:
			case 7:
				w = module.clipH;
				h = module.clipW;
				break;
			default:
				break;
			}

			float s = layer.widgets[i].scale;

			// Culling uses the scaled size: a 100-pixel width at scale 1.5 tests as 150.
			if (Rectangle.collision(0, 0, Consts.SCREEN_W, Consts.SCREEN_H, dx, dy, (int)(w * s), (int)(h * s))) {
				c.save();
				// Scaling around dx, dy keeps the widget's top-left corner in place.
				c.scale(s, s, dx, dy);
				HighGraphics.drawImageRotate(g, module.imgModule, dx, dy,
						module.clipW, module.clipH, 0, 0,
						layer.widgets[i].rotate);
				c.restore();
			}
		}
	}

	@Override
	public void initBitmaps() {
		Debug.d("MapLayerBackground.initBitmaps widgetCount = ", layer.widgetCount,
				", moduleCount = ", layer.moduleCount);
		for (int i = 0; i < layer.moduleCount; i++) {
			layer.modules[i].createImage();
		}
		// The source download images are destroyed once the module images have been built.
		layer.recycle();
	}

	@Override
	public void recycle() {
		if (layer != null) {
			layer.recycle();
		}
		// Module images are destroyed as well, so initBitmaps must run again before the next draw.
		for (int i = 0; i < layer.moduleCount; i++) {
			layer.modules[i].destroy();
		}
	}

}
