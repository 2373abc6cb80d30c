/*
 * An integer rectangle with helpers for overlap, point containment and bounding union.
 */
package com.evrabex.common;

public class Rectangle {
	public int x;
	public int y;
	public int w;
	public int h;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/**
	 * Edges are exclusive, so touching rectangles do not collide: x 0 with w 10 against x1 10
	 * gives 0 + 10 <= 10 and returns false.
	 */
	public static boolean collision(float x, float y, float w, float h, float x1, float y1, float w1, float h1) {
		if (x + w <= x1 || x >= x1 + w1) {
			return false;
		}

		if (y + h <= y1 || y >= y1 + h1) {
			return false;
		}
		return true;
	}

	public static boolean collision(Rectangle r1, Rectangle r2) {
		return collision(r1.x, r1.y, r1.w, r1.h, r2.x, r2.y, r2.w, r2.h);
	}

	/**
	 * Inclusive on every side, so a rectangle at x 0 with w 10 accepts px values from 0 to 10.
	 */
	public static boolean isIn(int px, int py, int x, int y, int w, int h) {
		return px >= x && py >= y && px <= x + w && py <= y + h;
	}

	public static boolean isIn(int x, int y, Rectangle r) {
		return isIn(x, y, r.x, r.y, r.w, r.h);
	}

	public static boolean isIn(int x, int y, int[] r) {
		// r must hold x, y, w and h in its first four slots.
		return isIn(x, y, r[0], r[1], r[2], r[3]);
	}

	/**
	 * Returns the bounding box of both: (0,0,10,10) with (5,-5,10,10) gives left 0, top -5, right
	 * 15 and bottom 10, so (0,-5,15,15).
	 */
	public static Rectangle merge(Rectangle r1, Rectangle r2) {
		int left = r1.x;
		int top = r1.y;
		int right = r1.x + r1.w;
		int bottom = r1.y + r1.h;
		if (r2.x < left) {
			left = r2.x;
		}
		if (r2.y < top) {
			top = r2.y;
		}
		right = r2.x + r2.w > right ? r2.x + r2.w : right;
		bottom = r2.y + r2.h > bottom ? r2.y + r2.h : bottom;
		return new Rectangle(left, top, right - left, bottom - top);
	}

	public boolean collision(int ox, int oy, int ow, int oh) {
		// Tests the given box against this one with the same exclusive edges.
		return collision(ox, oy, ow, oh, x, y, w, h);
	}

	public boolean collision(Rectangle r) {
		return collision(r.x, r.y, r.w, r.h);
	}

	public int getBottom() {
		return y + h;
	}

	public int getRight() {
		return x + w;
	}
}
