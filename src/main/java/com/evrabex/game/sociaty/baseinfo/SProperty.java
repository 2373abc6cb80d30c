package com.evrabex.game.sociaty.baseinfo;

/**工会属性定义*/
public enum SProperty {
	LEVEL(1),//工会等级
	NEED_SOCIATY_WEATH(2),//升级工会需要的财富值
	/*----
	 * 内部属性
	 * 
	 * */
	LEADER(4),//会长，副会长，执政官，精英等属性
	COUNT(8),//工会成员数目
	WEALTH(16),//工会资产
	PERMISSION(32),//权限
	CONTRIBUTION(64),//自己的贡献
	NOTICE(128),//工会公告
	EVENTS(256),//工会事件
	/*
	 * 设施属性
	 * */
	TRADELEVEL(512),//商店等级
	NEED_SHOP_WEATH(1024),//升级商店需要的财富值
	STOR_CAPA_LEVEL(2048),//仓库等级
	NEED_STORAGE_WEATH(4096),//仓库扩容需要的财富值
	SACRIFICE_LEVEL(8192),//神树等级
	NEED_SKILL_WEATH(16384),//升级天赋庄园需要的财富
	STRENGTHEN_LEVEL(32768),//铁匠铺等级
	NEED_STRENGTHEN_WEATH(65536),//升级铁匠铺需要的财富
	STRENGTH_RATE(131072),//强化成功率

	/*
	 * 战斗属性，副本战属性    MULT_DUP
	 * */
	MULT_DUP_STATE(262144),//多人副本的状态
	MULT_DUP_DEF_ID(524288),//多人副本首领ID
	EFFECTIVE_CONTRI(1048576),//有效贡献
	SHOPLEVEL(2097152),//商店等级
	STORE_LEVEL(4194304),//仓库当前大小
	OPEN_COUNT(8388608),//仓库开启数目
	SKILL_LEVEL(16777216),//天赋庄园等级
	
	;

	/**
	 * Each POS is a distinct power of two, so properties can be OR-ed into one int mask;
	 * SKILL_LEVEL is bit 24, so bits 25..30 remain before the sign bit.
	 */
	public int POS;

	private SProperty(int POS) {
		this.POS = POS;
	}
}
