/*
 * Three-option variant of STabChange that keeps its drawing and event forwarding but splits a
 * wider bar into three tabs.
 */
package com.evrabex.game.square.set;

import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class MultChange extends STabChange {

	/** 大 */
	public static final byte STATE_LARGE = 0x0;
	/** 中 */
	public static final byte STATE_MIDUM = 0x1;
	/** 小 */
	public static final byte STATE_SMALL = 0x2;

	public MultChange(int x, int y, byte state) {
		super(x, y, state);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
		HighGraphics.drawImage(g, set_btn, x + w / 2 + 20, y + h / 2, 0, 0, set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		if (selected) {
			HighGraphics.drawImage(g, set_btn, x + w / 2 + 20 - 3, y + h / 2, set_btn.getWidth() / 2, 0, set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		}
	}

	@Override
	protected void init() {
		// Widens the bar before any item is added, because the superclass constructor calls init()
		// first. Each tab is then 226 / 3 = 75 pixels wide, and the third starts at 226 * 2 / 3 =
		// 150.
		rect.w = 226;
		tabChange.addItem(rect.x, rect.y, rect.w / 3, rect.h);
		tabChange.addItem(rect.x + rect.w / 3, rect.y, rect.w / 3, rect.h);
		tabChange.addItem(rect.x + rect.w * 2 / 3, rect.y, rect.w / 3, rect.h);
	}
}
