package com.evrabex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrabex.resource.Numbers;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BridgeRunner;

/**
 * Pixels drawn through the game's own helpers onto a mutable MIDP Image land where the MIDP
 * anchors, clips and Sprite transforms put them.
 */
@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighGraphicsTest {

	private static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00, NONE = 0;
	private static int keys;

	private static Image image(int w, int h) {
		return Image.createImage("HighGraphicsTest" + keys++, w, h);
	}

	private static int px(Image img, int x, int y) {
		return img.getBitmap().getPixel(x, y);
	}

	/**
	 * A 10x6 image: green, except the region (2, 1, 6, 4), which is blue with a red 3x2 block at
	 * its top-left corner.
	 */
	private static Image source() {
		Image img = image(10, 6);
		Graphics g = img.getGraphics();
		HighGraphics.fillRect(g, 0, 0, 10, 6, GREEN);
		HighGraphics.fillRect(g, 2, 1, 6, 4, BLUE);
		HighGraphics.fillRect(g, 2, 1, 3, 2, RED);
		return img;
	}

	private static int region(int u, int v) {
		return u < 3 && v < 2 ? RED : BLUE;
	}

	@Test
	public void everyTransformTurnsTheRegionAsMidpDoes() {
		Image src = source();
		// MIDP Sprite transforms: where destination pixel (x, y) of the turned 6x4 region reads from
		int w = 6, h = 4;
		for (int t = 0; t < 8; t++) {
			Image dst = image(20, 20);
			Graphics g = dst.getGraphics();
			HighGraphics.drawImageRotate(g, src, 5, 5, w, h, 2, 1, t);
			int dw = t < 4 ? w : h, dh = t < 4 ? h : w;
			for (int y = 4; y < 6 + dh; y++) {
				for (int x = 4; x < 6 + dw; x++) {
					int c = NONE;
					int i = x - 5, j = y - 5;
					if (i >= 0 && j >= 0 && i < dw && j < dh) {
						switch (t) {
						case 0: c = region(i, j); break;
						case 1: c = region(i, h - 1 - j); break; // MIRROR_ROT180
						case 2: c = region(w - 1 - i, j); break; // MIRROR
						case 3: c = region(w - 1 - i, h - 1 - j); break; // ROT180
						case 4: c = region(j, i); break; // MIRROR_ROT270
						case 5: c = region(j, h - 1 - i); break; // ROT90
						case 6: c = region(w - 1 - j, i); break; // ROT270
						default: c = region(w - 1 - j, h - 1 - i); break; // MIRROR_ROT90
						}
					}
					assertEquals("transform " + t + " at " + x + "," + y, Integer.toHexString(c), Integer.toHexString(px(dst, x, y)));
				}
			}
		}
	}

	@Test
	public void clipCutsTheImageAndEachCallSetsItsOwn() {
		Image src = source();
		Image dst = image(40, 20);
		Graphics g = dst.getGraphics();
		// the region (2, 1, 6, 4) of the source at (20, 10): the rest of the image is clipped away
		HighGraphics.drawImage(g, src, 20, 10, 2, 1, 6, 4);
		assertEquals(RED, px(dst, 20, 10));
		assertEquals(BLUE, px(dst, 25, 13));
		assertEquals(NONE, px(dst, 19, 10));
		assertEquals(NONE, px(dst, 26, 10));
		assertEquals(NONE, px(dst, 20, 9));
		assertEquals(NONE, px(dst, 20, 14));
		// the next call is not limited by that clip
		HighGraphics.fillRect(g, 0, 0, 10, 5, GREEN);
		assertEquals(GREEN, px(dst, 0, 0));
		assertEquals(GREEN, px(dst, 9, 4));
		assertEquals(NONE, px(dst, 10, 4));
		// a clip inside the Graphics limits a draw that sets none
		g.setClip(30, 0, 2, 2);
		g.setColor(0xff00ff);
		g.fillRect(0, 0, 40, 20);
		assertEquals(0xffff00ff, px(dst, 31, 1));
		assertEquals(GREEN, px(dst, 5, 2));
		assertEquals(NONE, px(dst, 32, 1));
	}

	@Test
	public void anchorsPlaceImagesAndText() {
		Image src = image(4, 2);
		HighGraphics.fillRect(src.getGraphics(), 0, 0, 4, 2, RED);
		Image dst = image(800, 100);
		Graphics g = dst.getGraphics();
		HighGraphics.drawImage(g, src, 10, 10, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(RED, px(dst, 8, 9));
		assertEquals(RED, px(dst, 11, 10));
		assertEquals(NONE, px(dst, 7, 9));
		assertEquals(NONE, px(dst, 12, 10));
		HighGraphics.drawImage(g, src, 30, 10, Graphics.RIGHT | Graphics.BOTTOM);
		assertEquals(RED, px(dst, 26, 8));
		assertEquals(RED, px(dst, 29, 9));
		assertEquals(NONE, px(dst, 30, 9));
		assertEquals(NONE, px(dst, 29, 10));

		// text: HCENTER|TOP is centred on x and starts below y; RIGHT|BOTTOM ends left of x, above y
		HighGraphics.drawString(g, "MMMMMMMM", 400, 40, Graphics.HCENTER | Graphics.TOP, 0xffffff);
		int[] box = inkBox(dst, 300, 500);
		assertTrue("centre " + (box[0] + box[2]) / 2, Math.abs((box[0] + box[2]) / 2 - 400) <= 2);
		assertTrue("top " + box[1], box[1] >= 40 && box[1] < 40 + g.getFont().getHeight() / 2);
		HighGraphics.drawString(g, "MMMMMMMM", 700, 40, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
		box = inkBox(dst, 550, 800);
		assertTrue("right " + box[2], box[2] < 700 && box[2] > 690);
		assertTrue("bottom " + box[3], box[3] < 40 && box[3] > 40 - g.getFont().getHeight());
	}

	/**
	 * left, top, right, bottom of the painted pixels between columns x0 and x1.
	 */
	private static int[] inkBox(Image img, int x0, int x1) {
		int[] b = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = x0; x < x1; x++) {
				if (px(img, x, y) >>> 24 > 0x80) {
					b[0] = Math.min(b[0], x);
					b[1] = Math.min(b[1], y);
					b[2] = Math.max(b[2], x);
					b[3] = Math.max(b[3], y);
				}
			}
		}
		assertTrue("no text drawn", b[2] >= 0);
		return b;
	}

	@Test
	public void numbersDrawTheirDigitCellsLeftToRight() {
		// a digit strip of 21x24 cells, cell d in its own colour
		Image strip = image(210, 24);
		for (int d = 0; d < 10; d++) {
			HighGraphics.fillRect(strip.getGraphics(), d * 21, 0, 21, 24, 0x101010 * (d + 1));
		}
		Numbers.imgSpringNum = strip;
		try {
			Image dst = image(200, 100);
			Graphics g = dst.getGraphics();
			int end = Numbers.draw(g, Numbers.TYPE_SPRING_NUMBBER, 305, 100, 10, Graphics.RIGHT | Graphics.TOP, 0, null);
			assertEquals(100, end);
			assertEquals(0xff000000 | 0x101010 * 4, px(dst, 37, 10));
			assertEquals(0xff000000 | 0x101010 * 1, px(dst, 58 + 20, 33));
			assertEquals(0xff000000 | 0x101010 * 6, px(dst, 79, 10));
			assertEquals(0xff000000 | 0x101010 * 6, px(dst, 99, 33));
			assertEquals(NONE, px(dst, 36, 10));
			assertEquals(NONE, px(dst, 100, 10));
			assertEquals(NONE, px(dst, 50, 34));
			// leading zeros fill the width, the digit ends right-aligned
			end = Numbers.draw(g, Numbers.TYPE_SPRING_NUMBBER, 7, 10, 50, Graphics.LEFT | Graphics.TOP, 3, null);
			assertEquals(73, end);
			assertEquals(0xff000000 | 0x101010 * 1, px(dst, 10, 50));
			assertEquals(0xff000000 | 0x101010 * 1, px(dst, 51, 50));
			assertEquals(0xff000000 | 0x101010 * 8, px(dst, 52, 50));
		} finally {
			Numbers.imgSpringNum = null;
		}
	}
}
