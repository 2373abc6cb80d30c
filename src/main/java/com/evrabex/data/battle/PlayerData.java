/*
 * Decodes a player's weapon and anger attack setup from a packet. Both groups share one layout:
 * type byte, bomb name, explosion flag, explosion name, tail name, radius byte. The anger group
 * ends with one extra byte, angerAttackAdd, and all reads run strictly in this order.
 */
package com.evrabex.data.battle;

import com.evrabex.net.Packet;

public class PlayerData {
	public byte weaponType;
	public String weaponBomb;
	public boolean weaponExplosionAni2;
	public String weaponExplosion;
	public String weaponTail;
	public byte weaponBombRadius;

	public byte angerType;
	public String angerBomb;
	public boolean angerExplosionAni2;
	public String angerExplosion;
	public String angerTail;
	public byte angerBombRadius;
	public byte angerAttackAdd;

	public PlayerData(Packet packet) {
		weaponType = packet.decodeByte();
		weaponBomb = packet.decodeString();
		weaponExplosionAni2 = packet.decodeBoolean();
		weaponExplosion = packet.decodeString();
		weaponTail = packet.decodeString();
		weaponBombRadius = packet.decodeByte();
		angerType = packet.decodeByte();
		angerBomb = packet.decodeString();
		angerExplosionAni2 = packet.decodeBoolean();
		angerExplosion = packet.decodeString();
		angerTail = packet.decodeString();
		angerBombRadius = packet.decodeByte();
		angerAttackAdd = packet.decodeByte();
	}
}
