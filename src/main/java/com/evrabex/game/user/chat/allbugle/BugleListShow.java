/*
 * Scrollable list panel showing each bagged bugle's name and count from AllBugleLists. A RectList
 * handles scrolling and selection and calls back into drawLine for each row. A row pick arrives as
 * RectList event 0 and is passed on to this control's listener as event 0 with the row index. A
 * release outside the panel is reported as event 1.
 */
package com.evrabex.game.user.chat.allbugle;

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
 * 喇叭列表
 *
 */
public class BugleListShow extends Control implements IListDrawLine,
		IEventCallback {

	private RectList rectList;

	private Image chat_bg10 = ImagesUtil.createImage(R.drawable.chat_bg10);

	private Rectangle rect;
	private Boxes boxes;
	public BugleListShow(int x, int y) {
		rect = new Rectangle(x, y, 149, 147);
		// The row count is read only once, here, so AllBugleLists must be updated before
		// construction; rows added later are not shown, and the drawLine guard skips rows that no
		// longer exist.
		rectList = new RectList(x + 6, y + 4, 115, 138, AllBugleLists
				.getInstance().getSize(), 30, false);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		
		boxes = new Boxes();
		boxes.loadBoxImg29();
	}

	public void destroy() {
		chat_bg10.recycle();
		chat_bg10 = null;
		
		rectList.destroy();
		boxes.destroyBoxImg29();
		
	}

	public void doing() {
		rectList.doing();
		
	}

	public void draw(Graphics g) {
		boxes.draw(g, (byte) 58, rect.x, rect.y, rect.w, rect.h);
		rectList.draw(g);
	}

	public void drawLine(Graphics g, int listIndex, int x, int y, boolean select) {
		
		if(listIndex < AllBugleLists.getInstance().getSize()){
			// Selected rows take their background from source y 29 of chat_bg10 and other rows
			// from y 4, each a 115 by 25 slice.
			HighGraphics.drawImage(g, chat_bg10, x, y + 2, 5, select ? 29 : 4,
					115, 25);
			// The name is centred in the list width, and like the count it is moved down by half
			// the spare line height so it sits vertically centred.
			HighGraphics
					.drawString(g, AllBugleLists.getInstance()
							.getRoleByIndex(listIndex).name,
							x + rectList.getRectArea().w/2,
							y
									+ (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
									/ 2, Graphics.HCENTER,
							select ? 0x00ebfe : 0xffffff);
			HighGraphics.drawString(g, ""
					+ AllBugleLists.getInstance().getRoleByIndex(listIndex).count,
					x + chat_bg10.getWidth()+3, y
							+ (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
							/ 2, Graphics.HCENTER, select ? 0x00ebfe
							: 0xffffff);
		}
	}

	public void eventCallback(EventResult event, Object object) {
		if (object == rectList) {
			switch (event.event) {
			case 0:
				if (eventCallback != null) {
					eventCallback.eventCallback( new EventResult(0,
								event.value),this);
				}
				break;
			}
		}
	}

	/**
	 * Index -1 means nothing is selected and yields an empty string, which CBugleList treats as no
	 * choice.
	 */
	public String getSelectName(int index) {
		return index != -1 ? AllBugleLists.getInstance()
				.getRoleByIndex(index).name : "";
	}

	/**
	 * Returns the entry's count field, or -1 when index is -1.
	 */
	public int getSubType(int index) {
		return index != -1 ? AllBugleLists.getInstance()
				.getRoleByIndex(index).count : -1;
	}

	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if(Rectangle.isIn(x, y, rect)){
			rectList.pointerReleased(x, y);
		}
		else{
			if(eventCallback !=null){
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public void setIEventCallback( IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
