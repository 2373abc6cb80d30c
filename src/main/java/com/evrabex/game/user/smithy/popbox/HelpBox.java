/*
 * Help popup that shows a title and a scrollable body chosen from HelpData by type constant. The
 * constructor wraps both texts and sizes rect. init must run afterwards, because it builds the
 * RectList from rect.h and titleHeight. draw paints the title, a divider and the list, and the
 * list calls drawLine for each visible row. doing, draw and the pointer handlers all use
 * contentList, so they need init to have run.
 */
package com.evrabex.game.user.smithy.popbox;

import com.dorvafen.platform.R;
import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.BoxDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpBox extends BoxDraw implements IListDrawLine {
	public static final byte TYPE_STRENGTH = 1;
	public static final byte TYPE_INLAY = 2;
	public static final byte TYPE_CHANGE = 3;
	public static final byte TYPE_MEL = 4;
	public static final byte TYPE_APPEND = 5;
	public static final byte TYPE_SHIELD = 6;
	public static final byte TYPE_LOGINAWARD = 7;
	public static final byte TYPE_EVOLUTION = 8;
	private RectList contentList;
	private MultiText titleMt;
	private MultiText contentMt;
	private int titleHeight;
	private int width = 290;
	private Image imgHelpLine;

	public HelpBox(byte type) {
		super(null);
		this.imgHelpLine = ImagesUtil.createImage(R.drawable.smithy_help_line);
		initHelpInfo(type);
	}

	/**
	 * An unknown type leaves title and content empty, which gives a one-line-high box.
	 */
	private void initHelpInfo(int type) {
		String title = "";
		String content = "";
		switch (type) {
		case TYPE_STRENGTH:// 强化
			title = HelpData.strengthHelpTitle;
			content = HelpData.strengthHelpContent;
			break;
		case TYPE_INLAY:// 镶嵌
			title = HelpData.inlayHelpTitle;
			content = HelpData.inlayHelpContent;
			break;
		case TYPE_CHANGE:// 转化
			title = HelpData.changeHelpTitle;
			content = HelpData.changeHelpContent;
			break;
		case TYPE_MEL:// 熔练
			title = HelpData.melHelpTitle;
			content = HelpData.melHelpContent;
			break;
		case TYPE_APPEND:// 追加
			title = HelpData.appHelpTitle;
			content = HelpData.appHelpContent;
			break;
		case TYPE_SHIELD:// 屏蔽
			title = HelpData.shieldHelpTitle;
			content = HelpData.shieldHelpContent;
			break;
		case TYPE_LOGINAWARD:
			title = HelpData.loginHelpTitle;
			content = HelpData.loginHelpContent;
			break;
		case TYPE_EVOLUTION:// 进化
			title = HelpData.evolutionHelpTitle;
			content = HelpData.evolutionHelpContent;
			break;
		}
		// The seven-space prefix indents the title. The title wraps at width + 20 (310) and the
		// body at width (290).
		titleMt = MultiText.parse("       " + title, SimpleUtil.SSMALL_FONT, width + 20);
		contentMt = MultiText.parse(content, SimpleUtil.SSMALL_FONT, width);
		// Worked sizes with a 20-pixel line height: a 1-line title gives titleHeight 40, and 20
		// body lines add 400. The total of 440 is then capped to 380.
		titleHeight = titleMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		titleHeight += 20;
		int contentHeight = contentMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		rect.h = contentHeight + titleHeight;
		if (rect.h > 380) {
			rect.h = 380;
		}
		rect.w = width + 20;
	}

	/**
	 * contentList is null-checked because init may not have run. The divider image is recycled and
	 * dropped.
	 */
	public void destroy() {
		super.destroy();
		if (contentList != null) {
			contentList.destroy();
		}
		imgHelpLine.recycle();
		imgHelpLine = null;
	}

	public void doing() {
		contentList.doing();
	}

	public void draw(Graphics g) {
		HighGraphics.clipGame(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		g.setTextBold(true);
		// Title lines are spaced by SSMALL_FONT_HEIGHT, the line height titleHeight reserves.
		titleMt.draw(g, rect.x, rect.y, SimpleUtil.SSMALL_FONT_HEIGHT, 0xf6ff);
		g.setTextBold(false);
		// The divider is centred horizontally 9 pixels above the top of the content list.
		HighGraphics.drawImage(g, imgHelpLine, rect.x + rect.w / 2, rect.y + titleHeight - 9, 1);
		contentList.draw(g);
		// Restores SMALL_FONT so later drawing is not left in the help font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
		HighGraphics.clipGame(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		contentMt.drawLine(g, index, x, y, 0xffffff);
	}

	protected void init() {
		// The list sits directly below the title and fills the remaining capped height, with one
		// row per wrapped body line.
		contentList = new RectList(rect.x, rect.y + titleHeight, width, rect.h - titleHeight, contentMt.getLineCount(), SimpleUtil.SSMALL_FONT_HEIGHT);
		contentList.setListDrawLine(this);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		contentList.pointerDragged(x, y);
	}

	/**
	 * The list sees the press before the base, and the result returned is the base's.
	 */
	public boolean pointerPressed(int x, int y) {
		contentList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		contentList.pointerReleased(x, y);
	}
}
