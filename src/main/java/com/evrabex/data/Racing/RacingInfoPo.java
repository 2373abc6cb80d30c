package com.evrabex.data.Racing;

/**
 * 竞技场的一些数据
 */
public class RacingInfoPo {
	/**
	 * 是否可以领取今日的排名奖励：领奖：true，不可领：false
	 */
	public boolean isRacingAward = false;

	/**
	 * 巅峰竞技场 当前选择的标签索引
	 */
	public int SelectIndex = 0;

	/**
	 * 是否可以领取杀敌奖励：领奖：true，不可领：false
	 */
	public boolean isDrawAward = false;

	/**
	 * 当前 巅峰竞技场时间段 ID:0-不在时间内，1-初级，2-中级，3-高级
	 */
	public byte id = 0;

	/**
	 * 当前竞技排名
	 */
	public short rank = 0;

	/**
	 * 竞技币
	 */
	public int gold = 0;

	/**
	 * 挑战的宝箱ID
	 */
	public int chestId = 0;

	/**
	 * 排名刷新时间
	 */
	public String refreshTime = "";

	/**
	 * 还有多少分钟刷新 竞技币
	 */
	public String refreshMinute = "";

	/**
	 * 当前杀敌所得的 当前竞技币 0：可以领取
	 */
	public int GoldValue = 0;

	/**
	 * 当前杀敌所得的 最高有效排名竞技币
	 */
	public int TopGoldValue = 0;

	/**
	 * 今日还可挑战的次数
	 */
	public int NowRacingCount = 0;

	public int fightValue = 0;

	/**
	 * 对战前自己排名
	 */
	public int myRank = 0;
	
	/**
	 * 获取 竞技排名 的滚动位置
	 */
	public int ScrollIndex = 0;
	
	/**
	 * 上一页武将
	 */
	public int Statevalue;
	
	/**
	 * 是否已显示最高排名 false：否 true:是
	 */
	public boolean isShowTop = false;

	/**
	 * 清空奖励与排名相关的值
	 */
	public void Clear() {
		// Resets only reward and rank state. isRacingAward, SelectIndex, ScrollIndex and
		// Statevalue keep their values through a clear.
		isDrawAward = false;
		// 0 means outside every peak arena time slot.
		id = 0;
		rank = 0;
		gold = 0;
		chestId = 0;
		refreshTime = "";
		refreshMinute = "";
		GoldValue = 0;
		TopGoldValue = 0;
		NowRacingCount = 0;
		fightValue = 0;
		myRank = 0;
		isShowTop = false;
	}
}
