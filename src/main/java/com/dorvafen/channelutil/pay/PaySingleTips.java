/*
 * Pop-up box, 400 by 100, that word-wraps its text at 400 px and draws it as a list of rows.
 * init() parses the text into a MultiText and builds a RectList with one row per wrapped line. The
 * list calls drawLine back for each row, so draw() needs init() to have run first.
 */
package com.dorvafen.channelutil.pay;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.BoxDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PaySingleTips extends BoxDraw implements IListDrawLine {

	private Image line;
	private String content;
	private MultiText mt;
	private RectList rectList;
	
	public PaySingleTips(String content) {
		super(null);
		this.content = content;
		rect.w = 400;
		rect.h = 100;
	}
	
	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}


	@Override
	protected void init() {
		line = ImagesUtil.createImage(R.drawable.role_w_line);
		mt = MultiText.parse(content, SimpleUtil.SSMALL_FONT, 400);
		rectList = new RectList(rect.x + 10, rect.y + 20, 400, 100, mt.getLineCount(), SimpleUtil.SSMALL_FONT_HEIGHT);
		rectList.setListDrawLine(this);
	}
	
	
	public void drawLine(Graphics g, int x, int y, int w, boolean disabled) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		mt.drawLine(g, x, y, w, 0xffffffff);
	}

}
