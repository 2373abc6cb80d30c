/*
 * Shows the battle log as a scrolling list: each message is wrapped to the list width and its
 * lines go to the front, while RectList handles scrolling and calls drawLine for each visible row.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class SDupMsgList extends Control implements IListDrawLine {

	private Rectangle rect;
	private ArrayList<String> msgs;
	private RectList rectList;
	
	public SDupMsgList(Rectangle r){
		rect = r;
		msgs = new ArrayList<String>();
		rectList = new RectList(rect.x, rect.y, rect.w, rect.h, 0, SimpleUtil.SMALL_FONT_HEIGHT, false);
		rectList.setListDrawLine(this);
	}
	
	public void addBattleMsg(String msg) {
		MultiText mt = MultiText.parse(msg, SimpleUtil.SMALL_FONT, rect.w);
        // Inserting from the last line backwards at index 0 keeps the message's own line order
        // while placing it above older lines: with [a] held, lines x, y give [x, y, a].
        for (int i = mt.getLineCount() - 1; i >= 0; i--) {
        	msgs.add(0, mt.getPartText(i));
        }
        
        // Tells the list its new row count.
        rectList.resumeCount(msgs.size());
	}
	
	@Override
	public void destroy() {
		msgs.clear();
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
	public void drawLine(Graphics g, int key, int dx, int dy, boolean over) {
		// Keys past the stored lines draw nothing.
		if (key < msgs.size()){
			HighGraphics.drawString(g, msgs.get(key), dx, dy, 0x3ae5ff);
		}
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}
}
