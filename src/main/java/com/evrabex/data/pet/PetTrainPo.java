/*
 * Decodes five training values from a Packet as ints in fixed order: fight, defense, agile, lucky,
 * fightStrength.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetTrainPo {
	public int fight;
	public int defense;
	public int agile;
	public int lucky;
	public int fightStrength;

	public PetTrainPo(Packet packet) {
		fight = packet.decodeInt();
		defense = packet.decodeInt();
		agile = packet.decodeInt();
		lucky = packet.decodeInt();
		fightStrength = packet.decodeInt();
	}

}
