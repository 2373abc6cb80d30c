/*
 * Builds a scrollable help popup from a string array: entry 0 becomes a bold title and the
 * remaining entries become the body. The box size is fixed at construction from the wrapped line
 * counts. init then places a RectList under the title that calls drawLine for each visible body
 * line. doing and pointer events go to that list.
 */
package com.evrabex.game.user.item.protect.popbox;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.BoxDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpBox extends BoxDraw implements IListDrawLine
{
	public static final byte TYPE_STRENGTH = 1;
	public static final byte TYPE_INLAY = 2;
	public static final byte TYPE_CHANGE = 3;
	public static final byte TYPE_MEL = 4;
	public static final byte TYPE_APPEND = 5;

	private Image imgHelpLine;
	private MultiText titleMt, contentMt;
	private int width = 290;
	private int titleHeight;
	private RectList contentList;

	public HelpBox() {
		super(null);

		imgHelpLine = ImagesUtil.createImage(R.drawable.smithy_help_line);

		initHelpInfo();
	}

	/**
	 * Both heights are line counts times the small font height, with 20 added to the title. With a
	 * 16-pixel font, 2 title lines and 30 body lines give 52 + 480 = 532, which the cap cuts to
	 * 380, so the body list scrolls.
	 */
	private void initHelpInfo() {
		String[] strResource = Strings.getStringArray(R.array.bag_protect_help);
		String titleStr = new StringBuffer().append(strResource[0]).toString();
		StringBuffer desc = new StringBuffer();
		// Starts at 1 because entry 0 is the title; a "/m" marker is appended after every body
		// entry before parsing.
		for (int i = 1; i < strResource.length; i++) {
			desc.append(strResource[i]);
			desc.append("/m");
		}
		String contentStr = desc.toString();
		titleMt = MultiText.parse("       " + titleStr, SimpleUtil.SSMALL_FONT, width + 20);

		contentMt = MultiText.parse(contentStr, SimpleUtil.SSMALL_FONT, width);

		titleHeight = titleMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		titleHeight = titleHeight + 20;
		int contentHeight = contentMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		rect.h = contentHeight + titleHeight;
		if (rect.h > 380)
			rect.h = 380;

		rect.w = width + 20;
	}

	@Override
	public void destroy() {
		super.destroy();
		// contentList exists only after init, hence the null check; doing, draw and the pointer
		// handlers assume init has run.
		if (contentList != null)
			contentList.destroy();

		imgHelpLine.recycle();
		imgHelpLine = null;
	}

	@Override
	public void doing() {
		contentList.doing();
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.clipGame(g);

		g.setFont(SimpleUtil.SSMALL_FONT);
		g.setTextBold(true);
		titleMt.draw(g, rect.x, rect.y, SimpleUtil.SSMALL_FONT_HEIGHT, 0xf6ff);
		g.setTextBold(false);
		// The divider is centred horizontally and sits 9 pixels above the bottom of the title
		// area.
		HighGraphics.drawImage(g, imgHelpLine, rect.x + rect.w / 2, rect.y + titleHeight - 9, Graphics.HCENTER);

		contentList.draw(g);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawLine(Graphics g, int line_index, int x, int y, boolean select) {
		HighGraphics.clipGame(g);

		g.setFont(SimpleUtil.SSMALL_FONT);
		contentMt.drawLine(g, line_index, x, y, 0xffffff);
	}

	@Override
	protected void init() {
		// The list starts just below the title and takes the rest of the capped height, one row
		// per wrapped body line.
		contentList = new RectList(rect.x, rect.y + titleHeight, width, rect.h - titleHeight, contentMt.getLineCount(),
				SimpleUtil.SSMALL_FONT_HEIGHT);
		contentList.setListDrawLine(this);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		contentList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		contentList.pointerPressed(x, y);

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		contentList.pointerReleased(x, y);
	}
}
