/*
 * Decodes one shop entry: id, required contribution, a flag byte, then an embedded ItemValue that
 * reads its own fields.
 */
package com.evrabex.data.sociaty;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class SPropData {
	
	public int id;
	public int needContri;
	public boolean needTradeLevel;
	public ItemValue itemValue;
	
	public SPropData(Packet packet){
		id = packet.decodeInt();
		needContri = packet.decodeInt();
		// Only the byte value 1 maps to true; every other value is false.
		needTradeLevel =packet.decodeByte()==1;
		itemValue = new ItemValue(packet);
	}
	
}
