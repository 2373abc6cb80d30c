/*
 * Small popup offering three auction durations, 8, 24 and 48 hours, as stacked 20-px buttons in an
 * 80x71 box at the given position. ButtonLayout calls drawLayoutItem to draw each label and
 * eventCallback when a button is clicked. The clicked index (0, 1 or 2) goes to this popup's
 * listener as event 0, then the popup closes. The receiver has to map that index back to hours
 * itself.
 */
package com.evrabex.game.user.auction.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectAuctionTime extends PopBox implements IAbsoluteLayoutItem, IEventCallback {

	private Image imgBoxBg;
	private ButtonLayout btnLayout;
	private int selectType;

	public SelectAuctionTime(int selectType, int x, int y) {
		this.selectType = selectType;
		imgBoxBg = ImagesUtil.createImage(R.drawable.auction_icos_4);
		rectX = x;
		rectY = y;
		rectW = 80;
		rectH = 71;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		btnLayout.setIEventCallback(this);
		// The buttons sit at offsets 5, 25 and 45, so the last one ends at 65, inside the 71-px
		// height.
		for (int i = 0; i < 3; i++) {
			btnLayout.addItem(0, 5 + i * 20, 80, 20);
		}
		setNoShadow(true);
	}

	public void destroy() {
		super.destroy();
		imgBoxBg.recycle();
		imgBoxBg = null;
	}

	public void draw(Graphics g) {
		super.draw(g);
		HighGraphics.drawImage(g, imgBoxBg, rectX, rectY, 7, 81, 80, 71);
		btnLayout.draw(g);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean flag) {
		// 0-8小时，1-24小时，2-48小时
		String time = "";
		// Any index other than 0, 1 or 2 draws only the hours suffix.
		switch (index) {
		case 0:
			time = "8";
			break;
		case 1:
			time = "24";
			break;
		case 2:
			time = "48";
			break;
		}
		// The label is centred horizontally and drawn 10 px above the button's vertical middle.
		HighGraphics.drawString(g, time + Strings.getString(R.string.hours), x + w / 2, y + h / 2 - 10, Graphics.HCENTER, 0xffffff);
	}

	public void eventCallback(EventResult result, Object data) {
		if (data == btnLayout && result.event == 0) {
			// A negative value means no button was hit, so the popup stays open.
			if (result.value > -1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, result.value), this);
				}
				closeBox();
			}
		}
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		// The buttons see the press before PopBox handles it, and PopBox's result is what gets
		// returned.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}
