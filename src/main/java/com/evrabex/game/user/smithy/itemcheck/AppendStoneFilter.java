/*
 * Accepts an item only when its base ptype is 4 and its subtype is 6.
 */
package com.evrabex.game.user.smithy.itemcheck;

import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;

/**
 * 追加石头。
 */
public class AppendStoneFilter implements ICheckItemValue {
	@Override
	public boolean checkItemValue(ItemValue itemValue) {
		return itemValue.getItemBase().getPtype() == (byte) 4 && itemValue.getItemBase().getSubtype() == (byte) 6;
	}
}
