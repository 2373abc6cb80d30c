/*
 * Item list for the change screen. It lists every item for which isCanChange holds. A candidate is
 * highlighted only when its ptype and subtype match those of the first item already selected.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class ChangeEquipList extends EquipList {

	public ChangeEquipList(Activity activity) {
		super(activity);
	}

	@Override
	public boolean checkItemValue(ItemValue itemValue) {
		return itemValue.isCanChange();
	}

	@Override
	protected boolean checkMaySelected(ItemValue itemValue) {
		// When nothing is selected yet, this returns false, so no item is highlighted.
		ItemValue firstItemValue = super.getFristSelectItemValue();
		if (firstItemValue != null && itemValue != null) {
			byte ptype = firstItemValue.getItemBase().getPtype();
			byte subType = firstItemValue.getItemBase().getSubtype();
			if (ptype == itemValue.getItemBase().getPtype()
					&& subType == itemValue.getItemBase().getSubtype()) {
				return true;
			}
		}
		return false;
	}
	
	

	@Override
	public void clean(){
		// Slot 0 is refreshed from the live record before super.clean copies slot 0 back into
		// recordIv. This keeps the saved main item current.
		if(getRecordIv()!=null){
			selItems[0] = getRecordIv();
		}
		super.clean();
	}
	@Override
	public void init() {
		// These must be set before super.init, so the base initialisation sees them.
		typeCount = 3;
		checkItemType = 0;
		selectItemId = -1;
		super.init();
		// The selection starts empty, but recordIv still holds the previous main item, because the
		// base init copied it before this line cleared slot 0.
		selItems[0] = null;
	}
	
}
