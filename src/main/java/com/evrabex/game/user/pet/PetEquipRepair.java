/*
 * Runs one pet-equipment repair step. It searches the bag for an item of type 10, subtype 5. If
 * one is held, it opens a number box whose start value and upper bound both equal the material
 * needed, one unit per 10 missing durability, rounded up. Otherwise it takes the first smithy item
 * of type 7 and opens a purchase box for the shortfall. eventCallback receives the boxes' results
 * and either sends the chosen count to the caller as event 0 or switches to purchase when more is
 * chosen than is held.
 */
package com.evrabex.game.user.pet;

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

public class PetEquipRepair implements IEventCallback {

	/** 使用回调。 */
	private IEventCallback eventCallback;
	/** 当前界面。 */
	private Activity act;
	/** 耐久度修理所需材料。 */
	private ItemValue iv;
	/** 选择耐久度数值框。 */
	private PetEquipNumInputBox inputBox;
	/** 修理装备。 */
	private ItemValue item;

	/** 选择耐久度数值,旧值。 */
	private int oldInputValue;
	/** 选择耐久度数值,新值。 */
	private int count;

	/** 购买物品提示框。 */
	private SmithyBuyItem buyBox;
	private MessageBox mb;

	/**
	 * Stored from the constructor; petEquip and petBagShow are its named values.
	 */
	public byte Equipflag;
	public static final byte petEquip = 0;
	public static final byte petBagShow = 1;


	public PetEquipRepair(ItemValue item, Activity act,
			IEventCallback callback,byte flag) {


		this.act = act;
		this.eventCallback = callback;
		Equipflag=flag;
		this.item = item;
		oldInputValue = 0;
		iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
			public boolean checkItemValue(ItemValue value) {
				return value.getItemBase().getPtype() == 10
						&& value.getItemBase().getSubtype() == 5;
			}
		});
		if (iv != null && iv.getCount() > 0) {
			int remain = item.getItemBase().getMaxLastingness()- item.getItemBase().getCurrentLastingness();
			// Rounded-up division: max 100 and current 75 give remain 25 and need 3, and remain 30
			// gives 3.
			int need = remain % 10 == 0 ? remain / 10 : remain / 10 + 1;
			inputBox = new PetEquipNumInputBox(need, need, Strings.getString(R.string.smithy_use_count));
			// The box shows the held material count in its second row.
			inputBox.setRemainValue(iv.getCount());
			act.show(new TipActivity(inputBox, this));
		} else {
			// With no usable material in the bag, the first item of type 7 is offered for purchase
			// instead.
			iv = ItemSimple.getInstance().getItemsArrayByType(7).getByIndex(0);
			buyItem();
		}
	}

	public void init() {
	}

	private void destroy() {
	}

	protected void buyItem() {
		StoreItemVo infoVo = new StoreItemVo(iv);
		// A single price row: index 0 is set to 0 and index 1 to the item's buy price.
		infoVo.prices = new int[1][2];
		infoVo.prices[0][0] = 0;
		infoVo.prices[0][1] = iv.getBuyPrice();
		buyBox = new SmithyBuyItem(infoVo, this);
		int remain = item.getItemBase().getMaxLastingness()
				- item.getItemBase().getCurrentLastingness();
		int need = remain % 10 == 0 ? remain / 10 : remain / 10 + 1;
		ItemValue bv = BagItems.getInstance().getItemByFilter(
				new ICheckItemValue() {
					public boolean checkItemValue(ItemValue value) {
						return value.getItemBase().getPtype() == 10
								&& value.getItemBase().getSubtype() == 5;
					}
				});
		int count = bv != null ? bv.getCount() : 0;
		// Only the shortfall is bought: need 3 with 1 held gives 2, and with nothing held the
		// whole need is bought.
		need -= count;
		buyBox.setCount(need);
		act.show(new TipActivity(buyBox, this));
	}

	
	public void buyItemSuc() {

	}

	public void doing() {

	}


	@Override
	public void eventCallback(EventResult eventResult, Object sender) {
		if (eventResult.event == 0) {
			// Result 3 from the message box disposes it and opens purchase; result 4 disposes it
			// and reports the last chosen count.
			if (sender == mb) {
				if (eventResult.value == 3) {
					mb.destroy();
					mb = null;
					buyItem();
				}else if(eventResult.value==4){
					mb.destroy();
					mb = null;
					eventCallback.eventCallback(new EventResult(0, count),this);
					destroy();
				}
				
			} else if (sender == inputBox) {
				// The typed text is read before destroy, because the box's destroy releases its
				// edit field.
				setOldInputCount(inputBox.getOldInputValue());
				inputBox.destroy();
				inputBox = null;
				// Choosing more than is held, such as 3 with 2 held, switches to buying; otherwise
				// the count goes to the caller.
				if (eventResult.value > iv.getCount()) {
					iv = ItemSimple.getInstance().getItemsArrayByType(7)
							.getByIndex(0);
					buyItem();
				} else {
					count = eventResult.value;
					eventCallback.eventCallback(new EventResult(0, count),this);
					destroy();
				}
			} 
		} else {
			if (sender == buyBox) {
				// Any non-zero event ends the flow, except one from the purchase box while it is
				// still buying.
				if (!buyBox.isBuying()) {
					destroy();
				}
			} else {
				destroy();
			}
		}
	}

	/**
	 * 获取购买的数量。
	 */
	public int getBuyCount() {
		// Needs buyItem to have created the purchase box.
		return buyBox.getCount();
	}

	public int getOldInputCount() {
		return oldInputValue;
	}

	public void setOldInputCount(int count) {
		this.oldInputValue = count;
	}

	/**
	 * 显示数值输入框。
	 */
	public void showInputBox() {
		iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
			public boolean checkItemValue(ItemValue value) {
				return value.getItemBase().getPtype() == 10
						&& value.getItemBase().getSubtype() == 5;
			}
		});
		if (iv != null && iv.getCount() > 0) {
			int remain = item.getItemBase().getMaxLastingness() - item.getItemBase().getCurrentLastingness();
			int need = remain % 10 == 0 ? remain / 10 : remain / 10 + 1;
			// Reopens at the last typed count when it is above 0, otherwise at the full need; the
			// upper bound is always the need.
			inputBox = new PetEquipNumInputBox(getOldInputCount() > 0 ? getOldInputCount() : need, need, Strings.getString(R.string.smithy_use_count));
			inputBox.setRemainValue(iv.getCount());
			act.show(new TipActivity(inputBox, this));
		} else {
			iv = ItemSimple.getInstance().getItemsArrayByType(7).getByIndex(0);
			buyItem();
		}
	}

}
