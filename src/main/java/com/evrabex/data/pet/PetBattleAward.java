/*
 * Decodes three ints in order: id, rank and gold.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetBattleAward {

	public int id;
    public int rank;
    public int gold;

    public PetBattleAward(Packet p) {
    	id = p.decodeInt();
    	rank = p.decodeInt();
    	gold = p.decodeInt();
    }
}
