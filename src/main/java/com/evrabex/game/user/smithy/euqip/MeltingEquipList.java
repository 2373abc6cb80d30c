/*
 * Limits the smithy equipment list to unexpired items that can be melted, and marks an entry as
 * preselectable only when its item base id equals selectItemId.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

/**
 * 熔炉可添加装备
 */

public class MeltingEquipList extends EquipList {
	public MeltingEquipList(Activity a) {
		super(a);
	}

	@Override
	public void init() {
		typeCount = 3;
		checkItemType = 0;
		selectItemId = -1;
		// The base init runs first, and selItems[0] is then cleared so the first selection slot
		// starts empty.
		super.init();
		selItems[0] = null;

	}

	@Override
	public void clean() {
		if (recordIv != null) {
			// Before the base cleanup, the recorded item is put back into the first selection
			// slot.
			selItems[0] = getRecordIv();
		}
		super.clean();
	}

	@Override
	protected boolean checkMaySelected(ItemValue itemValue) {
		if (selectItemId > -1 && itemValue != null && itemValue.getItemBase().getId() == selectItemId) {
			return true;
		}
		return false;
	}

	@Override
	public boolean checkItemValue(ItemValue io) {
		return !io.isExired() && io.isCanMel() && !io.isExired();
	}

}
