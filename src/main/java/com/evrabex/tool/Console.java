/*
 * A singleton on-screen log that keeps only as many lines as fit the screen height and drops the
 * oldest first. It is drawn over a dimmed full-screen fill only when Debug.CONSOLE_ENABLE is set.
 */
package com.evrabex.tool;

import com.evrabex.adapter.Debug;

import com.evrabex.common.Consts;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class Console {
	private ArrayList<String> strings;
	private int maxCount;
	private static Console instance;

	private Console() {
		strings = new ArrayList<String>();
		// For example, a 480-pixel screen with 16-pixel small-font lines keeps 30 entries.
		maxCount = Consts.SCREEN_H / SimpleUtil.SMALL_FONT_HEIGHT;
	}

	public static Console getInstance() {
		if (instance == null) {
			instance = new Console();
		}

		return instance;
	}

	public void add(String s) {
		// add and draw lock the same list, so lines logged from another thread cannot change it
		// mid-draw.
		synchronized (strings) {
			strings.add(s);
			if (strings.size() > maxCount) {
				strings.remove(0);
			}
		}
	}

	public void draw(Graphics g) {
		if (Debug.CONSOLE_ENABLE) {
			synchronized (strings) {
				int x = 2;
				int y = 2;
				int h = SimpleUtil.SMALL_FONT_HEIGHT;
				HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x44, 0);
				g.setFont(SimpleUtil.SMALL_FONT);
				for (String s : strings) {
					HighGraphics.drawString(g, s, x, y, 0x00ffffff);
					y += h;
				}

			}
		}
	}

}
