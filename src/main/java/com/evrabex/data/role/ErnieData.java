/*
 * Keeps singleton state for a lottery draw panel. initData fills the reborn points, the full flag
 * and the free and paid draw counts from a packet, while ticketOk compares the shared HeroData
 * ticket balance with cost. clean drops the singleton and empties items.
 */
package com.evrabex.data.role;

import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;
import com.evrabex.tool.text.MultiText;

public class ErnieData {
	//玩家可以免费抽奖
	public static final byte FLAG_FREE = 0;
	//玩家充值才能抽奖
	public static final byte FLAG_PAY = 1;
	//玩家重生才能抽奖
	public static final byte FLAG_RP = 2;

	public ItemsArray items;
	//最大重生点
	public int maxRP;
	//当前重生点
	public int currentRP;
	//当前是否是满的重生点
	public boolean isFull;
	//当前是否正在动
	public boolean isMoving;
	//中的哪个了
	public int moveDistance;
	//是否自动抽
	public boolean isAgain;
	//玩家当前的抽奖状态
	public int flagType;
	//一个消息
	public String message;
	//免费几次
	public int freeTimes;
	//充值几次
	public int payTimes;
	// 免费计数
	public int tempFreeTimaes;
	//抽奖消耗点券
	public int cost;

	public MultiText mt;

	public String tip;

	private static ErnieData instance;

	public static ErnieData getInstance() {
		if (instance == null) {
			instance = new ErnieData();
		}
		return instance;
	}

	/**
	 * Nulls the singleton before emptying items, so the next getInstance builds a new object.
	 * items must be set before calling, since it is dereferenced.
	 */
	public void clean() {
		instance = null;
		items.cleanAll();
		items = null;
	}

	/**
	 * 是否是满点重生点
	 * @return
	 */
	public boolean fullOfRP() {
		return this.isFull;
	}

	/**
	 * 解包
	 * @param packet
	 */
	public void initData(Packet packet) {
		// Read order is an int, a boolean, then two bytes widened to int.
		currentRP = packet.decodeInt();
		isFull = packet.decodeBoolean();
		freeTimes = packet.decodeByte();
		payTimes = packet.decodeByte();
	}

	/**
	 * 判断玩家的点券是否够
	 */

	public boolean ticketOk() {
		// Reads the ticket balance from the HeroData singleton, so it reflects the latest setData
		// or updateProperty.
		return HeroData.getInstance().ticket >= cost;
	}
}
