/*
 * Decodes a monster's weapon setup from a packet: a byte type, then the bomb and explosion names.
 */
package com.evrabex.data.battle;

import com.evrabex.net.Packet;

public class MonsterData {
	public byte weaponType;
	public String weaponBomb;
	public String weaponExplosion;

	public MonsterData(Packet packet) {
		weaponType = packet.decodeByte();
		weaponBomb = packet.decodeString();
		weaponExplosion = packet.decodeString();
	}
}
