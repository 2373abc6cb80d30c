/*
 * Decodes one sign-in reward entry in this order: its index, a byte-counted item list, the claim
 * state and a sign-in count.
 */
package com.evrabex.data.podium;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 签到物品数据
 */
public class MpContinueGiftData {
	/** 签到序号 */
	public byte index;
	/** 物品列表 */
	public ArrayList<ItemValue> giftItemList;
	/** 物品项数据 */
	private ItemValue giftItem = null;
	/** 物品数量 */
	private byte size = 0;
	/** 签到次数 */
	public int times;
	/** 签到是否领取 */
	public MpSignInData.EReceiveAwardType type;

	public MpContinueGiftData(Packet packet) {
		index = packet.decodeByte();
		giftItemList = new ArrayList<ItemValue>();
		size = packet.decodeByte();
		for (int i = 0; i < size; i++) {
			giftItem = new ItemValue(packet);
			giftItemList.add(giftItem);
		}
		// A state byte other than 1, 2 or 3 maps to null, since EReceiveAwardType.get matches only
		// those flags.
		type = MpSignInData.EReceiveAwardType.get(packet.decodeByte());
		times = packet.decodeInt();
	}
}
