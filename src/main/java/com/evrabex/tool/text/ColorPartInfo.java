/*
 * Text segment that draws in its own stored color rather than the value the caller passes, placed
 * centered or at its offset like the base segment.
 */
package com.evrabex.tool.text;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;

public class ColorPartInfo extends PartInfo {
	
	/** 颜色 */
	public int color;

	@Override
	public PartInfo copyNew() {
		ColorPartInfo ci=new ColorPartInfo();
		ci.color = this.color;
		return ci;
	}

	@Override
	void draw(Graphics g, int pointX, int pointY, int lineHeight, int lineWidth) {
		int x, anchor;
		String _str = partText;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			x = pointX + partOffX;
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		g.setColor(color);
		g.drawString(_str, x, pointY, anchor);
	}

	@Override
	void drawInCount(Graphics g, int pointX, int pointY, int lineHeight,
			int lineWidth, int offset, int count) {
		
		int x, anchor;
		String _str = partText;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			x = pointX + partOffX;
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		g.setColor(color);
		Debug.w("color:" + color);
		// Only the first count - offset characters are drawn when the segment would run past
		// count, so count must be at least offset. For example, "hello" with offset 3 and count 6
		// gives 8 > 6 and draws "hel".
		if(_str.length() + offset >count){
			g.drawString(_str.substring(0, count - offset), x, pointY, anchor);
		}else{
			g.drawString(_str, x, pointY, anchor);
		}
	}
	
	
}
