/*
 * Limits the strengthening list to unexpired items that can be strengthened, or that are ptype 4
 * stones with subtype 1 or 3. getTypeByItemValue sorts each item into one of three type codes.
 * checkMaySelected applies the same tests but accepts only the type held in maySelectType.
 * getLianBaoLevelByQuality maps three item ids to caps from LIANBAO_MAX_LEVEL.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

/**
 * 装备强化 可选装备
 */
public class StrengthEquipList extends EquipList {

	public static final byte TYPE_STR_EQUIP = 0;
	public static final byte TYPE_LIANBAO_STONE = 2;
	public static final byte TYPE_STR_STONE = 1;

	/**
	 * Indexed 0 to 2 for item ids 4311 to 4313 in getLianBaoLevelByQuality.
	 */
	public static final byte[] LIANBAO_MAX_LEVEL = new byte[]{
		5, 8, 11
	};

	public StrengthEquipList( Activity a ){
		super(a);
	}

	@Override
	public void init() {
		super.init();
		// A recorded item kept by super.init() is dropped from the first slot if it cannot be
		// strengthened.
		if (recordIv != null && !recordIv.isCanStrength()) {
			selItems[0] = null;
		}
	}

	@Override
	public byte getTypeByItemValue( ItemValue itemValue ) {
		int type = -1;
		// Strengthenable items win, so any item passing isCanStrength is TYPE_STR_EQUIP whatever
		// its ptype and subtype.
		if (itemValue.isCanStrength()) {
			type = TYPE_STR_EQUIP;
		} else {
			if (itemValue.getItemBase().getPtype() == 4 && itemValue.getItemBase().getSubtype() == 1) {
				type = TYPE_STR_STONE;
			} else if (itemValue.getItemBase().getPtype() == 4 && itemValue.getItemBase().getSubtype() == 3) {
				type = TYPE_LIANBAO_STONE;
			}
		}
		return (byte)type;
	}

	@Override
	protected boolean checkMaySelected( ItemValue itemValue ) {
		if (itemValue != null) {
			switch (maySelectType) {
				case TYPE_STR_EQUIP:
					if (itemValue.isCanStrength()) {
						return true;
					}
					break;
				case TYPE_LIANBAO_STONE:
					if (itemValue.getItemBase().getPtype() == 4 && itemValue.getItemBase().getSubtype() == 3) {
						return true;
					}
					break;
				case TYPE_STR_STONE:
					if (itemValue.getItemBase().getPtype() == 4 && itemValue.getItemBase().getSubtype() == 1) {
						return true;
					}
					break;
				default:
					break;
			}

		}
		return false;
	}

	@Override
	public boolean checkItemValue( ItemValue io ) {
        byte ptype = io.getItemBase().getPtype();
        byte subtype = io.getItemBase().getSubtype();
		boolean show = !io.isExired() && (io.isCanStrength() ||
                ptype == 4 && (subtype == 1 || subtype == 3));
		return show;
	}

	/**
	 * Example: id 4312 yields LIANBAO_MAX_LEVEL[1], which is 8, and any id outside 4311 to 4313
	 * yields -1.
	 */
	public static int getLianBaoLevelByQuality( int itemId ) {
		byte lev = -1;
		switch (itemId) {
			case 4311:
				lev = LIANBAO_MAX_LEVEL[0];
				break;
			case 4312:
				lev = LIANBAO_MAX_LEVEL[1];
				break;
			case 4313:
				lev = LIANBAO_MAX_LEVEL[2];
				break;
		}
		return lev;
	}

}
