/*
 * Names the light-effect animation files and their matching PNG images as shared resource-name
 * constants.
 */
package com.evrabex.data.battle;

public class ResNames {
	/**
	 * 怒气 光效 背景
	 */
	public static final String ANI_LIGHT_BOMB_EFFECT = "lightbombeffect.ani";
	/**
	 * 怒气 光效 子弹飞行光效
	 */
	public static final String ANI_LIGHT_EFFECT = "lighteffect.ani";

	public static final String PNG_LIGHT_BOMB_EFFECT = "lightbombeffect.png";
	public static final String PNG_LIGHT_EFFECT = "lighteffect.png";
}
