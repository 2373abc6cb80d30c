/*
 * Lists skill attachment kinds; each value's ordinal matches the number in its comment.
 */
package com.evrabex.data.battle;

public enum SkillAttach {
	/**
	 * 0
	 */
	NONE,
	/**
	 * 1
	 */
	THUNDER,
	/**
	 * 2
	 */
	FIRE,
	/**
	 * 3
	 */
	MOON,
	/**
	 * 4
	 */
	TYPHOON;
}
