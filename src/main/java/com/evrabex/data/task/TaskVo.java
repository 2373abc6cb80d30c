/*
 * Holds one task, decoded in two stages. The constructor reads the summary record sent in task
 * lists. setDetailedInfo later reads the conditions, rewards, intro and jump data, then sets
 * isAddDetailInfo. Until then cvs and awardMustItems are empty arrays rather than null, so loops
 * over them run zero times.
 */
package com.evrabex.data.task;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class TaskVo {
	// 跳转类型
	public static final byte JUMP_NULL = 0;
	public static final byte JUMP_ARENA = 1;// 竞技场
	public static final byte JUMP_DUP = 2;// 副本
	public static final byte JUMP_TASK = 3;
	public static final byte JUMP_ITEM = 4;

	// 状态
	public static final byte STATE_OK = 1;
	public static final byte STATE_NEW = 2;
	public static final byte STATE_RECOM = 4;
	
	

	public int id;// 任务id
	public byte type;// 任务类型
	public String name;// 任务名字
	public boolean isNew;// 是否刚刚得到任务，若为true新得到。false不是
	public boolean isRecom;// 任务是否为推荐状态，true为推荐,false不为推荐
	public boolean isOk;// 任务是否可以完成，true为可以完成
	public byte state;// 任务状态 state为1为完成任务,为2为新任务，为4推荐

	public ConditionVo[] cvs;

	public int awardExp;// 奖励经验
	public int awardGold;// 奖励金币
	public int awardGift;// 奖励礼券
	public int awardCoin;// 奖励代金券
	public int awardHonor;// 奖励荣誉
	public int awardContribution;// 奖励贡献
	public ItemValue[] awardMustItems;// 任务物品必得奖励列表
	public byte mustCount;// 必得奖品数量
	public byte chooseCount;// 任选几个可得到奖励
	public boolean isExpired;// 任务是否过期
	public boolean isChoose;// 是否选择任务提交奖励

	public boolean isAddDetailInfo;
	public String intro;// 任务说明
	public short quickJumpType;// 跳转类型
	public byte dupPassDif;// 副本难度
	public short quickFinishCount;// 任务快速完成次数

	public TaskVo(Packet packet) {
		this.id = packet.decodeInt();
		this.name = packet.decodeString();
		// The wire flag is inverted: a decoded false means the task is new.
		this.isNew = !packet.decodeBoolean();
		this.isRecom = packet.decodeBoolean();
		this.isOk = packet.decodeBoolean();
		awardMustItems = new ItemValue[0];
		cvs = new ConditionVo[0];
	}

	public void setDetailedInfo(Packet packet) {
		// Fetching the details clears the new mark.
		this.isNew = false;
		this.state = packet.decodeByte();
		// Each condition is an id, an info string and a progress string. updateFinishProcess in
		// TaskList later overwrites the progress string by matching the id.
		int condCount = packet.decodeByte();
		cvs = new ConditionVo[condCount];
		for (int i = 0; i < condCount; i++) {
			cvs[i] = new ConditionVo();
			cvs[i].id = packet.decodeShort();
			cvs[i].info = packet.decodeString();
			cvs[i].process = packet.decodeString();
		}
		awardExp = packet.decodeInt();
		awardGold = packet.decodeInt();
		awardGift = packet.decodeInt();
		awardCoin = packet.decodeInt();
		awardHonor = packet.decodeInt();
		awardContribution = packet.decodeInt();
		// A byte of 1 means not expired; any other value means expired.
		isExpired = (packet.decodeByte() == 1) ? false : true;
		isChoose = packet.decodeBoolean();
		mustCount = packet.decodeByte();
		awardMustItems = new ItemValue[mustCount];
		if (mustCount > 0) {
			for (int i = 0; i < mustCount; i++) {
				awardMustItems[i] = new ItemValue(packet);
			}
		}
		intro = packet.decodeString();
		quickJumpType = packet.decodeShort();
		// Only jump types above JUMP_DUP carry a difficulty byte in the stream. For any other
		// type, dupPassDif keeps its previous value.
		if (quickJumpType > TaskVo.JUMP_DUP) {
			dupPassDif = packet.decodeByte();
		}
		quickFinishCount = packet.decodeShort();

		// Set last, after every field has been read.
		isAddDetailInfo = true;
	}

	/**
	 * This is a non-static inner class, so each ConditionVo needs an enclosing TaskVo, as
	 * setDetailedInfo provides.
	 */
	public class ConditionVo {
		public short id;
		public String info;
		public String process;
	}
}
