/*
 * Decodes a sign-in prize: its name, then the number of sign-ins needed as an int.
 */
package com.evrabex.data.podium;

import com.evrabex.net.Packet;

/**
 * 签入奖品数据
 */
public class MpGiftData {
	public String name;
	public int needSignCount;
	public MpGiftData(Packet packet) {
		name = packet.decodeString();
		needSignCount = packet.decodeInt();
	}
}
