/*
 * Holds id, limit, need, bind flag and item as public fields.
 */
package com.evrabex.data.pet;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class PetExchangePo {

	public int id;
	public int limit;
	public int need;
	public boolean bind;
	public ItemValue item;
	
	public PetExchangePo(Packet p) {
	}
	
}
