/*
 * Shows a small panel listing recent chat partners from RecRoleLists and reports taps to its
 * owner. A RectList inside the panel handles scrolling and selection. It calls back into drawLine
 * for each row and into eventCallback on a pick, which is forwarded as event 0 with the row index.
 * A release outside the panel is reported as event 1 and does not reach the list. destroy() frees
 * the row background image, the list and the loaded box graphics.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *	显示最近对聊天角色列表
 */
public class RecentShow extends Control implements IListDrawLine,IEventCallback{

	private Image chat_bg10=ImagesUtil.createImage(R.drawable.chat_bg10);
	private Rectangle rect;
	private RectList rectList;
	private Boxes boxes;
	
	public RecentShow(int x, int y) {
		rect = new Rectangle(x, y, 128, 147);
		// The row count is taken from RecRoleLists once, when the panel is built.
		rectList = new RectList(x+6, y+4, 115, 138, RecRoleLists.getInstance().getSize(), 30, false);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImg29();
	}

	@Override
	public void destroy() {
		chat_bg10.recycle();
		chat_bg10 = null;
		rectList.destroy();
		boxes.destroyBoxImg29();
	}

	@Override
	public void doing() {
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 58, rect.x, rect.y, rect.w, rect.h);
		rectList.draw(g);
	}
	
	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isSelect) {
		// The index check skips rows beyond the current partner count, for example when the shared
		// list was cleared after construction.
		if(index<RecRoleLists.getInstance().getSize()){
			HighGraphics.drawImage(g, chat_bg10, x, y+2, 5, isSelect?29:4, 115, 25);
			// The name is centred across the list width and vertically within the line height, and
			// its colour changes when the row is selected.
			HighGraphics.drawString(g, RecRoleLists.getInstance().getRoleByIndex(index).name, x+rectList.getRectArea().w/2, y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2, 1, isSelect?0xebfe:0xffffff);
		}
	}
	
	/**
	 * @param index 若index==-1，返回空字符串，若为其他值，返回选择的角色名称
	 */
	public String getSelectName(int index){
		return index!=-1?RecRoleLists.getInstance().getRoleByIndex(index).name:"";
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
		if(Rectangle.isIn(x, y, rect)){
			rectList.pointerReleased(x, y);
		}else if(eventCallback!=null){
			eventCallback.eventCallback(new EventResult(1), this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		if(obj==rectList && result.event==0){
			if(eventCallback!=null){
				eventCallback.eventCallback(new EventResult(0,result.value),this);
			}
		}
	}
	
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
