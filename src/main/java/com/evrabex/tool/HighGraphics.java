/*
 * Static drawing helpers over the J2ME-style Graphics. They set the clip rectangle themselves
 * before drawing, so drawing never depends on a clip left by earlier calls. A region of an image
 * is drawn by clipping to the destination box and offsetting the whole image. Anchor flags are
 * turned into a top-left corner before the clip is set. drawFillImage tiles a source region
 * through drawImage, and drawImageInRectangle aligns a region inside a box. The rectangle and
 * string helpers set the colour, optionally with alpha, after setting the clip.
 */
package com.evrabex.tool;

import android.graphics.Paint;

import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighGraphics {

	public static final int HCENTER = Graphics.HCENTER, VCENTER = Graphics.VCENTER;

	/**
	 * Both clipGame and clipScreen reset the clip to the whole Consts.SCREEN_W by Consts.SCREEN_H
	 * area.
	 */
	public static void clipGame(Graphics g) {
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
	}

	public static void clipScreen(Graphics g) {
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
	}

	public static void drawFillImage(Graphics g, Image img, int x, int y, int fillWidth, int fillHeight, int imgX, int imgY, int imgW, int imgH) {
		drawFillImage(g, img, x, y, fillWidth, fillHeight, imgX, imgY, imgW, imgH, null);
	}

	// The anchor places the filled area, RIGHT/HCENTER and BOTTOM/VCENTER as in drawImage.
	public static void drawFillImage(Graphics g, Image img, int x, int y, int fillWidth, int fillHeight, int imgX, int imgY, int imgW, int imgH, int anchor) {
		// RIGHT is tested before HCENTER, and BOTTOM before VCENTER, so when both are set the full
		// size is subtracted; e.g. fillWidth 50 with HCENTER moves x left by 25. The tiles are
		// then drawn with a null Paint.
		x -= (anchor & Graphics.RIGHT) != 0 ? fillWidth : (anchor & Graphics.HCENTER) != 0 ? fillWidth / 2 : 0;
		y -= (anchor & Graphics.BOTTOM) != 0 ? fillHeight : (anchor & Graphics.VCENTER) != 0 ? fillHeight / 2 : 0;
		drawFillImage(g, img, x, y, fillWidth, fillHeight, imgX, imgY, imgW, imgH, null);
	}

	/**
	 * Repeats the imgW by imgH source region at (imgX, imgY) across the fill area column by
	 * column, cropping the last tile, and a fill size of zero or less means a single tile; e.g.
	 * fillWidth 50 and imgW 20 give tiles at x, x+20 and x+40 with widths 20, 20 and 10.
	 */
	public static void drawFillImage(Graphics g, Image img, int x, int y, int fillWidth, int fillHeight, int imgX, int imgY, int imgW, int imgH, Paint p) {
		if (fillWidth <= 0) {
			fillWidth = imgW;
		}
		if (fillHeight <= 0) {
			fillHeight = imgH;
		}
		for (int xSize = 0; xSize < fillWidth; xSize += imgW) {
			int w = imgW;
			if (xSize + imgW > fillWidth) {
				w = fillWidth - xSize;
			}
			for (int ySize = 0; ySize < fillHeight; ySize += imgH) {
				int h = imgH;
				if (ySize + imgH > fillHeight) {
					h = fillHeight - ySize;
				}
				// Each tile goes through the Paint overload, which draws straight onto the
				// underlying Canvas.
				HighGraphics.drawImage(g, img, xSize + x, ySize + y, imgX, imgY, w, h, p);
			}
		}
	}

	public static void drawImage(Graphics g, Image img, int x, int y) {
		drawImage(g, img, x, y, 0, 0, img.getWidth(), img.getHeight());
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		drawImage(g, img, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor);
	}

	/**
	 * The clip limits drawing to clipW by clipH at (x, y), and the whole image is shifted so its
	 * pixel (clipX, clipY) lands at (x, y); e.g. clipX 32 draws the image at x - 32.
	 */
	public static void drawImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		g.setClip(x, y, clipW, clipH);
		g.drawImage(img, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH, int anchor) {
		drawImage(g, img, x, y, clipX, clipY, clipW, clipH, anchor, null);
	}
	
	/**
	 * Turns the anchor into a top-left corner for the clipped region, with BOTTOM winning over
	 * VCENTER and RIGHT over HCENTER. It then draws as the non-anchored form does, but passes the
	 * Paint to Graphics.drawImage.
	 */
	public static void drawImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH, int anchor,Paint p) {
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= clipH;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= clipH / 2;
		}
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= clipW;
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= clipW / 2;
		}
		g.setClip(x, y, clipW, clipH);
		g.drawImage(img, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP,p);
	}
	
	/**
	 * Unlike the other forms, this one bypasses Graphics.drawImage and draws the image's Bitmap on
	 * the Canvas behind g, still limited by the clip just set.
	 */
	public static void drawImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH,Paint p) {
		g.setClip(x, y, clipW, clipH);
		g.getCanvas().drawBitmap(img.getBitmap(), x - clipX, y - clipY,p);
	}
	
	public static void drawImage(Graphics g, Image img, int x, int y, int anchor, Paint p) {
		drawImage(g, img, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor, p);
	}


	/**
	 * 把图片画到一个方框中
	 * 
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param rectW
	 * @param rectH
	 * @param clipX 裁剪x
	 * @param clipY 裁切y
	 * @param clipW 裁切w
	 * @param clipH 裁切h
	 * @param anchor
	 */
	public static void drawImageInRectangle(Graphics g, Image img, int x, int y, int rectW, int rectH, int clipX, int clipY, int clipW, int clipH, int anchor) {
		// Places the clipW by clipH region inside the rectW by rectH box at (x, y). TOP and LEFT
		// keep the coordinate, centring adds half the spare space, and BOTTOM or RIGHT add all of
		// it; e.g. rectW 100 and clipW 40 with HCENTER give x + 30. With no flag on an axis the
		// coordinate is unchanged.
		if ((anchor & Graphics.TOP) == Graphics.TOP) {
			y = y;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y += ((rectH - clipH) / 2);
		} else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y += (rectH - clipH);
		}
		if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
			x = x;
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x += ((rectW - clipW) / 2);
		} else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x += (rectW - clipW);
		}
		drawImage(g, img, x, y, clipX, clipY, clipW, clipH);
	}
	
	/**
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param w 图片的width
	 * @param h 图片的height
	 * @param clipX 图片的x
	 * @param clipY 图片的y
	 * @param transform 0-7
	 */
	public static final void drawImageRotate(Graphics g,Image img,int x,int y,int w,int h,int clipX,int clipY,int transform) {
		drawImageRotate(g, img, x, y, w, h, clipX, clipY, transform, null);
	}
	
	/**
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param w 图片的width
	 * @param h 图片的height
	 * @param clipX 图片的x
	 * @param clipY 图片的y
	 * @param transform 0-7; 4-7 swap width and height of the clip
	 */
	public static final void drawImageRotate(Graphics g,Image img,int x,int y,int w,int h,int clipX,int clipY,int transform,Paint p) {
		// Transform 0 uses a plain offset draw, and 1 to 7 go through drawRegion; any other value
		// draws nothing and leaves the clip as it was.
		switch (transform) {
		case 0:{
			g.setClip(x,y,w,h);
			g.drawImage(img, x-clipX, y-clipY, Graphics.LEFT | Graphics.TOP,p);
		}break;
		case 1:
		case 2:
		case 3:{
			g.setClip(x,y,w,h);
			g.drawRegion(img, clipX, clipY, w, h, transform, x, y, Graphics.LEFT | Graphics.TOP,p);
		}break;
		case 4:
		case 5:
		case 6:
		case 7:{
			g.setClip(x,y,h,w);
			g.drawRegion(img, clipX, clipY, w, h, transform, x, y, Graphics.LEFT | Graphics.TOP,p);
		}break;
		}
	}

	/**
	 * The clip is one pixel larger each way because an outline of size w by h covers w + 1 by h +
	 * 1 pixels in this Graphics model.
	 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
		g.setClip(x, y, w + 1, h + 1);
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}

	public static void drawRect(Graphics g, Rectangle rect, int color) {
		g.setClip(rect.x, rect.y, rect.w + 1, rect.h + 1);
		g.setColor(color);
		g.drawRect(rect.x, rect.y, rect.w, rect.h);
	}

	public static void drawString(Graphics g, String txt, int x, int y, int color) {
		drawString(g, txt, x, y, Graphics.TOP | Graphics.LEFT, color);
	}

	/**
	 * The text extent is not measured, so the clip is opened to the whole screen before drawing.
	 */
	public static void drawString(Graphics g, String txt, int x, int y, int anchor, int color) {
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		g.setColor(color);
		g.drawString(txt, x, y, anchor);
	}
	
	/**
	 * @param g
	 * @param txt
	 * @param x
	 * @param y
	 * @param anchor
	 * @param color
	 * @param alpha  0-255
	 */
	public static void drawString(Graphics g, String txt, int x, int y, int anchor, int color,int alpha) {
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		g.setAlphaColor(alpha, color);
		g.drawString(txt, x, y, anchor);
	}

	/**
	 * Returns the x just past the drawn text, measured with SimpleUtil.SMALL_FONT, so chained
	 * calls line up when that font is the one set on g.
	 */
	public static int drawStringX(Graphics g, String txt, int x, int y, int color) {
		drawString(g, txt, x, y, Graphics.TOP | Graphics.LEFT, color);
		return x + SimpleUtil.SMALL_FONT.stringWidth(txt);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
		g.setClip(x, y, w, h);
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}
	
	/**
	 * Expects color as 24-bit RGB and puts alpha into the top byte; e.g. alpha 0x80 and color
	 * 0xFF0000 give 0x80FF0000. Any bits already set in color above the low 24 are ORed with the
	 * alpha.
	 */
	public static void fillRect(Graphics g, int x, int y, int w, int h,int alpha, int color) {
		g.setClip(x, y, w, h);
		int rgb = color | alpha << 24;
		g.setAlphaColor(rgb);
		g.fillRect(x, y, w, h);
	}

	public static void fillRect(Graphics g, Rectangle rect, int color) {
		fillRect(g, rect.x, rect.y, rect.w, rect.h, color);
	}

}
