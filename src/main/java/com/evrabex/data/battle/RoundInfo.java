/*
 * Holds per-battle limits sent at battle start and maps attack types to them. The constructor
 * decodes the fields only when flag is true; otherwise every field stays 0 or false, and the
 * listed types then get 0. The three getters switch on AttackType codes and return 1 for any type
 * not listed, so ATTACK_FLY or ATTACK_CURE always gets 1.
 */
package com.evrabex.data.battle;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

/**
 * 这个类包含了一场战场中的基本信息，在战场一开始的时候就会送过来
 */
public class RoundInfo {
	/**
	 * 普通攻击次数
	 */
	public byte normalAttackTimes;
	/**
	 * 法宝攻击次数
	 */
	public byte weaponAttackTimes;
	/**
	 * 普通技能个数
	 */
	public byte normalSkillCount;
	/**
	 * 怒气技能个数
	 */
	public byte angerSkillCount;
	/**
	 * 普通攻击是群攻还是单攻
	 */
	public byte normalRelativeAngle;
	/**
	 * 怒气攻击是群攻还是单攻
	 */
	public byte angerRelativeAngle;
	/**
	 * 敌方盟友能否飞
	 */
	public boolean flyEnable;
	/**
	 * 改变敌方的战斗力的伤害量
	 */
	public byte powerOption;
	/**
	 * 敌方能否回血
	 */
	public boolean hpEnable;

	public RoundInfo(boolean flag, Packet packet) {
		if (flag) {
			normalAttackTimes = packet.decodeByte();
			weaponAttackTimes = packet.decodeByte();
			normalSkillCount = packet.decodeByte();
			angerSkillCount = packet.decodeByte();
			normalRelativeAngle = packet.decodeByte();
			angerRelativeAngle = packet.decodeByte();
			flyEnable = packet.decodeBoolean();
			powerOption = packet.decodeByte();
			hpEnable = packet.decodeBoolean();
			Debug.v("RoundInfo....normalSkillCount = " + normalSkillCount);
			Debug.v("RoundInfo....angerSkillCount = " + angerSkillCount);
			Debug.v("RoundInfo....flyEnable = " + flyEnable);
			Debug.v("RoundInfo....powerOption = " + powerOption);
		}
	}

	/**
	 * 尝试获取攻击次数
	 */
	public byte getAttackTimes(byte type) {
		// ATTACK_ANGER shares normalAttackTimes; only ATTACK_WEAPON reads weaponAttackTimes.
		byte times = 1;
		switch (type) {
		case AttackType.ATTACK_NORMAL:
		case AttackType.ATTACK_ANGER:
			times = normalAttackTimes;
			break;
		case AttackType.ATTACK_WEAPON:
			times = weaponAttackTimes;
			break;
		}
		return times;
	}

	/**
	 * 尝试获取技能个数
	 */
	public byte getSkillCount(byte type) {
		// Here ATTACK_WEAPON shares the normal count, and only ATTACK_ANGER reads angerSkillCount.
		// For example, type 1 returns normalSkillCount and type 3 returns 1.
		byte count = 1;
		switch (type) {
		case AttackType.ATTACK_NORMAL:
		case AttackType.ATTACK_WEAPON:
			count = normalSkillCount;
			break;
		case AttackType.ATTACK_ANGER:
			count = angerSkillCount;
		}
		return count;
	}

	/**
	 * 尝试获取角度
	 */
	public byte getRelativeAngle(byte type) {
		// Uses the same grouping as getSkillCount: normal and weapon read normalRelativeAngle, and
		// anger reads angerRelativeAngle.
		byte angle = 1;
		switch (type) {
		case AttackType.ATTACK_NORMAL:
		case AttackType.ATTACK_WEAPON:
			angle = normalRelativeAngle;
			break;
		case AttackType.ATTACK_ANGER:
			angle = angerRelativeAngle;
		}
		return angle;
	}
}
