/*
 * Runs a purchase flow for the item a pet-bank entry needs, then reports a count to the caller's
 * callback. buyItem works out how many more are needed than the bag holds and opens a quick-buy
 * panel for that many at the item's buy price. eventCallback routes answers from the prompt, input
 * and buy panels: confirmations lead to buyItem, while a cancel, or an input within the held
 * count, is passed on with count.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetBankPo;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;

/**
 * 讯息框讯息与购买道具
 * 
 */
public class PetBankBuyProp implements IEventCallback {

	// 快速购买面板
	private SmithyBuyItem buyBox;
	// 每次默认的购买数
	private int oldInputValue, count;
	/**
	 * Quantity the entry requires, read from the entry's item when constructed.
	 */
	private int needCount;
	public byte Equipflag;
	private PetBankPo petBankPo;
	// 输入面板
	private PetEquipNumInputBox inputBox;
	// 提示框
	private MessageBox messageBox;

	private Activity act;
	private IEventCallback eventCallback;
	private ItemValue itemValue;

	public PetBankBuyProp(Activity act, PetBankPo petBankPo,
			IEventCallback eventCallback) {
		this.act = act;
		this.eventCallback = eventCallback;
		this.petBankPo = petBankPo;
		this.needCount = petBankPo.item.getCount();
		oldInputValue = 0;
		itemValue = petBankPo.item;
	}

	public void buyItem() {
		StoreItemVo item = new StoreItemVo(itemValue);
		// A single price row whose first slot is 0 and whose second slot holds the item's buy
		// price.
		item.prices = new int[1][2];
		item.prices[0][0] = 0;
		item.prices[0][1] = itemValue.getBuyPrice();
		buyBox = new SmithyBuyItem(item, this);
		// Bag items are matched by base id, so any stack of the same item counts toward the need.
		ItemValue iv = BagItems.getInstance().getItemByFilter(
				new ICheckItemValue() {
					@Override
					public boolean checkItemValue(ItemValue iv) {
						return iv.getItemBase().getId() == petBankPo.item
								.getItemBase().getId();
					}
				});
		int a = needCount;
		// This local count is the quantity held and shadows the field. For example, needing 5
		// while holding 2 opens the panel at 3, and holding 5 or more gives 0 or less.
		int count = (iv == null) ? 0 : iv.getCount();
		buyBox.setCount(a - count);
		act.show(new TipActivity(buyBox, this));
	}

	public void buyItemSuc() {

	}

	public void destroy() {

	}

	public void doing() {

	}

	public void eventCallback(EventResult result, Object sourceObject) {
		if (result.event == 0) {
			if (sourceObject == messageBox) {
				if (result.value == 3) {
					// 确定购买
					messageBox.destroy();
					messageBox = null;
					buyItem();
				} else if (result.value == 4) {
					// 取消购买
					messageBox.destroy();
					messageBox = null;

					eventCallback.eventCallback(new EventResult(
							0, count), this);
					destroy();
				}

			} else if (sourceObject == inputBox) {
				setOldInputCount(inputBox.getOldInputValue());
				inputBox.destroy();
				inputBox = null;
				// An entered amount above what itemValue holds triggers a purchase; otherwise the
				// amount is reported as the chosen count.
				if (result.value > itemValue.getCount()) {
					itemValue = petBankPo.item;
					buyItem();
				} else {
					count = result.value;
					eventCallback.eventCallback(new EventResult(0,
							count), this);
					destroy();
				}
			}
		} else {
			if (sourceObject == buyBox) {
				// A non-zero event from the buy panel tears down only when no purchase is in
				// progress.
				if (!buyBox.isBuying()) {
					destroy();
				}
			} else {
				destroy();
			}
		}

	}

	/**
	 * Valid only after buyItem has created the panel.
	 */
	public int getBuyCount() {
		return buyBox.getCount();
	}

	public int getOldInputCount() {
		return oldInputValue;
	}

	public void init() {
	}

	public void setOldInputCount(int count) {
		oldInputValue = count;
	}
}
