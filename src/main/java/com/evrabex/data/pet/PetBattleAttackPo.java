package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetBattleAttackPo {

	public int attackIndex;
	public int defendIndex;
	public int hurt;
	public byte skill;
	public boolean die;

	/**
	 * i1 is always our pet and i2 the opponent's; self says which attacks. With self false, i1 0
	 * and i2 1, the attacker is 4 and the defender 0.
	 */
	public PetBattleAttackPo(Packet p) {
		boolean self = p.decodeBoolean();
		byte i1 = p.decodeByte();
		byte i2 = p.decodeByte();
		// opponent pets are stored with an index offset of 3
		if (self) {
			attackIndex = i1;
			defendIndex = i2 + 3;
		} else {
			attackIndex = i2 + 3;
			defendIndex = i1;
		}
		hurt = p.decodeInt();
		skill = p.decodeByte();
		die = p.decodeBoolean();
	}
}
