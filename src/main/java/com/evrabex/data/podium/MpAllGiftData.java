/*
 * Pairs a gift type supplied by the caller with an item and its count read from a Packet.
 */
package com.evrabex.data.podium;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class MpAllGiftData {
	public byte reserved;
	public byte Type;
	public ItemValue giftItem;

	public MpAllGiftData(byte Type, Packet packet) {
		this.Type = Type;
		giftItem = new ItemValue(packet);
		// The int count is narrowed to a short, so 70000 becomes 4464.
		giftItem.getItemBase().setCount((short) packet.decodeInt());
	}

}
