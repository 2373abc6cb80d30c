/*
 * Decodes one prop entry from a Packet: its id, the minimum recharge amount needed, then the item
 * itself as an inline ItemValue.
 */
package com.evrabex.data.pet;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class PetPropData {
	/** 道具ID */
	public int id;
	/** 需要最低充元数量 */
	public int needChongYuan;
	/** 道具具体物品 */
	public ItemValue itemValue;

	public PetPropData(Packet packet) {
		id = packet.decodeInt();
		needChongYuan = packet.decodeInt();
		itemValue = new ItemValue(packet);
	}
}
