/*
 * Decodes a feeding result whose leading eatType byte selects which fields follow.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetEatPo {

	/** 食物或经验 0-食物 1-经验 **/
	public byte eatType;
	public int exp;
	public int maxExp;
	public int expPercent;
	/** 是否可以进化 **/
	public boolean canEvelove;
	public int level;
	public int trainLimit;
	/** 攻击 **/
	public int fight;
	/** 装甲 **/
	public int defense;
	/** 灵敏 **/
	public int agile;
	/** 幸运 **/
	public int lucky;
	
	public int diet;
	/** 战斗力 **/
	public int fightStrength;

	public PetEatPo(Packet p) {
		eatType = p.decodeByte();
		// Type 1 carries experience, the evolve flag, level, train limit, four stats and fighting
		// strength; type 0 carries only diet. Any other type reads nothing more and leaves every
		// field at 0 or false.
		if (eatType == 1) {
			exp = p.decodeInt();
			maxExp= p.decodeInt();
			expPercent = p.decodeInt();
			canEvelove = p.decodeBoolean();
			level= p.decodeInt();
			trainLimit= p.decodeInt();
			fight = p.decodeInt();
			defense= p.decodeInt();
			agile= p.decodeInt();
			lucky= p.decodeInt();
			fightStrength= p.decodeInt();
			
			
		} else if (eatType == 0) {
			diet = p.decodeInt();
		}
	}

}
