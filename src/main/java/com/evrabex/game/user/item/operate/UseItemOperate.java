/*
 * Uses or equips an item after checks. An expired item only gets a notice box, and a hero below
 * the item's level gets a message and event 1. An unbound item of ptype 3 first asks for
 * confirmation. Past these checks, reqUseItem sends an equip request for equippable items and a
 * use request otherwise. The flag given to operate is kept so reqUseItem can choose single or
 * stack use.
 */
package com.evrabex.game.user.item.operate;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

public class UseItemOperate extends ItemOperate implements IEventCallback {

	private int operatorFlag;
	
	public UseItemOperate(ItemValue value, IEventCallback callback,
			Activity activitys) {
		super(value, callback,activitys);
	}

	@Override
	public void operate(int itemFlag) {
		// Saved here because reqUseItem may run later, from the confirmation callback.
		operatorFlag = itemFlag;
		if (item.isExired()) {
			mb = new MessageBox();
			mb.init(Strings.getString(R.string.bag_item_expired), (byte) 0, 63231);
			activity.show(new TipActivity(mb,this));
		} else {
			if (HeroData.getInstance().level < item.getItemBase().getLevel()) {
				MessageManager.getInstance()
						.addMessageItem(new MessageItem(
								Strings.format(R.string.bag_not_enough_level,
										item.getItemBase().getLevel())));
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1),this);
				}
			} else if (!item.getItemBase().isBind()
					&& item.getItemBase().getPtype() == 3) {
				// unbound item of this type: ask before it becomes bound
				mb = new MessageBox();
				mb.init(Strings.getString(R.string.bag_query_bind),
						(byte) 1, 63231);
				activity.show(new TipActivity(mb,this));
			} else {
				reqUseItem();
			}
		}
	}

	private void reqUseItem() {
		if (!item.isBeingUse()) {
			Debug.i("ItemInfoBox.使用了物品" + item.getItemBase().getName());
			Debug.i("ItemInfoBox.iv.key=" + item.getKey());
			if (item.isCanEquip()) {
				// The target slot comes from the hero's equipped items for this item.
				ConnPool.getItemHandler().reqEquipItem(item.getKey(),
						EquipedItems.getInstance().getEquipKey(item));
			} else {
				// flag 51 uses a single item, otherwise the whole stack
				if (operatorFlag == 51){
					ConnPool.getItemHandler().reqUseItem(item.getKey(), (byte) 1);
				} else {
					// The whole stack count goes out narrowed to a byte.
					ConnPool.getItemHandler().reqUseItem(item.getKey(),
							(byte) item.getCount());
				}
			}
		} else {
			Debug.i("ItemInfoBox.物品" + item.getItemBase().getName()
					+ " 正在使用中。。。");
		}
		// Focus is cleared and event 0 sent even when the item was already in use and no request
		// went out.
		focus = false;
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0),this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Results from other senders are ignored, and a box result other than 0 or 1 leaves the
		// caller unnotified.
		if (sender == mb) {
			if (result.event == 0) {
				reqUseItem();
				mb.destroy();
				focus = false;
				mb = null;
			} else if (result.event == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1),this);
				}
			}
		}
	}

}
