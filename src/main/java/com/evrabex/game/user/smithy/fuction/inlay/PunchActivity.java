/*
 * Lets the player pick how many of a bag item to use, where the item must have base ptype 4 and
 * subtype 5. The constructor searches the bag. If no such item is held, it swaps in the first
 * entry of ItemSimple's type-3 array and opens a purchase box. Otherwise it opens a number input
 * limited to the held count. The chosen count reaches the owning callback as EventResult(0,
 * count), and then the activity destroys itself. The activity draws only its parent.
 */
package com.evrabex.game.user.smithy.fuction.inlay;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;

import javax.microedition.lcdui.Graphics;

public class PunchActivity extends Activity implements IEventCallback {
	private IEventCallback eventCallback;
	private NumberInputBox inputBox;
	private SmithyBuyItem buyBox;
	private MessageBox mb;
	private ItemValue iv;
	private int count;

	public PunchActivity(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
		iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
			@Override
			public boolean checkItemValue(ItemValue itemValue) {
				return itemValue.getItemBase().getPtype() == (byte) 4 && itemValue.getItemBase().getSubtype() == (byte) 5;
			}
		});
		// From here on iv points to the catalog entry rather than a bag stack, and buyItem prices
		// the purchase from that entry.
		if (iv == null || iv.getCount() <= 0) {// 如果玩家没有开孔钻，则弹出出售开孔钻提示框
			iv = ItemSimple.getInstance().getItemsArrayByType(3).getByIndex(0);
			buyItem();
			return;
		}

		// The input opens preset to the full held count and is capped at the same value, so by
		// default the whole stack is used.
		inputBox = new NumberInputBox(iv.getCount(), Strings.getString(R.string.smithy_use_count));
		inputBox.setMaxValue(iv.getCount());
		show(new TipActivity(inputBox, this));
	}

	/**
	 * Wraps iv in a store entry with exactly one price row, {0, iv.getBuyPrice()}, and shows it in
	 * a SmithyBuyItem. Result events come back to eventCallback through buyBox.
	 */
	protected void buyItem() {
		StoreItemVo vo = new StoreItemVo(iv);
		vo.prices = new int[1][2];
		vo.prices[0][0] = 0;
		vo.prices[0][1] = iv.getBuyPrice();
		buyBox = new SmithyBuyItem(vo, this);
		show(new TipActivity(buyBox, this));
	}

	public void buyItemSuc() {
	}

	public void doing() {
	}

	/**
	 * Event 0 is routed by sender. From mb, value 3 reopens the purchase and value 4 reports count
	 * and closes. From inputBox, the value is clamped and reported. A non-zero event from buyBox
	 * closes the activity only once the box is no longer buying. Any other non-zero event closes
	 * it at once.
	 */
	public void eventCallback(EventResult er, Object data) {
		if (er.event == 0) {
			if (data == mb) {
				if (er.value == 3) {
					mb.destroy();
					mb = null;
					buyItem();
				} else if (er.value == 4) {
					mb.destroy();
					mb = null;
					eventCallback.eventCallback(new EventResult(0, count), this);
					destroy();
				}
			} else if (data == inputBox) {// 返回个数超过钻头数量时取钻头数量
				inputBox.destroy();
				inputBox = null;
				// Clamp example: holding 5 and entering 8 reports 5, while entering 3 reports 3.
				if (er.value > iv.getCount()) {
					count = iv.getCount();
				} else {
					count = er.value;
				}
				eventCallback.eventCallback(new EventResult(0, count), this);
				destroy();
			}
		} else if (data == buyBox) {
			if (!buyBox.isBuying()) {
				destroy();
			}
		} else {
			destroy();
		}
	}

	/**
	 * Valid only after buyItem has run, because buyBox is null when the player already held the
	 * item.
	 */
	public int getBuyCount() {
		return buyBox.getCount();
	}

	public void init() {
	}

	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
	}
}
