/*
 * Holds one arena opponent entry decoded from a packet. The constructor reads int, short, string,
 * int, byte and short in exactly the field order, so the sender's layout must match it.
 */
package com.evrabex.data.Racing;

import com.evrabex.net.Packet;

public class RacingPlayerData {
	/**
	 * 玩家ID
	 */
	public int id;
	/**
	 * 当前排名
	 */
	public short ranking;

	/**
	 * 昵称
	 */
	public String name;

	/**
	 * 武将ID
	 */
	public int order;

	/**
	 * 在线状态:1为在线2为离线
	 */
	public byte flag;
	/**
	 * 已对排名+已排名
	 */
	public short challengeConut;

	public RacingPlayerData(Packet packet) {
		id = packet.decodeInt();
		ranking = packet.decodeShort();
		name = packet.decodeString();
		order = packet.decodeInt();
		flag = packet.decodeByte();
		challengeConut = packet.decodeShort();
	}

}
