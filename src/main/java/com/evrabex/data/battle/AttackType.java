/*
 * Defines byte codes for attack kinds, 0 through 7 plus 99. RoundInfo switches on the normal,
 * weapon and anger codes to pick per-type limits.
 */
package com.evrabex.data.battle;

public class AttackType {
	public static final byte ATTACK_NORMAL = 0;
	public static final byte ATTACK_WEAPON = 1;
	public static final byte ATTACK_ANGER = 2;
	public static final byte ATTACK_FLY = 3;
	public static final byte ATTACK_CURE = 4;
	public static final byte ATTACK_PLUS_POWER = 5;
	public static final byte ATTACK_PLUS_HP = 6;
	/**
	 * 使用道具技能
	 */
	public static final byte ATTACK_ITEM_SKILL = 7;
	
	public static final byte ATTACK_ATTACH = 99;
}
