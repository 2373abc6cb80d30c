/*
 * Holds one lazily created record of the world tree state, decoded from a server packet, plus
 * checks that compare it with the hero's ticket and the player's contribution. setData reads a
 * fixed sequence, then reads either work-day counters or a harvest item depending on
 * daysRemaining, and finishes with three flags. clean drops the instance, so the next getInstance
 * returns default fields.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.Packet;

public class WorldTreeData {
	private static WorldTreeData			instance;

	public byte					daysRemaining;	// 剩余天数
	public byte					period;			// 阶段 0 工作日 1采收日
	public int					nutrientCurrent;// 当前活力值
	public int					nutrientTotal;	// 仙树总活力
	public int					limitNeed;		// 需要活力值
	public int					costMoney;		// 花费点券
	public boolean				harvested;		// 已采收
	public int					watererCount;
	public int					fertilizerCount;
	public boolean				watered;			// 是否浇水
	public boolean				fertilizered;	// 是否施肥
	public int nutrientTodayCurrent; // 今日活力值
	public int nutrientTodayTotal; // 今日活力值上限
	public int loveValue; //当前爱心值
	public int needLoveValue; //需要的爱心值
	public ItemValue				itemValue;		// 采收物品
	

	/** 单例 **/
	public static WorldTreeData getInstance() {
		if (instance == null) {
			instance = new WorldTreeData();
		}
		return instance;
	}
	
	/**
	 * The checks read through getInstance rather than this, so they always test the current
	 * instance, even when called on one dropped by clean.
	 */
	public boolean loveValueOk(){
		return WorldTreeData.getInstance().needLoveValue <= WorldTreeData.getInstance().loveValue;
	}
	
	/**
	 * Compares SelfPermission's accumulated contribution with its tree threshold; no field of this
	 * class is involved.
	 */
	public boolean limitContriOk(){
		return SelfPermission.getInstance().accumuContri>= SelfPermission.getInstance().baseContriTree;
	}
	
	public boolean  nutrientOk() {
		return getInstance().limitNeed <= getInstance().nutrientCurrent ;
	}
	
	public boolean ticketOk() {
		return HeroData.getInstance().ticket >= getInstance().costMoney;
	}

	private WorldTreeData() {

	}

	public void clean() {
		instance = null;
	}

	/**
	 * The tree level is stored in SociatyVo, not here. All reads follow the packet's write order.
	 */
	public void setData(Packet packet) {
		SociatyVo.getInstance().treeLevel = packet.decodeByte();
		nutrientCurrent = packet.decodeInt();
		Debug.w("nutrientCurrent --- " + nutrientCurrent);
		nutrientTotal = packet.decodeInt();
		Debug.w("nutrientTotal --- " + nutrientTotal);
		limitNeed = packet.decodeInt();
		Debug.w("limitNeed -- "+ limitNeed);
		nutrientTodayTotal = packet.decodeInt();
		nutrientTodayCurrent = packet.decodeInt();
		loveValue = packet.decodeInt();
		needLoveValue = packet.decodeInt();
		daysRemaining = packet.decodeByte();
		// Zero days remaining means harvest period 1, and the packet carries an item. Otherwise it
		// is period 0 and three ints follow. The fields of the branch not taken keep their
		// previous values.
		if (daysRemaining == 0) {
			period = 1;
			updateHarvestDayData(packet);
		} else {
			period = 0;
			updateWorkDayData(packet);
		}
		watered = packet.decodeBoolean();
		fertilizered = packet.decodeBoolean();
		harvested = packet.decodeBoolean();
	}

	private void updateWorkDayData(Packet packet) {
		watererCount = packet.decodeInt();
		fertilizerCount = packet.decodeInt();
		costMoney = packet.decodeInt();
	}

	private void updateHarvestDayData(Packet packet) {
		itemValue = new ItemValue(packet);
	}
}
