/*
 * Decodes the end-of-battle result packet. It reads the win flag, base and random experience, gold
 * and honor, six fixed-award flags, two ItemValue lists each prefixed by a byte count, and an
 * optional companion block. Every read is sequential, so the field order here must match the
 * sender exactly. The companion block is present only when its flag is true.
 */
package com.evrabex.data.battle;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class GameOverData {
	/**
	 * 为0的时候是结束当前战场
	 */
	public byte option;
	/**
	 * 根据这个显示胜利or失败
	 */
	public boolean win;
	/**
	 * 基础经验
	 */
	public short baseExp;
	/**
	 * 随机经验
	 */
	public short extraExp;
	/**
	 * 基础金币
	 */
	public short baseJinbi;
	/**
	 * 随机金币
	 */
	public short extraJinbi;
	/**
	 * 基础荣誉
	 */
	public short baseHonor;
	/**
	 * 随机荣誉
	 */
	public short extraHonor;
	/**
	 * 战场固定奖励
	 */
	public byte[] awards;
	/**
	 * awards的长度
	 */
	public byte awardCount;
	/**
	 * 随机物品数量
	 */
	public byte lotteryItemsCount;
	/**
	 * 战场随机物品
	 */
	public ItemValue[] lotteryItems;
	/**
	 * 可选择的数量
	 */
	public byte unSelectItemsCount;
	/**
	 * 可选择的物品
	 */
	public ItemValue[] unSelectItems;
	/**
	 * 是否可以加持经验，是否需要更新同伴界面
	 */
	public boolean isPet;
	public int petExp;
	/**
	 * 同伴头像
	 */
	public String petIconId;
	/**
	 * 同伴等级
	 */
	public int petLevel;
	/**
	 * 同伴当前等级的最大值
	 */
	public int petMaxExp;
	/**
	 * 异步显示头像
	 */
	public DownloadImage petIconImage;

	public GameOverData(Packet packet) {
		option = packet.getOption();
		win = packet.decodeBoolean();
		baseExp = packet.decodeShort();
		extraExp = packet.decodeShort();
		baseJinbi = packet.decodeShort();
		extraJinbi = packet.decodeShort();
		baseHonor = packet.decodeShort();
		extraHonor = packet.decodeShort();
		// Six flags arrive in order, and the index of each true flag is packed into awards, with
		// awardCount counting them. Example: false, true, false, true, false, false gives awards
		// {1, 3, 0, 0, 0, 0} and awardCount 2.
		awards = new byte[6];
		for (byte i = 0; i < 6; i++) {
			if (packet.decodeBoolean()) {
				awards[awardCount++] = i;
			}
		}

		lotteryItemsCount = packet.decodeByte();
		lotteryItems = new ItemValue[lotteryItemsCount];
		for (byte i = 0; i < lotteryItemsCount; i++) {
			lotteryItems[i] = new ItemValue(packet);
		}
		unSelectItemsCount = packet.decodeByte();
		unSelectItems = new ItemValue[unSelectItemsCount];
		for (byte i = 0; i < unSelectItemsCount; i++) {
			unSelectItems[i] = new ItemValue(packet);
		}

		isPet = packet.decodeBoolean();
		// When isPet is false, nothing more is read and the companion fields keep their defaults,
		// with petIconImage left null.
		if (isPet) {
			petExp = packet.decodeInt();
			petIconId = packet.decodeString();
			petLevel = packet.decodeInt();
			petMaxExp = packet.decodeInt();
			// The icon is requested by the decoded ID plus ".png" and queued on DoingManager.
			petIconImage = new DownloadImage(true, (byte) 19, petIconId + ".png");
			DoingManager.getInstance().put(petIconImage);
		}
	}
}
