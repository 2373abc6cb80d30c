/*
 * Popup panel for choosing a bugle: it refreshes AllBugleLists from the bag, shows it in a
 * BugleListShow, and keeps the chosen name in defBugle. Row picks from the list are stored and
 * forwarded to this panel's listener as event 0 with the row index. Button 0 of the ButtonLayout
 * is forwarded as event 0 with value 0. A release outside the panel sends event 1.
 */
package com.evrabex.game.user.chat.allbugle;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CBugleList extends Control implements IAbsoluteLayoutItem,
		IEventCallback {

	private ButtonLayout btnLayout;

	private Rectangle rect;
	private BugleListShow recentShow;
	private String defBugle;
	private Image chat_text10;

	private Boxes boxes;
	private long showTime;
	private boolean showEdit;

	public CBugleList(String str, int x, int y) {
		// Must run before BugleListShow is built, because the list reads its row count only once,
		// in its constructor.
		AllBugleLists.getInstance().update();
		chat_text10 = ImagesUtil.createImage(R.drawable.ui_lt_lblb);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		rect = new Rectangle(x, y, 164, 182);
		// The list sits 7 px in and 28 px down, below the title image drawn at rect.y + 16.
		recentShow = new BugleListShow(rect.x + 7, rect.y + 28);
		recentShow.setIEventCallback(this);
		defBugle = str;
		boxes = new Boxes();
		boxes.loadChat1();
		init();
	}

	private void init() {
		showEdit = true;
		showTime = System.currentTimeMillis();
	}

	public void destroy() {
		chat_text10.recycle();
		chat_text10 = null;
		btnLayout.removeALl();
		
		recentShow.destroy();
		
		boxes.destroyChat1();
	}

	public void doing() {
		// Runs once, on the first frame more than 400 ms after init(); clearing showEdit stops it
		// from running again.
		if (showEdit && System.currentTimeMillis() - showTime > 400) {
			showEdit = false;
			// A non-empty default passed to the constructor is left as it is.
			if (defBugle == null || defBugle.equals("")) {
				if (RecRoleLists.getInstance().getSize() > 0) {
					defBugle = RecRoleLists.getInstance().getRoleByIndex(0).name;
				}
				defBugle = "";
			}
		}

		recentShow.doing();
		
	}

	public void draw(Graphics g) {
		boxes.draw(g, (byte) 44, rect.x, rect.y, rect.w, rect.h);
		HighGraphics.drawImage(g, chat_text10, rect.x + rect.w / 2, rect.y + 16,
				Graphics.HCENTER | Graphics.VCENTER);

		btnLayout.draw(g);

		recentShow.draw(g);
	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean select) {
	 
	}

	public void eventCallback(EventResult event, Object object) {
		if (object == btnLayout) {
			switch (event.event) {
			case 0:
				switch (event.value) {
				case 0:
					if (eventCallback != null) {
						eventCallback.eventCallback( new EventResult(0, 0),this);
					}
					break;
				}
				break;
			}
		} else if (object == recentShow) {
			// Only event 0 is handled. Event 1, which the list sends for a release inside this
			// panel but outside the list area, is ignored.
			switch (event.event) {
			case 0:
				// An empty name means index -1, so nothing is stored or forwarded.
				if (!recentShow.getSelectName(event.value).equals("")) {
					defBugle = recentShow.getSelectName(event.value);

					if (eventCallback != null) {
						eventCallback.eventCallback( new EventResult(0,
									event.value),this);
					}
				}
				break;
			}
		}
	}

	public Rectangle getRect() {
		return rect;
	}

	/**
	 * Returns the constructor string, the last picked row name, or the value doing() leaves after
	 * its 400 ms check.
	 */
	public String getSelectName() {
		return defBugle;
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		recentShow.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		recentShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		// Releases outside the panel never reach the list, so only this panel reports event 1 for
		// them.
		if(Rectangle.isIn(x, y, rect)){
			btnLayout.pointerReleased(x, y);
			recentShow.pointerReleased(x, y);
		}
		else{
			if(eventCallback !=null){
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
