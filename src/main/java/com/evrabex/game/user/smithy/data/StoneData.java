/*
 * Holds the smithy stone flag constants, and a helper that maps those flags to a smaller type
 * code. It also exposes a filtered view of the bag items.
 */
package com.evrabex.game.user.smithy.data;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemsArray;

public class StoneData {
	/** 强化石头 **/
	public static final byte FLAG_STRENGTH = 1;
	/** 镶嵌石头 **/
	public static final byte FLAG_INLAY = 2;
	
	/** 祝福石 */
	public static final byte FLAG_ZHUFU = 3;
	
	/** 守护石 */
	public static final byte FLAG_SHOUHU = 4;
	
	
	
	/**
	 * FLAG_ZHUFU maps to 1 and FLAG_SHOUHU maps to 2. FLAG_STRENGTH, FLAG_INLAY and any other
	 * value fall through to 0. The argument is matched against the flag constants, not against
	 * item ids.
	 */
	public static byte getItemSimpleType(int itemId) {
		byte b = 0;
		switch (itemId) {
		case StoneData.FLAG_STRENGTH:
			break;
		case StoneData.FLAG_ZHUFU:
			b = 1;
			break;
		case StoneData.FLAG_INLAY:
			break;
		case StoneData.FLAG_SHOUHU:
			b = 2;
			break;
		default:
			break;
		}
		return b;
	}

	/**
	 * 获取强化模块可使用的物品列表
	 */
	public static ItemsArray getItemsArray(ICheckItemValue iCheck) {
		// The actual filtering is done by the bag singleton, using the caller's checker.
		return BagItems.getInstance().filter(iCheck);
	}
}
