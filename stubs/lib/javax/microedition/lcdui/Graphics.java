package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Graphics: draws on an android.graphics.Canvas.
 * Written from the callers; only the members the game uses, plus its extensions (getCanvas, the
 * Paint forms, alpha colours, bold text, the Region.Op clip).
 * setClip replaces the clip as in MIDP, through Region.Op.REPLACE, so it also works inside a
 * caller's save()/restore(). The game clips with REPLACE itself too; on a device that needs
 * targetSdkVersion below 28 (Robolectric does not check it).
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private final Canvas canvas;
	// Shapes without anti-aliasing, so they cover whole pixels as in MIDP.
	private final Paint fill = new Paint(0);
	private final Paint stroke = new Paint(0);
	private final Paint image = new Paint();
	private final Matrix matrix = new Matrix();
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private Font font = Font.getDefaultFont();
	private int color = 0xff000000;
	private boolean textBold;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		stroke.setStyle(Paint.Style.STROKE);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Opaque colour from 0xRRGGBB; the top byte is ignored.
	 */
	public void setColor(int rgb) {
		color = 0xff000000 | rgb;
	}

	public void setAlphaColor(int alpha, int rgb) {
		color = alpha << 24 | (rgb & 0xffffff);
	}

	public void setAlphaColor(int argb) {
		color = argb;
	}

	public void setTextBold(boolean bold) {
		textBold = bold;
	}

	/**
	 * Filters images drawn without a caller's Paint from now on.
	 */
	public void setImageAntiAlias() {
		image.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	@SuppressWarnings("deprecation")
	public void setClip(int x, int y, int w, int h) {
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
	}

	@SuppressWarnings("deprecation")
	public void setClip(int x, int y, int w, int h, Region.Op op) {
		canvas.clipRect(x, y, x + w, y + h, op);
	}

	public void clipRect(int x, int y, int w, int h) {
		canvas.clipRect(x, y, x + w, y + h);
	}

	public int getClipX() {
		return canvas.getClipBounds().left;
	}

	public int getClipY() {
		return canvas.getClipBounds().top;
	}

	public int getClipWidth() {
		return canvas.getClipBounds().width();
	}

	public int getClipHeight() {
		return canvas.getClipBounds().height();
	}

	public void fillRect(int x, int y, int w, int h) {
		fill.setColor(color);
		canvas.drawRect(x, y, x + w, y + h, fill);
	}

	/**
	 * Outline covering w + 1 by h + 1 pixels, as in MIDP.
	 */
	public void drawRect(int x, int y, int w, int h) {
		stroke.setColor(color);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, stroke);
	}

	/**
	 * Anchors: LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM of the text box (0 = TOP|LEFT).
	 * LEFT and TOP win when given with the others (the chat rows pass 30, their line height).
	 */
	public void drawString(String str, int x, int y, int anchor) {
		Paint p = font.getTypefacePaint();
		p.setColor(color);
		p.setFakeBoldText(textBold);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		if ((anchor & LEFT) == 0 && (anchor & (HCENTER | RIGHT)) != 0) {
			float w = p.measureText(str);
			x -= (anchor & RIGHT) != 0 ? w : w / 2;
		}
		if ((anchor & (TOP | BOTTOM)) == BOTTOM) {
			y -= fm.descent;
		} else if ((anchor & (TOP | VCENTER)) == VCENTER) {
			y -= (fm.ascent + fm.descent) / 2;
		} else {
			y -= fm.ascent;
		}
		canvas.drawText(str, x, y, p);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img, x, y, anchor, null);
	}

	public void drawImage(Image img, int x, int y, int anchor, Paint paint) {
		x = anchorX(x, img.getWidth(), anchor);
		y = anchorY(y, img.getHeight(), anchor);
		canvas.drawBitmap(img.getBitmap(), x, y, paint != null ? paint : image);
	}

	/**
	 * Draws the region (xSrc, ySrc, w, h) of img turned by a MIDP Sprite transform (0 none,
	 * 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90;
	 * 4-7 swap width and height), anchored at (x, y).
	 */
	public void drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform, int x, int y,
			int anchor, Paint paint) {
		int dw = transform < 4 ? w : h;
		int dh = transform < 4 ? h : w;
		x = anchorX(x, dw, anchor);
		y = anchorY(y, dh, anchor);
		// Where the region point (u, v) lands: (a*u + b*v + tx, c*u + d*v + ty).
		float a = 0, b = 0, c = 0, d = 0, tx = 0, ty = 0;
		switch (transform) {
		case 0:
			a = 1; d = 1;
			break;
		case 1:
			a = 1; d = -1; ty = h;
			break;
		case 2:
			a = -1; d = 1; tx = w;
			break;
		case 3:
			a = -1; d = -1; tx = w; ty = h;
			break;
		case 4:
			b = 1; c = 1;
			break;
		case 5:
			b = -1; c = 1; tx = h;
			break;
		case 6:
			b = 1; c = -1; ty = w;
			break;
		case 7:
			b = -1; c = -1; tx = h; ty = w;
			break;
		default:
			return;
		}
		matrix.setValues(new float[] { a, b, tx + x, c, d, ty + y, 0, 0, 1 });
		src.set(xSrc, ySrc, xSrc + w, ySrc + h);
		dst.set(0, 0, w, h);
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(img.getBitmap(), src, dst, paint != null ? paint : image);
		canvas.restore();
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		if ((anchor & HCENTER) != 0) {
			return x - w / 2;
		}
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & BOTTOM) != 0) {
			return y - h;
		}
		if ((anchor & VCENTER) != 0) {
			return y - h / 2;
		}
		return y;
	}
}
