/*
 * Shows up to three sign-in gift slots, filled from the `signTimesAward` of the shared
 * `PodiumHandler`, inside a framed box. When that award's `vipLevel` is above zero, it also draws
 * an extra badge. The full-screen `ButtonLayout` calls back into this control twice:
 * `drawLayoutItem` paints each slot, and `eventCallback` reports taps. A tap on a slot opens an
 * `ItemInfoBox` for that gift inside a `TipActivity`. When that box reports back, it is destroyed,
 * and the next tap can open a new one.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MpSignInGiftItem extends Control implements IAbsoluteLayoutItem,
		IEventCallback {

	/**
	 * `item_bg` is a two-frame strip of 82x82 cells, where source x 0 is normal and 82 is pressed.
	 * `ui_qd_icon_no` is a strip of 32x26 cells indexed by VIP level.
	 */
	private Image item_bg, ui_qd_icon_no, ui_qd_double;

	private Activity activityView;

	private PodiumHandler podiumHandler;

	private ButtonLayout btnLayout;

	private Boxes boxes;

	private ItemInfoBox itemInfoBox;

	/**
	 * Reassigned on every `drawLayoutItem` call, so it only holds the last slot drawn.
	 */
	private ItemValue iv;

	public MpSignInGiftItem(Activity activityView) {
		this.activityView = activityView;
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		ui_qd_icon_no = ImagesUtil.createImage(R.drawable.ui_qd_icon_no);
		ui_qd_double = ImagesUtil.createImage(R.drawable.ui_qd_double);

		podiumHandler = ConnPool.getPodiumHandler();
		// The layout covers the whole screen and calls back into this control, both for drawing
		// its items and for tap events.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImg26();
		// Must run after `btnLayout` exists, because `init` adds the slot hit areas to it.
		init();
	}

	// 初始化
	private void init() {
		// Three 55x55 hit areas spaced 61 px apart. Their add order (0, 1, 2) is the index used
		// both in `drawLayoutItem` and as `result.value`, which maps straight to the `giftItems`
		// positions.
		btnLayout.addItem(102, 327, 55, 55);
		btnLayout.addItem(163, 327, 55, 55);
		btnLayout.addItem(224, 327, 55, 55);
	}

	/**
	 * Nulls the images and `boxes`, so `draw` and `drawLayoutItem` must not run after this.
	 */
	public void destroy() {
		item_bg.recycle();
		item_bg = null;

		ui_qd_icon_no.recycle();
		ui_qd_icon_no = null;

		ui_qd_double.recycle();
		ui_qd_double = null;

		boxes.destroyBoxImg26();
		boxes = null;

		btnLayout.removeALl();
	}

	public void doing() {

	}

	public void draw(Graphics g) {
		// The frame spans x 92 to 290, which encloses the three slots from x 102 to 279.
		boxes.draw(g, (byte) 51, 92, 324, 198, 65);
		btnLayout.draw(g);
		// The badge cell is chosen by VIP level: for example, `vipLevel` 3 gives source x (3-1)*32
		// = 64.
		if (podiumHandler.signTimesAward != null
				&& podiumHandler.signTimesAward.vipLevel > 0) {
			HighGraphics.drawImage(g, ui_qd_double, 87, 312);
			HighGraphics.drawFillImage(g, ui_qd_icon_no, 81, 334, 32, 26,
					(podiumHandler.signTimesAward.vipLevel - 1) * 32, 0, 32, 26);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean pressed) {
		HighGraphics.clipGame(g);
		// An index at or beyond the gift list size draws nothing, so fewer than three gifts leave
		// empty slots.
		if (podiumHandler.signTimesAward != null
				&& podiumHandler.signTimesAward.giftItems.size() > index) {
			iv = podiumHandler.signTimesAward.giftItems.get(index); // 0/1/2
			if (iv != null)
				switch (index) {
				case 0:
					// The 82 px frame is offset by -14/-12 so it sits around the 55 px slot.
					// Pressed state picks the second frame.
					HighGraphics.drawImage(g, item_bg, x - 14, y - 12,
							pressed ? 82 : 0, 0, 82, 82);
					iv.draw(g, x + 26, y + 28, true);
					// The count is shown only when above 1, truncated to an int.
					if (iv.getItemBase().getCount() > 1) {
						HighGraphics.drawString(g,
								"" + (int) iv.getItemBase().getCount(), x + 42,
								y + 38, 1, 0xFFFFFF);
					}
					break;
				case 1:
					HighGraphics.drawImage(g, item_bg, x - 14, y - 12,
							pressed ? 82 : 0, 0, 82, 82);
					iv.draw(g, x + 26, y + 28, true);
					if (iv.getItemBase().getCount() > 1) {
						HighGraphics.drawString(g,
								"" + (int) iv.getItemBase().getCount(), x + 42,
								y + 38, 1, 0xFFFFFF);
					}
					break;
				case 2:
					HighGraphics.drawImage(g, item_bg, x - 14, y - 12,
							pressed ? 82 : 0, 0, 82, 82);
					iv.draw(g, x + 26, y + 28, true);
					if (iv.getItemBase().getCount() > 1) {
						HighGraphics.drawString(g,
								"" + (int) iv.getItemBase().getCount(), x + 42,
								y + 38, 1, 0xFFFFFF);
					}
					break;
				}
		}
	}

	public void eventCallback(EventResult result, Object target) {
		if (target == btnLayout) {
			// The null check on `itemInfoBox` keeps a second box from opening while one is already
			// shown.
			if (itemInfoBox == null && podiumHandler.signTimesAward != null
					&& podiumHandler.signTimesAward.giftItems.size() > 0) {
				final int index = result.value;
				if (podiumHandler.signTimesAward.giftItems.size() > index) {
					itemInfoBox = new ItemInfoBox(
							podiumHandler.signTimesAward.giftItems.get(index),
							eventCallback);
					itemInfoBox.init((byte) 0);
					activityView.show(new TipActivity(itemInfoBox, this));
				}
			}
		} else if (target == itemInfoBox) {
			// Clearing the field re-enables taps on the slots.
			itemInfoBox.destroy();
			itemInfoBox = null;
		}
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// Returns the superclass result whatever the layout did with the press.
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}
}
