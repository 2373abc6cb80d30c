/*
 * Decodes one item's count and name from a packet and logs both values.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

/**
 * 找回临时背包内物品的数量和名字
 * 
 */
public class GiftTempData {
	public byte itemCount ;//个数
	public String itemName ;//名字
	public GiftTempData(Packet packet){
		// The count byte is read before the name string; swapping them would misread the packet.
		itemCount = packet.decodeByte();
		Debug.w("个数:"+itemCount);
		itemName = packet.decodeString();
		Debug.w("名字:"+itemName);
	}
	
}
