/*
 * Item list for the append screen. It accepts unexpired items that are appendable, plus append
 * stones and lucky stones. getTypeByItemValue sorts them into three type codes. checkMaySelected
 * then highlights only the items whose code equals the current maySelectType.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class AppendEquipList extends EquipList {
	public static final byte TYPE_INLAY_EQUIP = 1;

	/** 增幅石头 **/
	public static final byte TYPE_STONE_APPEND = 2;

	/** 幸运石 */
	public static final byte TYPE_STONE_LUCKY = 3;

	public AppendEquipList(Activity activity) {
		super(activity);
	}

	@Override
	public boolean checkItemValue(ItemValue itemValue) {
		// Expired items are rejected before classification, even if they would otherwise qualify.
		if (itemValue.isExired()) {
			return false;
		}
		byte type = getTypeByItemValue(itemValue);
		if (itemValue.isCanAppend() || type == TYPE_STONE_APPEND
				|| type == TYPE_STONE_LUCKY) {
			return true;
		}

		return false;
	}

	@Override
	public byte getTypeByItemValue(ItemValue itemValue) {
		// The appendability check comes first, so an appendable item counts as TYPE_INLAY_EQUIP
		// whatever its ptype. After that, ptype 4 with subtype 6 is an append stone and ptype 4
		// with subtype 2 is a lucky stone; everything else gives -1.
		if (itemValue != null) {
			if (itemValue.isCanAppend()) {
				return TYPE_INLAY_EQUIP;
			}
			if (itemValue.getItemBase().getPtype() == 4) {
				if (itemValue.getItemBase().getSubtype() == 6) {
					return TYPE_STONE_APPEND;
				}
				if (itemValue.getItemBase().getSubtype() == 2) {
					return TYPE_STONE_LUCKY;
				}
			}
		}
		return -1;
	}

	protected boolean checkMaySelected(ItemValue itemValue) {
		byte type = getTypeByItemValue(itemValue);
		// Unclassified items are never selectable, which also covers the maySelectType TYPE_NULL
		// (-1) case.
		if (type == -1) {
			return false;
		}
		if (maySelectType != type) {
			return false;
		}
		return true;
	}

	@Override
	public void init() {
		super.init();
		// super.init has just restored recordIv from slot 0. A main item that can no longer be
		// appended is dropped from the selection.
		if (recordIv != null && !recordIv.isCanAppend()) {
			selItems[0] = null;
		}
	}
}
