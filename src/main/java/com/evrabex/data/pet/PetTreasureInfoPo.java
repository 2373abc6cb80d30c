/*
 * Decodes one treasure stage for pet treasure hunting from a Packet: costs, drop ids and rewards.
 * Fields are read in declaration order, with stage and dropCount as single bytes and the rest as
 * ints, so the wire layout must match exactly.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

/**
 * 仙宠探宝宝藏信息
 */
public class PetTreasureInfoPo {
	/** 1、2、3、4、5 */
	public byte stage;
	/** 宝藏普通掉落id */
	public int dropID;
	/** 宝藏VIP掉落id */
	public int vipDropID;
	/** 掉落数量 */
	public byte dropCount;
	/** 加速所需钱 */
	public int speedUpcost;
	/** 探宝所需钱 */
	public int treasureCost;
	/** 探宝所需果 */
	public int treasureCostFood;
	/** 完成后获得钱数 */
	public int gold;
	/** 完成后获得荣誉 */
	public int honor;
	/** 完成后获得经验 */
	public int exp;

	public PetTreasureInfoPo(Packet packet) {
		stage = packet.decodeByte();
		dropID = packet.decodeInt();
		vipDropID = packet.decodeInt();
		dropCount = packet.decodeByte();
		speedUpcost = packet.decodeInt();
		treasureCost = packet.decodeInt();
		treasureCostFood = packet.decodeInt();
		gold = packet.decodeInt();
		honor = packet.decodeInt();
		exp = packet.decodeInt();
	}

}
