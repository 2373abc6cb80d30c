/*
 * Decodes one day of the monthly sign-in record: the day number and a signed flag, each one byte.
 */
package com.evrabex.data.podium;

import com.evrabex.net.Packet;

/**
 * 月签到数据
 */
public class MpMonthData {
	/** 第几天 */
	public byte date;
	/** 是否签到 */
	public byte signed;

	public MpMonthData(Packet packet) {
		date = packet.decodeByte();
		signed = packet.decodeByte();
	}
}
