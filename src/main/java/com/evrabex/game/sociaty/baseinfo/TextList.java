/*
 * Shows a block of text wrapped to the rectangle's width as a scrollable list with one wrapped
 * line per row. The text is parsed once into MultiText lines. RectList handles layout, scrolling
 * and touch, and calls back into drawLine for each visible row. updateStr reparses the text and
 * resets the row count without rebuilding the list.
 */
package com.evrabex.game.sociaty.baseinfo;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextList extends Control implements IListDrawLine {

	private MultiText mt;
	private RectList rectList;
	private Rectangle rect;
	private Font font;
	private int textColor;

	public TextList(String text, Rectangle rect, Font f, boolean canRoll) {
		this.font = f;
		this.rect = rect;
		mt = MultiText.parse(text, f, rect.w);
		rectList = new RectList(rect.x, rect.y, rect.w, rect.h,
				mt.getLineCount(), f.getHeight(), canRoll);
		rectList.setListDrawLine(this);
	}

	public void updateStr(String summary) {
		mt = MultiText.parse(summary, font, rect.w);
		rectList.resumeCount(mt.getLineCount());
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}

	@Override
	public void doing() {
		rectList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		// The list handles the press first, but the return value comes from the base Control, not
		// from the list.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isSelect) {
		g.setFont(font);
		// Skips any index past the parsed line count, so the list can ask for more rows than the
		// text has.
		if (index < mt.getLineCount()) {
			mt.drawLine(g, index, x, y, textColor);
		}
		// Restores the small font so later drawing on the shared Graphics does not keep this
		// list's font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	public Rectangle getRect() {
		return rect;
	}

	public void destroy() {
		rectList.destroy();
	}
}
