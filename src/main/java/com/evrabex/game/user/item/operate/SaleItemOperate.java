/*
 * Sells an item after asking the player. A stack first goes through a count picker limited to 1 up
 * to the stack size, then a confirmation box shows the total as unit money times count.
 * eventCallback routes on which dialog sent the result: a confirm reports event 0 to the caller,
 * and a cancel in either dialog reports event 1. No sale request is sent here, so the caller acts
 * on the result.
 */
package com.evrabex.game.user.item.operate;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;

public class SaleItemOperate extends ItemOperate implements IEventCallback {

	private NumberInputBox inputBox;
	
	public SaleItemOperate(ItemValue value, IEventCallback callback,
			Activity activitys) {
		super(value, callback,activitys);
		// The picker opens on the full stack count, with both ends of its range set below.
		inputBox = new NumberInputBox(value.getCount(), Strings.getString(R.string.bag_choose_sale_count));
		inputBox.setVisible(true);
		inputBox.setMaxValue(value.getCount());
		inputBox.setMinValue(1);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// A confirm destroys mb before notifying, while a cancel only drops the reference.
		if (sender == mb) {
			if (result.event == 0) {
				Debug.i("ItemInfoBox.出售了物品" + item.getItemBase().getName() + "*"
						+ item.getCount());
				mb.destroy();
				mb = null;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0),this);
				}
			} else {
				mb = null;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1),this);
				}
			}
		} else if (sender == inputBox) {
			if (result.event == 0) {
				// The picked count is narrowed to a byte and stored on the held item, so the price
				// follows it: money 20 and count 3 give 60.
				item.setCount((byte) result.value);
				mb = new MessageBox();
				mb.init("你将获得" + item.getItemBase().getName() + "道具售价"
						+ item.getItemBase().getMoney() * item.getCount()
						+ "金币,是否出售？", (byte) 1, 63231);
				if (inputBox != null) {
					inputBox.destroy();
					inputBox = null;
				}
				activity.show(new TipActivity(mb,this));
			} else {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1),this);
				}
			}
		}
	}

	@Override
	public void clean() {
		if (inputBox != null) {
			inputBox.clean();
		}
		super.clean();
	}

	@Override
	public void operate(int itemFlag) {
		// A single item skips the picker and goes straight to confirmation.
		if (item.getCount() > 1) { 
			activity.show(new TipActivity(inputBox,this));
		} else {
			mb = new MessageBox(this);
			mb.init("你将获得" + item.getItemBase().getName() + "道具售价"
					+ item.getItemBase().getMoney() * item.getCount() + "金币,是否出售？",
					(byte) 1, 63231);
			activity.show(new TipActivity(mb,this));
		}
	}
}
