/*
 * Limits the smithy equipment list to unexpired items whose base has ptype 3 with subtype 10 or
 * ptype 4 with subtype 7. getTypeByItemValue maps these to TYPE_STR_EQUIP and TYPE_STR_SOUL_STONE,
 * and any other item to -1.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

/**
 * 转换盾牌类型
 */
public class ShieldEquipList extends EquipList {

	public static final byte TYPE_STR_EQUIP = 0;
	public static final byte TYPE_STR_SOUL_STONE = 1;

	public ShieldEquipList( Activity a ){
		super(a);
	}

	@Override
	public void init() {
		super.init();
		// A recorded item carried over by super.init() stays in the first slot only if its base is
		// a shield.
		if (recordIv != null && !recordIv.getItemBase().isShield()) {
			selItems[0] = null;
		}
	}

	@Override
	public byte getTypeByItemValue( ItemValue itemValue ) {
		byte ptype = itemValue.getItemBase().getPtype();
		byte subtype = itemValue.getItemBase().getSubtype();
		if (ptype == 3 && subtype == 10) {
			return TYPE_STR_EQUIP;
		} else if (ptype == 4 && subtype == 7) {
			return TYPE_STR_SOUL_STONE;
		}
		return -1;
	}

	@Override
	protected boolean checkMaySelected( ItemValue itemValue ) {
		if (itemValue != null) {
			itemValue.getItemBase().getPtype();
			itemValue.getItemBase().getSubtype();
		}
		return false;
	}

	@Override
	public boolean checkItemValue( ItemValue io ) {
		byte ptype = io.getItemBase().getPtype();
		byte subtype = io.getItemBase().getSubtype();
		boolean show = !io.isExired() && ((ptype == 3 && subtype == 10)
				|| (ptype == 4 && subtype == 7));
		return show;
	}
}
