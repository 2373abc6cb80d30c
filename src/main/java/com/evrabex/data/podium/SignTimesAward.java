/*
 * Decodes a cumulative sign-in reward: the VIP level, a byte-counted item list, then a tip string.
 * giftItems exists from construction, so it is empty, not null, when count is zero or negative.
 */
package com.evrabex.data.podium;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 累计签到奖励
 */
public class SignTimesAward {
	public byte vipLevel;
	public ArrayList<ItemValue> giftItems = new ArrayList<ItemValue>();
	/**领取说明。如"在VIP0即可领取"*/
	public String receiveTip;

	public byte count;

	public SignTimesAward(Packet packet){
		vipLevel = packet.decodeByte();
		count = packet.decodeByte();
		for (int i = 0; i < count; i++) {
			giftItems.add(new ItemValue(packet));
		}
		receiveTip = packet.decodeString();
	}
}
