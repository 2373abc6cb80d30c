/*
 * Places item rectangles relative to drawRect and draws each through the IAbsoluteLayoutItem
 * callback, over an optional background. Pointer events map a screen point to the first rectangle
 * containing it. A press records that index as both pressed and selected, a drag updates only the
 * pressed index, and a release keeps the selection only if the pointer ends on the same item.
 */
package com.evrabex.window.layout;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 绝对坐标布局，可任意位置添加
 */

public class AbsoluteLayout extends Layout {

	/**
	 * Screen origin and size of the layout; item rectangles are offsets from its x and y.
	 */
	protected Rectangle drawRect;
	protected ILayoutBackground background;
	protected IAbsoluteLayoutItem item;
	protected ArrayList array;
	/**
	 * Index of the item under the pointer, or -1.
	 */
	protected int pressedID;
	/**
	 * Item chosen by the last press, or -1; cleared on release if the pointer moved off it.
	 */
	protected int selectedID;
	protected boolean isPressed;

	public AbsoluteLayout(IAbsoluteLayoutItem item) {
		this(null, item);
	}

	public AbsoluteLayout(ILayoutBackground background,
			IAbsoluteLayoutItem item) {
		drawRect = new Rectangle();
		array = new ArrayList(3, 1);
		this.background = background;
		this.item = item;
		pressedID = -1;
		selectedID = -1;
	}

	public void addItem(int x, int y, int w, int h) {
		addItem(new Rectangle(x, y, w, h));
	}

	public void addItem(Rectangle rectangle) {
		array.addElement(rectangle);
	}

	@Override
	public void draw(Graphics g) {
		if (background != null) {
			background.drawBackground(g, drawRect.x, drawRect.y, drawRect.w,
					drawRect.h);
		}
		int startX = drawRect.x;
		int startY = drawRect.y;
		for (int i = 0; i < array.size(); i++) {
			drawItem(g, i, startX, startY);
		}

	}

	protected void drawItem(Graphics g, int index, int originX, int originY) {
		Rectangle rectangle;
		rectangle = (Rectangle) array.elementAt(index);
		item.drawLayoutItem(g, index, originX + rectangle.x, originY
				+ rectangle.y, rectangle.w, rectangle.h, false);

	}

	@Override
	public Rectangle getDrawRect() {
		return drawRect;
	}

	/**
	 * Converts to layout-relative coordinates and returns the lowest index hit, so earlier items
	 * win where rectangles overlap; -1 when none contains the point.
	 */
	public int getIndex(int x, int y) {
		int startX = x - drawRect.x;
		int startY = y - drawRect.y;
		for (int i = 0; i < array.size(); i++) {
			if (checkButtonPress(i, startX, startY)) {
				return i;
			}
		}
		return -1;
	}

	protected boolean checkButtonPress(int i, int absoluteX, int absoluteY) {
		return Rectangle.isIn(absoluteX, absoluteY, (Rectangle) array
				.elementAt(i));
	}

	public Rectangle getRectangle(int index) {
		return (Rectangle) array.elementAt(index);
	}

	public int getSelectedID() {
		return selectedID;
	}

	public boolean isPressed() {
		return isPressed;
	}

	public void pointerDragged(int x, int y) {
		pressedID = getIndex(x, y);
	}

	public void pointerPressed(int x, int y) {
		isPressed = true;
		pressedID = getIndex(x, y);
		selectedID = pressedID;
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			if (selectedID != pressedID) {
				selectedID = -1;
			}
			pressedID = -1;
			isPressed = false;
		}
	}

	public void removeALl() {
		array.removeAllElements();
	}

	public void setDrawRect(int x, int y, int w, int h) {
		drawRect.x = x;
		drawRect.y = y;
		drawRect.w = w;
		drawRect.h = h;
	}

	// 设置布局数据
	public void setIAbsoluteLayoutItem(IAbsoluteLayoutItem item) {
		this.item = item;
	}

	public void updateRect(int x, int y, int w, int h, int index) {
		Rectangle rect = new Rectangle(x, y, w, h);
		array.setElementAt(rect, index);
	}

}
