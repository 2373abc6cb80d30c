/*
 * A bag item info box whose two buttons come from ItemFlag. checkBtn recomputes leftFlag and
 * rightFlag from the current item on every setValue. It also runs once per frame after the item
 * handler raises itemRenewalsEnable, which is cleared here. setLocation rebuilds the buttons from
 * those flags.
 */
package com.evrabex.game.user.item.popbox;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.window.control.popbox.ItemInfoBox;

public class BagItemBox extends ItemInfoBox {

	public ItemFlag itemFlag = new ItemFlag();
	
	public BagItemBox(ItemValue value) {
		super(value);
	}

	private void checkBtn() {
		leftFlag = 0;
		rightFlag = 0;
		if (itemFlag == null) {
			itemFlag = new ItemFlag();
		}
		itemFlag.calcFlag(itemValue);
		leftFlag = itemFlag.leftFlag;
		rightFlag = itemFlag.rightFlag;
	}

	@Override
	public void doing() {
		super.doing();
		if (ConnPool.getItemHandler().itemRenewalsEnable) {
			ConnPool.getItemHandler().itemRenewalsEnable = false;
			checkBtn();
		}
	}

	@Override
	public void setLocation(int index) {
		super.setLocation(index);
		init(leftFlag, rightFlag);
	}

	@Override
	public void setValue(ItemValue iv) {
		super.setValue(iv);
		checkBtn();
	}

}
