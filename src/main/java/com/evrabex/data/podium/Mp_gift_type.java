/*
 * Byte constants for gift types: 1 to 4 for item and day-count activities, and 5 to 11 for login
 * days one through seven. MpLoginData produces the login values as package number plus 4.
 */
package com.evrabex.data.podium;

public class Mp_gift_type {
	/** ActivityType 物品类型活动 */
	public static final byte MP_GIFT_TYPE_NINE = 2;

	/** ActivityType 物品类型活动 */
	public static final byte MP_GIFT_TYPE_THREE = 1;
	/** 17天 */
	public static final byte MP_GIFT_TYPE_SEVENTEEN = 3;
	/** 26天 */
	public static final byte MP_GIFT_TYPE_TWENTY_SIX = 4;
	/** 登陆一天*/
	public static final byte MP_GIFT_TYPE_LOGIN_ONE = 5;
	/** 登陆二天*/
	public static final byte MP_GIFT_TYPE_LOGIN_TWO = 6;
	/** 登陆三天*/
	public static final byte MP_GIFT_TYPE_LOGIN_THREE = 7;
	/** 登陆四天*/
	public static final byte MP_GIFT_TYPE_LOGIN_FOUR = 8;
	/** 登陆五天*/
	public static final byte MP_GIFT_TYPE_LOGIN_FIVE = 9;
	/** 登陆六天*/
	public static final byte MP_GIFT_TYPE_LOGIN_SIX = 10;
	/** 登陆七天*/
	public static final byte MP_GIFT_TYPE_LOGIN_SERVEN = 11;
}
