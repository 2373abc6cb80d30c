/*
 * Lists evolution equipment and evolution materials from the player's bag for selection in the
 * institute screen, narrowing the shared smithy equipment list. The constructor installs an
 * EvolutionBagShow, whose three filter tabs build the grid and route taps back to eventCallback. A
 * tap on a free item opens an info box; confirming it starts a fly animation from the tapped
 * cell's centre and adds that item. The selected slot selItems[0] is cleared in init and refilled
 * from the recorded item in clean.
 */
package com.evrabex.game.user.institute.euqip;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.institute.funtion.InstituteFunction;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;

public class EvolutionEuqipList extends EquipList implements ICheckItemValue{
	
	public EvolutionEuqipList(Activity activity) {
		super(activity);
		// Replaces the bag view built by the superclass so tabs use the evolution filters below.
		bagShow = new EvolutionBagShow(itemArray, 414, 100, this);
	}

	@Override
	public boolean checkItemValue(ItemValue itemValue) {
		// Null and expired items are rejected before getItemBase is read.
		return itemValue != null && !itemValue.isExired() && ((itemValue.getItemBase().isEvolution()) ||(itemValue.getItemBase().isEvolutionMaterial()));
	}

	@Override
	protected boolean checkMaySelected(ItemValue itemValue) {
		return false;
	}

	@Override
	public void clean() {
		if(recordIv != null){
			// Restores the recorded item into the first slot before the superclass clears its
			// state.
			selItems[0] = getRecordIv();
		}
		super.clean();
	}
	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if (eventResult.event == 0) {
			if (obj == bagShow) {
				// A negative value, an index past the items array, or an empty cell closes any
				// open info box.
				if (eventResult.value > -1) {
					if (eventCallback != null) {
						if (eventResult.value < itemArray.getSize()) {
							ItemValue itemValue = bagShow.getItemsArray()
									.getByIndex(eventResult.value);
							if (itemValue != null) {
								if (!isSelected(itemValue)) {
									selectIndex = eventResult.value;
									if (itemBox == null) {
										itemBox = new ItemInfoBox(bagShow
												.getItemsArray().getByIndex(selectIndex));
										itemBox.setOnlySelfPress(false);
										itemBox.setLocation(125);
									} else {
										itemBox.resumeValue(
												125,
												bagShow.getItemsArray().getByIndex(
														selectIndex));
									}
									// Box mode 59 applies only when flag is 1 and the item has
									// ptype 4 and subtype 4; everything else uses mode 57.
									if(flag == 1 && itemValue.getItemBase().getPtype() == 4
											&& itemValue.getItemBase().getSubtype() == 4){
										itemBox.init((byte) 59);
									}else{
										itemBox.init((byte) 57);
									}
									activity.show(new TipActivity(itemBox, this));
								}
							} else {
								cleanItemBox();
							}
						} else {
							cleanItemBox();
						}
					}
				} else {
					cleanItemBox();
				}
			} else if (obj == itemBox) {
				cleanItemBox();
				// The fly start is the cell centre, e.g. a cell at x=10, y=20, w=40, h=40 gives
				// (30, 40).
				Rectangle rectangle = bagShow.getGridRect(selectIndex);
				Point p = new Point(rectangle.x + rectangle.w / 2, rectangle.y
						+ rectangle.h / 2);
				InstituteFunction.flyDoing.addStratPoint(p);
				addItem(selectIndex);
			}
		} else if (eventResult.event == 1) {
			cleanItemBox();
		}
	}

	@Override
	public void init() {	
		typeCount = 3;
		checkItemType  = 0;
		selectItemId = -1;
		super.init();
		// Cleared after super.init so the slot starts empty whatever the superclass put there.
		selItems[0] = null;
	}

	public void removeFromBagShow(int id) {
		// The argument is used as a position in bagList.
		bagList.removeByIndex(id);
	}
	
	@Override
	public void sort(ItemsArray items) {
		// 将进化装备放在最上面
		for (int i = items.getSize() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if( items.getByIndex(j).getItemBase().isEvolutionMaterial()){
					if(items.getByIndex(j+1).getItemBase().isEvolution()){
						ItemValue tmp = items.getByIndex(j+1);
						items.replaceByIndex(j+1, items.getByIndex(j));
						items.replaceByIndex(j, tmp);
					}
				}
			}
		}	
	}
	
	protected class EvolutionBagShow extends MyBagShow{

		public EvolutionBagShow(ItemsArray allItems, int x, int y,
				IEventCallback callBack) {
			super(allItems, x, y, callBack);
		}

		@Override
		public void initItem(int type) {
			ItemsArray list = null;
			// Minimum slot count: the grid gets at least 16 cells even for shorter lists.
			int id = 16;
			switch (type) {
			// Tab 0 shows both kinds, tab 1 equipment, tab 2 materials; itemCheck, when set,
			// narrows each further.
			case 0:
				list = allItems.filter(new ICheckItemValue() {
					@Override
					public boolean checkItemValue(ItemValue itemValue) {
						return (itemValue.getItemBase().isEvolution() || itemValue.getItemBase().isEvolutionMaterial())
						&& (itemCheck == null || itemCheck.checkItemValue(itemValue));
					}
				});
				break;
			case 1:// 装备
				list = allItems.filter(new ICheckItemValue() {
					@Override
					public boolean checkItemValue(ItemValue itemValue) {
						return (itemValue.getItemBase().isEvolution())
								&& (itemCheck == null || itemCheck
										.checkItemValue(itemValue));
					}
				});
				break;
			case 2:// 材料
				list = allItems.filter(new ICheckItemValue() {
					@Override
					public boolean checkItemValue(ItemValue itemValue) {
						return (itemValue.getItemBase().isEvolutionMaterial())
								&& (itemCheck == null || itemCheck
										.checkItemValue(itemValue));
					}
				});
				break;
			}
			int size = getNumBySize(list.getSize());
			// Counts only real items, while init receives the padded size.
			realItemCount = list.getSize();
			init(list, size < id ? id : size);
		}
	}

}
