/*
 * Pairs an item prototype ID with its ItemValue, read from a packet as a short followed by the
 * item record.
 */
package com.evrabex.data.athletics;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class ASCellData {
	/**
	 * 物品原型ID
	 */
	public short id;

	/**
	 * 物品信息
	 */
	public ItemValue itemValue;

	public ASCellData(Packet packet) {
		id = packet.decodeShort();
		itemValue = new ItemValue(packet);
	}
}
