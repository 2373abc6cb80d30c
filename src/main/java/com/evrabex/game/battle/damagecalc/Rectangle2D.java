package com.evrabex.game.battle.damagecalc;

import com.evrabex.common.Point;

/**
 * 注意：Rectangle2D对象没有重写equals方法，请勿用来直接比较大小<br/>
 */
public class Rectangle2D {

	private int x, y, width, height;

	public Rectangle2D(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Rectangle2D(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static int getDistance(int x1, int y1, int x2, int y2) {
		// The result is truncated toward zero.
		return (int) Math.hypot(x1 - x2, y1 - y2);
	}

	/**
	 * 判断一个点是否在某个矩形内
	 * 
	 * @param pointX
	 * 
	 * @param pointY
	 * 
	 * @param destX
	 * 
	 * @param destY
	 * 
	 * @param destWidth
	 * 
	 * @param destHeight
	 * 
	 * @return
	 */
	public static boolean isIn(int pointX, int pointY, int destX, int destY, int destWidth, int destHeight) {
		return pointX >= destX && pointY >= destY && pointX <= destX + destWidth && pointY <= destY + destHeight;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean inside(int pointX, int pointY) {
		// Edges are inclusive, so width w covers w+1 integer columns.
		return pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height;
	}

	/**
	 * 判断某个圆心位置是怕涉及到这个矩形
	 * 
	 * @param pointX
	 *            圆心x
	 * @param pointY
	 *            圆心y
	 * @param radius
	 *            半径
	 * @return
	 */
	public boolean isInvolve(int pointX, int pointY, int radius) {
		// Points inside always count; points outside use the distance to the nearest edge.
		// Example: a 10x10 box, centre (5,5), radius 3 gives true.
		return inside(pointX, pointY) || minDistance(pointX, pointY) <= radius;
	}

	/**
	 * Distance from a point to the rectangle's border, not 0 for points inside. Example: box
	 * (0,0,10,10) gives 2 for (2,5) and 5 for (13,14) via the corner (10,10).
	 */
	public int minDistance(int pointX, int pointY) {
		int x_right = x + width;
		int y_bottom = y + height;
		// 在矩形内部
		if (pointY >= y && pointY <= y_bottom && pointX >= x && pointX <= x_right) {
			return Math.min(Math.min(Math.abs(pointX - x), Math.abs(pointX - x_right)),// 与y轴对称且在其中方位角的最小值
					Math.min(Math.abs(pointY - y), Math.abs(pointY - y_bottom)));// 与x轴对称且在其中的方位角最小值
		} else// 在矩形外部
		{
			if (pointY >= y && pointY <= y_bottom) {// 在矩形左右两侧
				return Math.min(Math.abs(pointX - x), Math.abs(pointX - x_right));
			} else if (pointX >= x && pointX <= x_right) {// 在矩形上下两侧
				return Math.min(Math.abs(pointY - y), Math.abs(pointY - y_bottom));
			} else if (pointX < x && pointY < y) {// 左上角
				return getDistance(pointX, pointY, x, y);
			} else if (pointX > x_right && pointY < y) {// 右上角
				return getDistance(pointX, pointY, x_right, y);
			} else if (pointX < x && pointY > y_bottom) {// 左下角
				return getDistance(pointX, pointY, x, y_bottom);
			}
			// 右下角
			return getDistance(pointX, pointY, x_right, y_bottom);
		}
	}

	/**
	 * Mutates this rectangle and returns it for chaining; DamageCalc reuses one instance for every
	 * role.
	 */
	public Rectangle2D moveTo(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Rectangle2D moveTo(Point p) {
		this.x = p.x;
		this.y = p.y;
		return this;
	}

	public Rectangle2D sizeTo(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

}
