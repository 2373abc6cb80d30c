/*
 * Shows the recent chat texts from RecentInput as tappable rows and reports which one was tapped.
 * The constructor snapshots the message count, wraps each text to the row width as a MultiText,
 * and adds one layout item per row. This control acts as the ButtonLayout's painter and listener.
 * A tap arrives as a layout event; its index is stored and a plain event 0 goes to the owner,
 * which then reads the text with getSelectStr().
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

/**
 *	显示最近输入文本列表
 */
public class RecentMsgShow extends Control implements IAbsoluteLayoutItem,IEventCallback{
	
	private int msgW = 280;
	private MultiText[] mts;
	private ButtonLayout btnLayout;
	private int posX;
	private int posY;
	private int selectIndex;
	
	public RecentMsgShow(int x,int y) {
		posX = x;
		posY = y;
		// The array size is fixed here, so texts added to RecentInput later are not shown until a
		// new instance is built.
		mts = new MultiText[RecentInput.getInstance().getMsgSize()];
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		init();
	}
	
	private void init(){
		for(int i=0;i<mts.length;i++){
			mts[i] = MultiText.parse(RecentInput.getInstance().getMsg(i), SimpleUtil.SMALL_FONT, msgW);
		}
		// Up to three rows are added, one per stored message, each 40 px high. Row i starts at
		// posY+10+40*i, so row 2 starts at posY+90.
		for(int i=0;i<3 && i<mts.length;i++){
			btnLayout.addItem(posX+10, posY+10+i*40, msgW, 40);
		}
	}
	
	public void setIEventCallback(IEventCallback icb){
		eventCallback = icb;
	}
	
	public String getSelectStr(){
		// Reads RecentInput at the stored index, so it relies on that list not having changed
		// since the tap.
		return RecentInput.getInstance().getMsg(selectIndex);
	}
	
	@Override
	public void destroy() {
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width,
			int height, boolean isSelect) {
		HighGraphics.drawRect(g, x, y, width, height, 0xff0000);
		// The clip is one small-font line high and vertically centred in the row, so only the
		// first wrapped line of a long text shows.
		g.clipRect(x, y+(height-SimpleUtil.SMALL_FONT_HEIGHT)/2, width, SimpleUtil.SMALL_FONT_HEIGHT);
		mts[index].draw(g, x, y+(height-SimpleUtil.SMALL_FONT_HEIGHT)/2, SimpleUtil.SMALL_FONT_HEIGHT, 0);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		if(obj==btnLayout && result.event==0){
			selectIndex = result.value;
			if(eventCallback!=null){
				eventCallback.eventCallback(new EventResult(0), this);
			}
		}
	}

}
