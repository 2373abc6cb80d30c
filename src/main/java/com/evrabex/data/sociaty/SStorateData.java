/*
 * Decodes a storage list into an ItemsArray created with capacity MAX_COUNT (100), appending one
 * ItemValue for each entry in the short count.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;

public class SStorateData {
	public static final byte MAX_COUNT = 100;
	
	public ItemsArray items = new ItemsArray((short) MAX_COUNT,true);

	public SStorateData(Packet packet) {
		int itemCount = packet.decodeShort();
		Debug.w("itemCount:"+itemCount);
		for (int i = 0; i < itemCount; i++) {
			items.append(new ItemValue(packet));
		}
	}
	
	public void clear(){
		for (int i = 0; i < items.getSize(); i++) {
			items.removeByIndex(i);
		}
	}
}
