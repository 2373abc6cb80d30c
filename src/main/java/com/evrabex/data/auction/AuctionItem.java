/*
 * Models one auction entry, filled from one of two packet layouts: the list layout read by the
 * packet constructor, or the bid-record layout read by initBidRecord after the no-argument
 * constructor. itemIndex and count are never decoded here.
 */
package com.evrabex.data.auction;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class AuctionItem {
	public static final byte HIGHEST_PRICE = 0;
	public static final byte NOT_HIGHEST_PRICE = 1;
	public static final byte TIME_8 = 8;
	public static final byte TIME_24 = 24;
	public static final byte TIME_48 = 48;
	

	public short itemIndex;// 拍卖物品列表中的索引
	/**
	 * 拍卖ID
	 */
	public int auctionId;
	/**
	 * 剩余时间
	 */
	public String surplusTime;
	/**
	 * 卖主
	 */
	public String seller;
	/**
	 * 一口价
	 */
	public int aucPrice;

	/**
	 * 出价
	 */
	public int aPrice;

	/**
	 * 是否最高出价人 0是最高出价人 1表示非
	 */
	public byte highestPrice;// HIGHEST_PRICE NOT_HIGHEST_PRICE
	/**
	 * 是否含有我的出价
	 */
	public boolean isAuction;

	/**
	 * 物品数量
	 */
	public short count;

	public ItemValue item;

	/**
	 * 拍卖多少小时
	 */
	public byte aucrionTime;

	/**
	 * 拍卖列表 接受的协议.
	 */
	public AuctionItem(Packet packet) {
		auctionId = packet.decodeInt();
		surplusTime = packet.decodeString();
		seller = packet.decodeString();
		aucPrice = packet.decodeInt();
		aPrice = packet.decodeInt();
		// The list layout has no bidder flag, so highestPrice is set to -1, which matches neither
		// HIGHEST_PRICE nor NOT_HIGHEST_PRICE.
		highestPrice = -1;
		isAuction = packet.decodeBoolean();
		item = new ItemValue(packet);
	}

	/**
	 * 出价记录 接受的协议.
	 */
	public void initBidRecord(Packet packet) {
		auctionId = packet.decodeInt();
		surplusTime = packet.decodeString();
		seller = packet.decodeString();
		aucPrice = packet.decodeInt();
		aPrice = packet.decodeInt();
		isAuction = packet.decodeBoolean();
		// This layout does carry the bidder flag, after isAuction and before the item.
		highestPrice = packet.decodeByte();
		item = new ItemValue(packet);
	}

	public AuctionItem() {
		// Only this constructor sets a duration; objects from the packet constructor keep
		// aucrionTime at 0.
		aucrionTime = TIME_8;
	}
}
