/*
 * Holds a widget's rectangle, transform (scale, rotation, mirror) and velocity. doing() steps the
 * rectangle by that velocity each time its 100 ms frame timer fires, and drawImage renders an
 * image centred on the rectangle under that transform.
 */
package com.evrabex.window.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MoveWidget {

	public Rectangle rect = new Rectangle();
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public float degrees;// 角度
	public short alpha = 255;
	public int vX;
	public int vY;
	public boolean mirror;
	public MainAni aniTime = new MainAni(100);

	/**
	 * 移动
	 */
	public void move() {
		rect.x += vX;
		rect.y += vY;
	}

	public void doing() {
		if (aniTime.nextFrame()) {
			move();
		}
	}

	public void drawImage(Graphics g, int x, int y, Canvas canvas, Image image) {
		drawImage(g, x, y, canvas, image, null);
	}

	public void drawImage(Graphics g, Canvas canvas, Image image) {
		drawImage(g, 0, 0, canvas, image);
	}

	public void drawImage(Graphics g, int x, int y, Canvas canvas,
			Image image, Paint paint) {
		// The transform pivots on the rectangle centre shifted by the offset, so scaling and
		// rotation happen in place; save and restore confine them to this draw.
		int centerX = rect.x + rect.w / 2 + x;
		int centerY = rect.y + rect.h / 2 + y;
		canvas.save();
		canvas.scale(scaleX, scaleY, centerX, centerY);

		canvas.rotate(degrees, centerX, centerY);
		// Mirrored drawing takes the rect.w by rect.h region from the image's top-left corner.
		if (mirror)
			// 2: 水平镜像
			g.drawRegion(image, 0, 0, rect.w, rect.h, 2, centerX, centerY,
					Graphics.VCENTER | Graphics.HCENTER, paint);
		else
			HighGraphics.drawImage(g, image, centerX, centerY, Graphics.VCENTER
					| Graphics.HCENTER, paint);

		canvas.restore();
	}

	public void drawImage(Graphics g, Canvas canvas, Image image, Paint paint) {
		drawImage(g, 0, 0, canvas, image, paint);
	}

}
