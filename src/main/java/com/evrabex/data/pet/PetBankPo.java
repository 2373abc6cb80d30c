/*
 * Decodes a bank slot in a fixed order: position, status, price, element and levels, then optional
 * item data, the chongyuan string, and a pet icon id when isHavePet is true. The icon is queued on
 * DoingManager as a DownloadImage named iconId plus ".png".
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class PetBankPo {

	public byte pageIndex;
	public byte index;
	public byte status;
	public int price;
	public byte element;
	public byte isActive;
	public int level;
	public int max_level;
	public ItemValue item;
	public int item_num;
	public String chongyuan;
	public boolean isHavePet;
	public String iconId;
	public DownloadImage icon;

	public PetBankPo(Packet p){
		pageIndex = p.decodeByte();
		index = p.decodeByte();
		status = p.decodeByte();
		price = p.decodeInt();
		element = p.decodeByte();
		isActive = p.decodeByte();
		level = p.decodeInt();
		max_level = p.decodeInt();
		// item data is only sent while the max level is not reached
		if (level < max_level) {
			// When level is at or above max_level, item stays null and item_num stays 0. The buy
			// id and buy price are read only after the item.
			item = new ItemValue(p);
			item.setBuyId(p.decodeShort());
			item.setBuyPrice(p.decodeInt());
			item_num = item.getCount();
		}
		chongyuan = p.decodeString();
		isHavePet = p.decodeBoolean();
		if (isHavePet) {
			iconId = p.decodeString();
			icon = new DownloadImage(true, (byte)19, iconId + ".png");
			DoingManager.getInstance().put(icon);
		}
	}
	
	
}
