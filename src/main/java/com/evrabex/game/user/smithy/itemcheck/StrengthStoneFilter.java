/*
 * Accepts an item when its base id equals the base id of any entry in the ItemSimple array that
 * was fetched once, at construction, for the given type. The scan is linear and stops at the first
 * match, so an empty array rejects every item.
 */
package com.evrabex.game.user.smithy.itemcheck;

import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.ItemSimple;

/**
 * 强化石。
 */
public class StrengthStoneFilter implements ICheckItemValue {
	private ItemsArray items;

	public StrengthStoneFilter(byte strengthtype) {
		items = ItemSimple.getInstance().getItemsArrayByType(strengthtype);
	}

	@Override
	public boolean checkItemValue(ItemValue itemValue) {
		boolean b = false;
		for (int i = 0; i < items.getSize(); i++) {
			if (itemValue.getItemBase().getId() == items.getByIndex(i).getItemBase().getId()) {
				b = true;
				break;
			}
		}
		return b;
	}
}
