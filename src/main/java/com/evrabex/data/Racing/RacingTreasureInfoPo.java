/*
 * Decodes a chest's drop list. The count comes from the packet's option value, not its body, and
 * that many ItemValue records follow in sequence.
 */
package com.evrabex.data.Racing;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class RacingTreasureInfoPo {
	/**
	 * 宝箱掉落数量
	 */
	public int dropCount;
	/**
	 * 宝箱掉落数组
	 */
	public ItemValue[] arrayItemInfo;

	public RacingTreasureInfoPo(Packet packet) {
		dropCount = packet.getOption(); // 掉落数量
		arrayItemInfo = new ItemValue[dropCount]; // 宝箱掉落数组
		for (int i = 0; i < dropCount; i++) {
			arrayItemInfo[i] = new ItemValue(packet);
		}
	}
}
