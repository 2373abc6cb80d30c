/*
 * Base text segment of a parsed multi-line text: one run of characters with its alignment and
 * offset, which it measures with a font and draws whole or cut to a character count. Subclasses
 * override copyNew and the draw methods to change the color or to replace the text with images.
 */
package com.evrabex.tool.text;

import android.graphics.Paint;

import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 
 * 基础类别
 *
 */
public class PartInfo {
	
	/** 此部分字符串 */
	public String partText;
	/** 对齐方式 */
	public byte partPosition;
	/** 同段落，是否更起一行 */
	public boolean partNewLine;
	/** 偏移值 */
	public int partOffX;
	
	public int vipLevel = 0;
	public int loveLevel = 0;
	
	/**
	 * The copy carries none of the shared fields such as partText; each subclass copies only its
	 * own extra fields.
	 */
	public PartInfo copyNew() {
		PartInfo ci=new PartInfo();
		return ci;
	}
	
	int getLength(Font font) {
		return SimpleUtil.getStringLength(partText, font);
	}
	
	public int getCharCount() {			
		return partText.length();
	}

	public int getCharWidth(int offset, Font font) {
		return font.charWidth(partText.charAt(offset));
	}

	
	void draw(Graphics g, int pointX, int pointY, int lineHeight, int lineWidth) {
		int x, anchor;
		String _str = partText;
		// partPosition 1 centers on the line, so pointX 10 with lineWidth 200 gives x 110 with an
		// HCENTER anchor. Any other value left-aligns at pointX + partOffX.
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			x = pointX + partOffX;
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		// The value passed as lineHeight is what sets the drawing color here and in the other draw
		// methods.
		g.setColor(lineHeight);
		g.drawString(_str, x, pointY, anchor);
	}
	

	void draw(Graphics g, int pointX, int pointY, int lineHeight, int lineWidth, Paint p) {
		int x, anchor;
		String _str = partText;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			x = pointX + partOffX;
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		// Alpha is taken from the Paint, while the color again comes from lineHeight.
		g.setAlphaColor(p.getAlpha(), lineHeight);
		g.drawString(_str, x, pointY, anchor);
	}

	/** 渐变Draw */
	void drawInCount(Graphics g, int pointX, int pointY, int lineHeight,int lineWidth,int offset,int count) {
		
		int x, anchor;
		String _str = partText;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			x = pointX + partOffX;
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		g.setColor(lineHeight);
		if(_str.length() + offset >count){
			g.drawString(_str.substring(0, count - offset), x, pointY, anchor);
		}else{
			g.drawString(_str, x, pointY, anchor);
		}
	}
		

	
}
