/*
 * Decodes a pet's treasure-hunt state: pet id, VIP flag, two time values, then a byte-counted list
 * of PetTreasureInfoPo records read inline.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 仙宠寻宝宝藏列表
 */
public class petDropInfoPo {
	public int petID;
	public byte isVip;
	public int currentTime;
	public int finnishTime;
	public byte treasureCount;

	public ArrayList<PetTreasureInfoPo> petTreasureInfo;

	public petDropInfoPo(Packet packet) {
		petID = packet.decodeInt();
		isVip = packet.decodeByte();
		currentTime = packet.decodeInt();
		finnishTime = packet.decodeInt();
		treasureCount = packet.decodeByte();
		petTreasureInfo = new ArrayList<PetTreasureInfoPo>();
		petTreasureInfo.clear();
		// treasureCount is a signed byte, so any value above 127 arrives negative and no records
		// are read.
		for (int i = 0; i < treasureCount; i++) {
			petTreasureInfo.add(new PetTreasureInfoPo(packet));
		}

	}

}
