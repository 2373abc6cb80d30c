/*
 * Menu of lineCount equal-height rows painted through an IListDrawLine, with an optional title
 * strip. initMenu stores the geometry; for TYPE_POP_UP it lifts menuY by menuHeight so the menu
 * rises from the given point, with the title just below the last row. Presses and drags track the
 * row under the pointer in pressedIndex, release reports the choice to eventCallback, and draw
 * highlights the tracked row.
 */
package com.evrabex.window.control;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.window.control.list.IListDrawLine;

import javax.microedition.lcdui.Graphics;

public class BaseMenu extends Control {
	/**
	 * 弹出状态
	 */
	public static final short	TYPE_POP_UP		= 0x0001;
	/**
	 * 行高度
	 */
	protected byte				lineHeight;
	/**
	 * 菜单数量
	 */
	protected short				lineCount;
	/**
	 * 菜单 X
	 */
	protected short				menuX;
	/**
	 * 菜单 Y
	 */
	protected short				menuY;
	/**
	 * 菜单宽度
	 */
	protected short				menuWidth;
	/**
	 * 菜单高度
	 */
	protected short				menuHeight;
	/**
	 * 标题高度
	 */
	protected short				titleHeight;
	/**
	 * 按下的 index，即 x，y 对应的菜单 index
	 */
	protected short				pressedIndex;
	/**
	 * 选中的 index，即 x，y 对应的菜单 index
	 */
	protected short				selectedIndex;
	/**
	 * 菜单内容 x，y
	 */
	protected short				itemX;
	protected short				itemY;
	/**
	 * 菜单标题 x，y
	 */
	protected short				titleX;
	protected short				titleY;
	/**
	 * 是否按下
	 */
	protected boolean			isPressed;
	/**
	 * 是否已打开
	 */
	protected boolean			isAppeared;
	/**
	 * 是否有标题
	 */
	protected boolean			isHasTitle;
	/**
	 * 出现的方式，如 TYPE_POP_UP
	 */
	protected short				appearType;
	/**
	 * 菜单内容绘制接口
	 */
	protected IListDrawLine		drawLine;

	public BaseMenu() {
	}

	/**
	 * Can be called before or after initMenu: before it, appearType is still 0, so initItem does
	 * nothing until initMenu runs it again.
	 */
	public void addMenuTitle(int titleHeight) {
		this.titleHeight = (short) titleHeight;
		isHasTitle = true;
		initItem();
	}

	@Override
	public void draw(Graphics g) {
		if (isAppeared) {
			drawBackground(g);
			if (isHasTitle) {
				drawMenuTitle(g, titleX, titleY, menuWidth, titleHeight);
			}
			if (lineCount > 0) {
				for (int i = 0; i < lineCount; i++) {
					int itemPosY = itemY + lineHeight * i;
					g.setColor(0xffffff);
					// Reset before every row so a clip set while drawing one row cannot cut off
					// the next.
					g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					drawMenuItem(g, i, menuX, itemPosY, i == pressedIndex);
					// Once the pointer is up, the highlight lasts one frame and pressedIndex goes
					// back to -1.
					if (!isPressed && i == pressedIndex) {
						pressedIndex = -1;// 恢复
					}
				}
			}
		}
	}

	protected void drawBackground(Graphics g) {
	}

	protected void drawMenuItem(Graphics g, int index, int menuX, int itemPosY,
			boolean pressed) {
		drawLine.drawLine(g, index, menuX, itemPosY, pressed);
	}

	protected void drawMenuTitle(Graphics g, int titleX, int titleY,
			int menuWidth, int titleHeight) {
	}

	public byte getLineHeight() {
		return lineHeight;
	}

	public short getMenuHeight() {
		return menuHeight;
	}

	/**
	 * Returns the first row whose full-width band contains the point, or -1 if none does.
	 */
	protected int getMenuPressedIndex(int x, int y) {
		int itemPosY = -1;
		for (int i = 0; i < lineCount; i++) {
			itemPosY = itemY + lineHeight * i;
			if (Rectangle.isIn(x, y, menuX, itemPosY, menuWidth, lineHeight)) {
				return i;
			}
		}
		return -1;
	}

	public short getMenuWidth() {
		return menuWidth;
	}

	protected void initItem() {
		// When reached from initMenuXY or from addMenuTitle after initMenu, menuY has already been
		// shifted, so itemY and titleY follow the shifted value.
		if (appearType == TYPE_POP_UP) {
			if (isHasTitle) {
				titleX = menuX;
				titleY = (short) (menuY + lineCount * lineHeight);
			}
			itemY = menuY;
		}
	}

	/**
	 * Example for TYPE_POP_UP: menuY 400, menuHeight 120 and four rows of 30 end with menuY and
	 * itemY at 280, rows from 280 to 400 and the title at 400. lineHeight is kept as a byte, so
	 * values above 127 wrap.
	 */
	public void initMenu(int itemCount, int menuX, int menuY, int menuWidth,
			int menuHeight, int lineHeight, int appearType) {
		this.menuWidth = (short) menuWidth;
		this.menuHeight = (short) menuHeight;
		this.menuX = (short) menuX;
		this.menuY = (short) menuY;
		this.lineHeight = (byte) lineHeight;
		pressedIndex = -1;
		lineCount = (short) itemCount;
		isAppeared = true;
		this.appearType = (short) appearType;
		initItem();
		initMenuXY();
	}

	protected void initMenuXY() {
		if (appearType == TYPE_POP_UP) {
			menuY -= menuHeight;// 调整对齐方式
			Debug.i("menu.y=" + menuY);
			// Rows and title follow the shifted menuY.
			initItem();
		}
	}

	protected boolean isTitleSelected(int x, int y) {
		return Rectangle.isIn(x, y, titleX, titleY, menuWidth, titleHeight);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		pressedIndex = (short) getMenuPressedIndex(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// A closed menu ignores presses, so its later release fires nothing.
		if (isAppeared) {
			isPressed = true;
			pressedIndex = (short) getMenuPressedIndex(x, y);
			selectedIndex = pressedIndex;
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (isPressed) {
			// The row match comes from the press and the last drag; the release point is checked
			// only against the title, so a release off the menu with no drag still reports the
			// pressed row. A press and release outside every row both give -1 and still match: the
			// callback gets EventResult(1) on the title, otherwise EventResult(0, -1). Dragging
			// off the pressed row sets pressedIndex to -1 and cancels the event unless the drag
			// returns.
			if (pressedIndex == selectedIndex && eventCallback != null) {
				if (isHasTitle && isTitleSelected(x, y)) {
					eventCallback.eventCallback(new EventResult(1), this);
				} else {
					eventCallback.eventCallback(new EventResult(0,
							selectedIndex), this);
				}
			}
			isPressed = false;
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setListDrawLine(IListDrawLine drawLine) {
		this.drawLine = drawLine;
	}
}
