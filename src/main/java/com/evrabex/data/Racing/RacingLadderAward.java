/*
 * Holds one peak-arena top-rank award row, decoded from a packet in field order: byte tier, short
 * rank, int gold, int chest ID.
 */
package com.evrabex.data.Racing;

import com.evrabex.net.Packet;

/**
 * 巅峰竞技场最高排名奖励
 */
public class RacingLadderAward {

	/**
	 * 段位
	 */
	public byte id;
	/**
	 * 排名区间
	 */
	public short rank;

	/**
	 * 金币
	 */
	public int gold;

	/**
	 * 宝箱ID
	 */
	public int chestId;

	public RacingLadderAward(Packet packet) {
		id = packet.decodeByte();
		rank = packet.decodeShort();
		gold = packet.decodeInt();
		chestId = packet.decodeInt();
	}
}
