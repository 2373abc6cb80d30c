/*
 * Scrolling list of role names for one type, read on every draw from the shared SociatyHandler
 * data. RectList handles layout and input and calls drawLine for each row. The owner forwards
 * lifecycle, drawing and pointer calls. The two remove methods edit the handler's roles entry for
 * currType directly, so the next draw and every other reader of that data see the change.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.mult;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;

public class SDupRoleList extends Control implements IListDrawLine, IEventCallback {

	private RectList rectList;

	private Rectangle rect;
	private byte currType;

	private SociatyHandler sociatyHandler;

	public SDupRoleList(Rectangle rect, byte currType) {
		this.rect = rect;
		this.currType = currType;

		rectList = new RectList(this.rect.x, this.rect.y, this.rect.w, this.rect.h, 30, 30, false);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		// The handler is fetched once, and every later read goes through multRole.roles, so role
		// contents are not cached in this class.
		sociatyHandler = ConnPool.getSociatyHandler();
	}

	@Override
	public void destroy() {
		rectList.destroy();
	}

	@Override
	public void doing() {
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	@Override
	public void drawLine(Graphics g, int line, int x, int y, boolean isSelected) {
		// Rows at or beyond the current role count draw nothing.
		if (line < sociatyHandler.multRole.roles.get(currType).size()) {
			// The name is centred horizontally and vertically in green. With a 30-pixel line and a
			// 16-pixel font, the text starts (30 - 16) / 2 = 7 pixels down.
			HighGraphics.drawString(g, sociatyHandler.multRole.roles.get(currType).get(line).name, x
					+ rectList.getRectArea().w / 2, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					1, 0x00ff00);
		}
	}

	@Override
	public void eventCallback(EventResult er, Object obj) {

	}

	/** 通过角色id删除 **/
	public void removePeopleById(int roleId) {
		// Only the first role with a matching id is removed. Breaking right away avoids walking
		// indexes that shifted after the removal, and an unknown id changes nothing.
		for (int i = 0; i < sociatyHandler.multRole.roles.get(currType).size(); i++) {
			if (sociatyHandler.multRole.roles.get(currType).get(i).id == roleId) {
				sociatyHandler.multRole.roles.get(currType).remove(i);
				break;
			}
		}
	}

	/** 删除某个人 **/
	public void removePeopleByIndex(int index) {
		// No bounds check is made here, so callers must pass an index inside the current list.
		sociatyHandler.multRole.roles.get(currType).remove(index);
	}
}
