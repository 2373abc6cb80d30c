package com.evrabex.game.user.item.popbox;

import com.evrabex.data.item.ItemValue;

public class ItemFlag {

	public byte leftFlag;
	public byte rightFlag;
	
	/**
	 * Sets base flags for equipable, usable and other items. A time limit then overrides the right
	 * flag, and ptype 11 overrides the left flag.
	 */
	public void calcFlag(ItemValue iv) {
		leftFlag = 0;
		rightFlag = 0;
		if (iv.isCanEquip()) {
			leftFlag = 52;
		} else if (iv.getItemBase().isUse()) {
			// stacks offer batch use on the left and single use on the right
			if (iv.getCount() > 1 ) {
				leftFlag = 63;
				rightFlag = 51;
			} else {
				leftFlag = 51;
			}
		} else {
			leftFlag = 0;
		}
		
		if (iv.getItemBase().isTimeLimit()) {
			rightFlag = 55;
		}
		
		if (iv.getItemBase().getPtype() == 11) {
			leftFlag = 62;
		}
	}
	
}
