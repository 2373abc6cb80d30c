/*
 * Tab strip: a button layout whose selection persists, starting at item 0, and which forwards
 * doing, draw and pointer events to an optional content control. A tab becomes selected only when
 * press and release land on the same item, and the selected tab is drawn last so it overlaps its
 * neighbours.
 */
package com.evrabex.window.layout;

import com.evrabex.common.Rectangle;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class TabChange extends ButtonLayout {

	protected Control tabContent;
	protected int oldID;

	public TabChange(ILayoutBackground background, IAbsoluteLayoutItem item) {
		super(background, item);
		// Unlike the parent, a tab is selected from the start.
		selectedID = 0;
	}

	public void doing() {
		if (tabContent != null) {
			tabContent.doing();
		}
	}

	@Override
	public void draw(Graphics g) {
		if (background != null) {
			background.drawBackground(g, drawRect.x, drawRect.y, drawRect.w,
					drawRect.h);
		}
		int startX = drawRect.x;
		int startY = drawRect.y;
		// 先绘制没有选中的项
		for (int i = 0; i < array.size(); i++) {
			if (selectedID != i) {
				drawItem(g, i, startX, startY);
			}
		}
		// Drawn after the others so it sits on top of any overlap.
		if (selectedID > -1) {
			drawItem(g, selectedID, startX, startY);
		}
		if (tabContent != null) {
			tabContent.draw(g);
		}
	}

	@Override
	protected void drawItem(Graphics g, int index, int originX, int originY) {
		// Items show highlighted when selected or currently pressed.
		if (((Boolean) visiableArray.elementAt(index)).booleanValue()) {
			Rectangle rectangle = (Rectangle) array.elementAt(index);
			if (item != null) {
				item
						.drawLayoutItem(g, index, originX + rectangle.x,
								originY + rectangle.y, rectangle.w, rectangle.h,
								(index == selectedID || index == pressedID));
			}
			if (!isPressed && index == pressedID) {
				pressedID = -1;
			}
		}
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (tabContent != null) {
			tabContent.pointerDragged(x, y);
		}
	}

	public void pointerPressed(int x, int y) {
		isPressed = true;
		pressedID = getIndex(x, y);
		// oldID remembers the item under the initial press; a drag that changes pressedID cancels
		// the selection on release.
		oldID = pressedID;
		if (tabContent != null) {
			tabContent.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			if (oldID > -1 && oldID == pressedID) {
				selectedID = oldID;
				pressCallback();
			}
			isPressed = false;
		}
		if (selectedID > -1 && selectedID == pressedID) {
			oldID = selectedID;
		}
		if (tabContent != null) {
			tabContent.pointerReleased(x, y);
		}
	}

	public void setSelectedID(int id) {
		selectedID = id;
	}

	public void setTabContent(Control tabContent) {
		this.tabContent = tabContent;
	}

}
