/*
 * Item list for the inlay screen. It accepts unexpired items that are inlayable, plus stones with
 * ptype 4 and subtype 4. Equipment has type 1, and each stone has type quality + 2. Equipment is
 * selectable only when maySelectType equals 1, while a stone is selectable when its type is at
 * most maySelectType. init also sets flag to FLAG_INLAY, which makes the base info box open in its
 * stone mode for these stones.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class InlayEquipList extends EquipList {
	public static final byte TYPE_INLAY_EQUIP = 1;
	public static final byte TYPE_INLAY_LEVEL = 2;

	public InlayEquipList(Activity activity) {
		super(activity);
	}

	@Override
	public boolean checkItemValue(ItemValue itemValue) {
		byte ptype = itemValue.getItemBase().getPtype();
		byte subType = itemValue.getItemBase().getSubtype();
		if (itemValue.isExired()) {
			return false;
		}
		// Expiry is checked first, so an expired inlayable item is rejected.
		if (itemValue.isCanInlay() || (ptype == 4 && subType == 4)) {
			return true;
		}

		return false;
	}

	protected boolean checkMaySelected(ItemValue itemValue) {
		boolean flag = true;
		byte type = getTypeByItemValue(itemValue);
		if (type == -1) {
			return false;
		}
		if (type == TYPE_INLAY_EQUIP) {
			if (maySelectType != type) {
				flag = false;
			}
		} else {
			// For example, a quality 2 stone has type 4. It is selectable when maySelectType is 4
			// or higher and rejected when maySelectType is 3.
			if (type > maySelectType) {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public byte getTypeByItemValue(ItemValue itemValue) {
		if (itemValue != null) {
			if (itemValue.isCanInlay()) {
				return TYPE_INLAY_EQUIP;
			}
			if (itemValue.getItemBase().getPtype() == 4
					&& itemValue.getItemBase().getSubtype() == 4) {
				// Stone types start at 3 for quality 1, which places them above TYPE_INLAY_LEVEL.
				return (byte) (itemValue.getItemBase().getQuality() + 2);
			}
		}
		return -1;
	}

	@Override
	public void init() {
		super.init();
		flag = FLAG_INLAY;
		// A restored main item that can no longer be inlaid is dropped from slot 0.
		if (recordIv != null && !recordIv.isCanInlay()) {
			selItems[0] = null;
		}
	}
}
