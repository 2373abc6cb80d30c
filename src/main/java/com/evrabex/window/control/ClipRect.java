/*
 * Draws content confined to clipRect: each draw empties an offscreen buffer the size of the
 * rectangle, lets the IClipRectDraw paint into it at local origin 0,0, then copies the buffer to
 * clipRect.x, clipRect.y, so anything painted beyond w by h is cut off.
 */
package com.evrabex.window.control;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ClipRect extends Control {
	private Rectangle	clipRect;
	private IClipRectDraw iDraw;
	protected Image		bufferImage;
	protected Graphics	bufferGraphics;
	protected Paint		pClear;

	public ClipRect(Rectangle clipRect,IClipRectDraw iDraw) {
		this.clipRect = clipRect;
		this.iDraw = iDraw;
		// Sized once here; later changes to clipRect.w or h do not resize the buffer.
		bufferImage = Image.createImage("ClipRect" + hashCode(),
				clipRect.w, clipRect.h);
		bufferGraphics = bufferImage.getGraphics();
		bufferGraphics.setFont(SimpleUtil.SMALL_FONT);
		pClear = new Paint();
		// DST_OUT with an opaque colour erases whatever it covers, leaving transparent pixels.
		pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		pClear.setColor(0xffffffff);
	}

	protected void clearImageBuffer() {
		bufferGraphics.getCanvas().drawRect(0.0f, 0.0f, clipRect.w,
				clipRect.h, pClear);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (bufferImage != null) {
			bufferImage.recycle();
			bufferImage = null;
		}
	}

	@Override
	public void draw(Graphics g) {
		bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		clearImageBuffer();
		iDraw.drawClipRect(bufferGraphics, 0, 0, clipRect.w,
				clipRect.h);
		HighGraphics.drawImage(g, bufferImage, clipRect.x,
				clipRect.y);
	}
}
