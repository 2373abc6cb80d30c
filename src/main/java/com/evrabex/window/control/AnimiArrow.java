/*
 * Single shared arrow control created on the first getInstance call; its drawing methods have
 * empty bodies, and getType returns 0.
 */
package com.evrabex.window.control;

import javax.microedition.lcdui.Graphics;

public class AnimiArrow extends Control {
	private static AnimiArrow	instance;
	private int					arrowsTick;

	public static AnimiArrow getInstance() {
		if (instance == null) {
			instance = new AnimiArrow();
		}
		return instance;
	}

	@Override
	public void draw(Graphics g) {
	}

	public void drawArrowDown(Graphics g, int x, int y) {
	}

	public void drawArrowUp(Graphics g, int x, int y) {
	}

	/**
	 * Shorthand that passes mark as true to the five-argument form.
	 */
	public void drawArrows(Graphics g, int x, int y, int area) {
		drawArrows(g, x, y, area, true);
	}

	public void drawArrows(Graphics g, int x, int y, int area, boolean mark) {
	}

	public byte getType() {
		return 0;
	}
}
