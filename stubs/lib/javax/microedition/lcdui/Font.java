package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Font: a text Paint of the system typeface.
 * Written from the callers. Sizes in pixels of the 800x480 design space: SIZE_SMALL (8) 18,
 * medium (0) 20, large (16) 24, the bridge's extra-small 32 gives 16, and any other size
 * (SimpleUtil's 12) is taken as pixels.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;

	private static final int STYLE_ITALIC = 2;
	private static Font defaultFont;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height;

	private Font(int style, int size) {
		float px;
		switch (size) {
		case 0:
			px = 20;
			break;
		case SIZE_SMALL:
			px = 18;
			break;
		case 16:
			px = 24;
			break;
		case 32:
			px = 16;
			break;
		default:
			px = size;
			break;
		}
		paint.setTextSize(px);
		paint.setTypeface((style & STYLE_BOLD) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		if ((style & STYLE_ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Without native graphics (Robolectric's legacy mode) there are no metrics.
		height = fm.descent - fm.ascent > 0 ? fm.descent - fm.ascent : (int) px;
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(style, size);
	}

	public static Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(0, 0);
		}
		return defaultFont;
	}

	public int getHeight() {
		return height;
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len) {
		return (int) Math.ceil(paint.measureText(str, offset, offset + len));
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	/**
	 * The Paint Graphics.drawString draws this font with (it sets colour and bold there).
	 */
	public Paint getTypefacePaint() {
		return paint;
	}

	/**
	 * Text size in pixels.
	 */
	public float getRealTextSize() {
		return paint.getTextSize();
	}
}
