/*
 * Byte codes for the four payment kinds, numbered 0 to 3.
 */
package com.evrabex.game.user;

public class MoneyType {

	public static final byte PAY_COIN = 0; // 金币
	public static final byte PAY_GIFT = 1;
	public static final byte PAY_GOLD = 2;
	public static final byte PAY_HONOR = 3;

}
