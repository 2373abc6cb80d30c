/*
 * Animates an item flying into an equip slot and performs the swap when the flight ends. setIv
 * must be called first, because draw and over both read iv and equipIndex. When over runs, the
 * slot's previous item goes back into the bag under the new item's key. Whether the slot belongs
 * to the pet or the hero depends on whether the pet view is open.
 */
package com.evrabex.game.user.item.function;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.element.FlyDoing;

import javax.microedition.lcdui.Graphics;

public class ItemsEquip extends FlyDoing {

	private ItemValue iv;
	
	private short equipIndex;

	public void draw(Graphics g) {
		// Draws only while the flight is starting or on its last step, and only if the item has a
		// display image.
		if (starting || last) {
			if (iv != null && iv.getItemBase().getDi() != null) {
				HighGraphics.clipGame(g);
				iv.getItemBase().getDi().draw(g, curP.x, curP.y, 3, true);
			}
		}
	}
	
	public short getEquipIndex() {
		return equipIndex;
	}
	
	public ItemValue getIv() {
		return iv;
	}

	protected void over() {
		super.over();
		Debug.i("ItemsEquip 装备物品 = " + iv.getItemBase().getName() + "  useItemKey="
				+ iv.getKey());
		// Equipping always binds the item.
		iv.getItemBase().setBind(true);
		iv.setEquiped(true);
		ItemValue tmpiv;
		if (PetView.isOpen) {
			tmpiv = PetView.getInstance().getEquipByKey(equipIndex);
		} else {
			tmpiv = EquipedItems.getInstance().getByKey(equipIndex);
		}
		// The displaced item is unequipped and takes the bag key the new item leaves; for an empty
		// slot tmpiv stays null and null goes to replaceByKey.
		if (tmpiv != null) {
			tmpiv.setEquiped(false);
			tmpiv.setKey(iv.getKey());
		}
		BagItems.getInstance().replaceByKey(iv.getKey(), tmpiv);
		
		if (PetView.isOpen) {
			PetView.getInstance().replaceEquipByKey(equipIndex,iv);
			PetView.getInstance().resumeEquipList();
		} else {
			EquipedItems.getInstance().changeEquip(equipIndex, iv);
			BagShow.getInstance().resume();
		}
	}

	public void setIv(ItemValue iv, short index) {
		this.iv = iv;
		this.equipIndex = index;
	}
	
	
}
