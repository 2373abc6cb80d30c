/*
 * Decodes a login-reward activity: id, name, description and flags, then a byte count of packages,
 * each holding its own byte-counted list of gifts.
 */
package com.evrabex.data.podium;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 登陆奖品数据
 */
public class MpLoginData {
	/** 活动ID */
	public int activityId;
	/** 活动名称 */
	public String activityName;
	/** 活动描述 */
	public String title;
	/** 是否有礼包 */
	public boolean hasAward;
	/** 已登陆天数 */
	public byte loginCount;
	/** 礼包数量 */
	public byte loginPackageCount;
	/** [1...]:礼包数量 [1...]:礼包内物品数量 */
	public ArrayList<MpAllGiftData> mpAllGifItemDatas;

	public MpLoginData(Packet packet) {
		activityId = packet.decodeInt();
		activityName = packet.decodeString();
		title = packet.decodeString();
		hasAward = packet.decodeBoolean();
		loginCount = packet.decodeByte();
		loginPackageCount = packet.decodeByte();
		mpAllGifItemDatas = new ArrayList<MpAllGiftData>();
		// All gifts go into one flat list and keep their package only through the type i+4, so
		// packages 1 to 7 get 5 to 11, the MP_GIFT_TYPE_LOGIN_ values in Mp_gift_type.
		for (int i = 1; i <= loginPackageCount; i++) {
			byte pNum = packet.decodeByte();
			for (int j = 0; j < pNum; j++) {
				Debug.w("................................... = " + (i+4));
				mpAllGifItemDatas.add(new MpAllGiftData((byte) (i+4), packet));
			}
		}

	}
}
