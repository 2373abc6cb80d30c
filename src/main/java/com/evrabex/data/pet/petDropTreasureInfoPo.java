/*
 * Decodes a final treasure result: an int count followed by that many ItemValue records.
 */
package com.evrabex.data.pet;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

/**
 * 仙宠宝藏最终结果
 */
public class petDropTreasureInfoPo {
	/** 宝藏掉落数量 */
	public int dropCount;
	/** 宝藏掉落物品信息 */
	public ItemValue[] arrayItemInfo;

	public petDropTreasureInfoPo(Packet packet) {
		dropCount = packet.decodeInt();
		// Math.max turns a negative count into an empty array.
		arrayItemInfo = new ItemValue[Math.max(0, dropCount)];
		for (int i = 0; i < arrayItemInfo.length; i++) {
			arrayItemInfo[i] = new ItemValue(packet);
		}
	}

}
