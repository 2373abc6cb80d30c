/*
 * Decodes the sign-in activity state in this order: the total signed count, a byte-counted list of
 * MpContinueGiftData, today's flag, the month, the day, then one record per signed day. It also
 * defines EReceiveAwardType, which MpContinueGiftData uses to map its claim-state byte.
 */
package com.evrabex.data.podium;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到活动数据
 */
public class MpSignInData {
	/** 签到物品列表 */
	public List<MpContinueGiftData> mpAllGifItemDatas;
	/** 签到 积累天数 */
	public int totalSignedCount;
	/** 今日是否签到 */
	public boolean currSigined;
	/** 当前月份 */
	public byte currMonth;
	/** 月签到记录 */
	public ArrayList<MpMonthData> mpMonthDatas;
	/** 当前日期 */
	public byte curDays;

	public MpSignInData(Packet packet) {
		totalSignedCount = packet.decodeInt();
		byte giftCount = packet.decodeByte();
		mpAllGifItemDatas = new ArrayList<MpContinueGiftData>();

		for (int i = 0; i < giftCount; i++) {
			mpAllGifItemDatas.add(new MpContinueGiftData(packet));
		}
		currSigined = packet.decodeBoolean();
		currMonth = packet.decodeByte();
		curDays = packet.decodeByte();

		mpMonthDatas = new ArrayList<MpMonthData>();
		// The number of month records read equals totalSignedCount, so the packet has to carry
		// exactly that many after curDays.
		for (int i = 0; i < totalSignedCount; i++) {
			MpMonthData mpmonthData = new MpMonthData(packet);
			mpMonthDatas.add(mpmonthData);
		}

	}

	public static enum EReceiveAwardType {
		RECEIVED(1, "已领取"), UN_RECEIVED(2, "可领取"), OTHER(3, "不可领取");
		private String msg;
		private int flag;

		EReceiveAwardType(int flag, String msg) {
			this.flag = flag;
			this.msg = msg;
		}

		/**
		 * Scans the three values for a matching flag; a byte that matches none returns null.
		 */
		public static EReceiveAwardType get(byte type) {

			EReceiveAwardType[] types = EReceiveAwardType.values();

			for (int i = 0; i < types.length; i++) {
				if (types[i].flag == type) {
					return types[i];
				}
			}
			return null;
		}
	}

}
