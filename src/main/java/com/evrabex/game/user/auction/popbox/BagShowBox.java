/*
 * Bag picker popup for choosing an item to put up for auction. BagShow lists the bag, accepts
 * single clicks only, and shows only items whose base is not bound. Clicking an item opens an
 * AuctionItemBox with the bid button inside a TipActivity, reusing the box if one exists. A
 * negative index destroys the box instead. When the box reports FLAG_BID, this popup destroys it
 * and sends the item's key to its own listener as event 0. Any event other than 0 only drops the
 * reference to the box.
 */
package com.evrabex.game.user.auction.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class BagShowBox extends PopBox implements IEventCallback {

	private BagShow bagShow;
	private AuctionItemBox itemBox;

	public BagShowBox() {
		// The bag grid starts 10 px inside the box rectangle set below, which begins at 400, 82.
		bagShow = new BagShow(BagItems.getInstance(), 410, 92, this);
		bagShow.setItemCheck(new ICheckItemValue() {
			public boolean checkItemValue(ItemValue itemValue) {
				if (!itemValue.getItemBase().isBind()) {
					return true;
				}
				return false;
			}
		});
		bagShow.init();
		bagShow.setOnlySingleClick(true);
		boxes.loadBoxQ5();
		setNoShadow(true);
		setBoxRectangle(400, 82, 380, 310);
	}

	public void destroy() {
		super.destroy();
		bagShow.destroy();
		bagShow = null;
		if (itemBox != null) {
			itemBox.destroy();
			itemBox = null;
		}
	}

	public void doing() {
		super.doing();
		bagShow.doing();
	}

	public void draw(Graphics g) {
		super.draw(g);
		bagShow.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 57, rectX, rectY, rectW, rectH);
	}

	public void eventCallback(EventResult result, Object data) {
		if (result.event == 0) {
			// 返回装备的位置
			if (data == bagShow) {
				if (result.value < 0) {
					if (itemBox != null) {
						itemBox.destroy();
						itemBox = null;
					}
					return;
				}
				// result.value indexes the bag's item array. A null entry opens no box.
				ItemValue newIV = bagShow.getItemsArray().getByIndex(result.value);
				if (newIV != null) {
					int ibx = rectX;
					if (itemBox == null) {
						itemBox = new AuctionItemBox(newIV);
						itemBox.setOnlySelfPress(false);
						// The detail box sits 280 px left of this popup's left edge, so rectX 400
						// places it at 120.
						itemBox.setLocation(ibx - 280);
					} else {
						itemBox.resumeValue(ibx - 280, newIV);
					}
					// Initialising with FLAG_BID makes the bid button the one the box later
					// reports back through eventCallback.
					itemBox.init(AuctionItemBox.FLAG_BID);
					activity.show(new TipActivity(itemBox, this));
				}
			} else {
				if (data == itemBox) {
					if (result.value == AuctionItemBox.FLAG_BID) {
						// The item value is read first because destroying the box clears the only
						// reference to it.
						ItemValue itemValue = itemBox.getItemValue();
						if (itemBox != null) {
							itemBox.destroy();
							itemBox = null;
						}
						eventCallback.eventCallback(new EventResult(0, itemValue.getKey()), this);
					}
				}
			}
		} else {
			itemBox = null;
		}
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		bagShow.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		// The bag sees the press before PopBox handles it.
		bagShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		bagShow.pointerReleased(x, y);
		super.pointerReleased(x, y);
	}

}
