/*
 * Draws an AnimiPlayer animation centred on the widget rectangle, scaled and rotated about that
 * centre; saving and restoring the canvas keeps the transform from reaching later drawing.
 */
package com.evrabex.window.element;

import android.graphics.Canvas;

import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class AniWidget extends MoveWidget {
	public AnimiPlayer player;

	public void setCurrentAction(int action) {
		player.setCurrentAction(action);
		player.setDuration(2);
	}

	public void drawAni(Graphics g, int x, int y, Canvas canvas) {
		// The centre is the rectangle midpoint plus the offset; e.g. rect.x=10, rect.w=40 and x=5
		// give 35.
		int centerX = rect.x + rect.w / 2 + x;
		int centerY = rect.y + rect.h / 2 + y;
		canvas.save();
		canvas.scale(scaleX, scaleY, centerX, centerY);

		canvas.rotate(degrees, centerX, centerY);

		player.draw(g, centerX, centerY, mirror);
		canvas.restore();
	}

	public void drawAni(Graphics g, Canvas canvas) {
		drawAni(g, 0, 0, canvas);
	}
}
