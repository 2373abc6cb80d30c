package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetBattleAttackPo {

	public int attackIndex;
	public int defendIndex;
	public int hurt;
	public byte skill;
	public boolean die;

	/**
	 * ownIndex is always our pet and opponentIndex the opponent's; self says which attacks. With
	 * self false, ownIndex 0 and opponentIndex 1, the attacker is 4 and the defender 0.
	 */
	public PetBattleAttackPo(Packet p) {
		boolean self = p.decodeBoolean();
		byte ownIndex = p.decodeByte();
		byte opponentIndex = p.decodeByte();
		// opponent pets are stored with an index offset of 3
		if (self) {
			attackIndex = ownIndex;
			defendIndex = opponentIndex + 3;
		} else {
			attackIndex = opponentIndex + 3;
			defendIndex = ownIndex;
		}
		hurt = p.decodeInt();
		skill = p.decodeByte();
		die = p.decodeBoolean();
	}
}
