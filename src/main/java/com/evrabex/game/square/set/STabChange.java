/*
 * Two-option segmented switch on a 155 by 40 bar. A TabChange lays out the items and calls back
 * into this class to paint each one and to report selection. A tab event 0 is re-sent to this
 * control's own callback as EventResult(0, value), with this as the source. Subclasses change the
 * item count by overriding init().
 */
package com.evrabex.game.square.set;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class STabChange extends Control implements IEventCallback, IAbsoluteLayoutItem {

	/** 显示状态 */
	public static final byte STATE_OPEN = 0x0;
	/** 隐藏状态 */
	public static final byte STATE_CLOSE = 0x1;

	protected Image set_btn;
	private Image set_bg2;
	protected TabChange tabChange;
	protected Rectangle rect;

	public STabChange(int x, int y, byte state) {
		rect = new Rectangle(x, y, 155, 40);
		set_bg2 = ImagesUtil.createImage(R.drawable.set_bg2);
		set_btn = ImagesUtil.createImage(R.drawable.set_btn);
		tabChange = new TabChange(null, this);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		init();
		// Runs after init() because the state is used as an item index: STATE_OPEN selects the
		// first item and STATE_CLOSE the second.
		tabChange.setSelectedID(state);
	}

	@Override
	public void destroy() {
		set_bg2.recycle();
		set_bg2 = null;
		set_btn.recycle();
		set_btn = null;
	}

	@Override
	public void doing() {

	}

	@Override
	public void draw(Graphics g) {
		// The bar is drawn as three slices of set_bg2: a 13-pixel left cap, a middle filled across
		// rect.w - 27 pixels from a 15-pixel source strip at x 14, and a 14-pixel right cap taken
		// from x 30.
		HighGraphics.drawImage(g, set_bg2, rect.x, rect.y, 0, 0, 13, 40);
		HighGraphics.drawFillImage(g, set_bg2, rect.x + 13, rect.y, rect.w - 14 - 13, 40, 14, 0, 15, 40);
		HighGraphics.drawImage(g, set_bg2, rect.x + rect.w - 14, rect.y, 30, 0, 14, 40);
		tabChange.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
		// set_btn holds two frames side by side. The left half is always drawn, and for the
		// selected item the right half is laid over it 3 pixels further left.
		HighGraphics.drawImage(g, set_btn, x + w / 2 + 20, y + h / 2, 0, 0, set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		if (selected) {
			HighGraphics.drawImage(g, set_btn, x + w / 2 + 20 - 3, y + h / 2, set_btn.getWidth() / 2, 0, set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		}
	}

	@Override
	public void eventCallback(EventResult e, Object data) {
		if (data == tabChange) {
			if (e.event == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, e.value), this);
				}
			}
		}
	}

	protected void init() {
		tabChange.addItem(rect.x, rect.y, rect.w / 2, rect.h);
		tabChange.addItem(rect.x + rect.w / 2, rect.y, rect.w / 2, rect.h);
	}

	@Override
	public void pointerDragged(int x, int y) {
		tabChange.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		tabChange.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		tabChange.pointerReleased(x, y);
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
