/*
 * Pop-up shown when entry is refused: a fixed 230 by 120 info box at the given position, drawing a
 * centred red-outlined title over its buttons and the passed message below it.
 */
package com.evrabex.game.duplicate.popbox;

import com.evrabex.resource.UIUtil;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;

/**
 * 副本进入弹出窗
 * 
 * 
 */
public class DuplicateMessage extends InfoBox {

	private String msg;
	
	public DuplicateMessage(int cx, int cy, String msg) {
		super();
		rectX = cx;
		rectY = cy;
		this.msg = msg;
		init((byte) 0);
	}
	@Override
	protected void initRect() {
		rectW = 230;
		rectH = 120;
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
		UIUtil.drawTraceString(g, "无法进入", 0, rectX + rectW / 2, rectY + 10, 0xf44224, 0x681206, 1);
		// The message begins 35 px in from the box's left edge and 60 px down, under the title
		// drawn 10 px from the top.
		UIUtil.drawTraceString(g, msg,  0, rectX+35, rectY + 60, 0xffffff, 0x754c24);
	}
}
