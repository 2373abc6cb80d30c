/*
 * Static drawing helpers for a Graphics wrapper that exposes an Android Canvas: they erase the
 * screen buffer to transparency, fill translucent rectangles, draw outlined text and build a
 * grayscale Paint. The ps and pClear fields are shared static Paint objects, and each call sets
 * them up again before drawing with them. Each drawing helper sets its own clip and leaves it in
 * place after returning.
 */
package com.evrabex.resource;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.evrabex.common.Consts;
import javax.microedition.lcdui.Graphics;

public class UIUtil {

	public static final short ALPHA_100 = 255;
	public static final short ALPHA_85 = 216;
	public static final short ALPHA_80 = 204;
	public static final short ALPHA_75 = 191;
	public static final short ALPHA_70 = 178;
	public static final short ALPHA_60 = 153;
	public static final short ALPHA_50 = 127;
	public static final short ALPHA_40 = 102;
	public static final short ALPHA_0 = 0;

	public static final byte PIC_FORMAT_PNG = 0;
	public static final byte PIC_FORMAT_JPG = 1;
	public static final int COLOR_BACK = 0x00604C6B;
	public static final int COLOR_BACK_2 = 0x001A201E;
	public static final int COLOR_SELECT = 0x0096D300;
	public static final int COLOR_FONT_NORMAL = 0x00FFFFFF;
	public static final int COLOR_ITEM_COUNT = 0x00FFFFFF;
	public static final int COLOR_CROSS = 0x00200004;
	public static final int COLOR_BOX = 0x0000F6FF;
	private static Paint ps = new Paint();
	private static Paint pClear = new Paint();

	public static void clearImageBuffer(Graphics g) {
		// DST_OUT with a fully opaque source wipes out the destination's alpha wherever the
		// rectangle covers it, which turns those pixels fully transparent.
		pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		pClear.setColor(0xFFFFFFFF);
		// The clip is reset to the full screen first, so an earlier narrower clip cannot stop the
		// clear from reaching the whole screen area.
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		g.getCanvas().drawRect(0, 0, Consts.SCREEN_W,
				Consts.SCREEN_H, pClear);
	}

	public static void drawShadowFrame(Graphics g, int x, int y, int w, int h,
			int nColor, int alpha) {
		// The alpha value is shifted into the top byte, so nColor must have a zero high byte, as
		// the COLOR_ constants do. For example, alpha 127 with 0x00604C6B gives 0x7F604C6B.
		ps.setColor((alpha << 24) | nColor);
		g.setClip(x, y, w, h);
		g.getCanvas().drawRect(x, y, x + w, y + h, ps);
	}

	public static void drawTraceString(Graphics g, String str, int nDepth,
			int x, int y, int nColor, int nLongColor) {
		// This overload anchors the text at its top-left corner.
		drawTraceString(g, str, nDepth, x, y, nColor, nLongColor,
				Graphics.TOP | Graphics.LEFT);
	}

	public static void drawTraceString(Graphics g, String str, int nDepth,
			int x, int y, int nColor, int nLongColor, int nFlag) {
		// The whole screen is the clip, so the outline copies that sit outside the text box are
		// not cut off.
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		g.setColor(nLongColor);

		// 描边
		int j = (nDepth == -1 ? 2 : 1);
		// The outline comes from copies of the text in nLongColor, offset by j pixels. nDepth -1
		// gives four straight copies 2 pixels out, 0 or other negatives give four straight copies
		// 1 pixel out, and a positive nDepth adds four diagonal copies, eight in all.
		g.drawString(str, x - j, y, nFlag);
		g.drawString(str, x + j, y, nFlag);
		g.drawString(str, x, y - j, nFlag);
		g.drawString(str, x, y + j, nFlag);

		if (nDepth > 0) {
			g.drawString(str, x - j, y - j, nFlag);
			g.drawString(str, x + j, y + j, nFlag);
			g.drawString(str, x + j, y - j, nFlag);
			g.drawString(str, x - j, y + j, nFlag);
		}

		// 文字
		g.setColor(nColor);
		// The main text is drawn last so it sits on top of every outline copy.
		g.drawString(str, x, y, nFlag);
	}

	// 置灰用的Paint
	public static Paint getGrayPaint() {
		// A new Paint is built on each call, so callers can change the result without touching the
		// shared paints.
		Paint p = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
		p.setColorFilter(grayColorFilter);
		// The gradient has zero length and three identical gray stops with evenly spread positions
		// (null), so it paints a single flat gray wherever the shader is used.
		Shader grayShader = new LinearGradient(0, 0, 0, 0, new int[] {
				Color.GRAY, Color.GRAY, Color.GRAY }, null, Shader.TileMode.MIRROR);
		p.setShader(grayShader);
		return p;
	}
}
