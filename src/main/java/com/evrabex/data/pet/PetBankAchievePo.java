/*
 * Decodes a rate, then a price, as two ints.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetBankAchievePo {

	public int rate;
	public int price;

	public PetBankAchievePo(Packet p) {
		rate = p.decodeInt();
		price = p.decodeInt();
	}
	
}
