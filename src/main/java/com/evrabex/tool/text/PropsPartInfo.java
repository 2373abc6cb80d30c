/*
 * Segment for an item link whose color is chosen from id1; id2 and id3 are only copied, and id3
 * starts at -1.
 */
package com.evrabex.tool.text;

import javax.microedition.lcdui.Graphics;

/** 道具超文本链接 */
public class PropsPartInfo extends PartInfo {
	public byte id1;
	public int id2;
	public short id3 = -1;

	@Override
	public PartInfo copyNew() {
		PropsPartInfo ci = new PropsPartInfo();
		ci.id1 = id1;
		ci.id2 = id2;
		ci.id3 = id3;
		return ci;
	}

	@Override
	void draw(Graphics g, int pointX, int pointY, int lineHeight, int lineWidth) {
		int x, anchor;
		String _str = partText;

		int color = lineHeight;
		if (partPosition == 1) {
			x = pointX + (lineWidth >> 1);
			anchor = Graphics.HCENTER | Graphics.TOP;
		} else {
			x = pointX + partOffX;
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		// id1 values 1 to 5 pick a fixed color, and any other value keeps the color passed in
		// lineHeight.
		switch (id1) {
		case 1:
			color = 0xFFFFFF;
			break;
		case 2:
			color = 0xFF66;
			break;
		case 3:
			color = 0xFFFF;
			break;
		case 4:
			color = 0xFF3BFF;
			break;
		case 5:
			color = 0xFFFF00;
			break;
		}
		g.setColor(color);
		g.drawString(_str, x, pointY, anchor);
	}
}
