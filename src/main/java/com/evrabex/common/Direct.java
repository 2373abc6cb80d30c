/*
 * Holds the direction codes. getReverse swaps LEFT with RIGHT and UP with DOWN, and maps any other
 * value, NONE included, to NONE.
 */
package com.evrabex.common;

public class Direct {
	public static final byte NONE = -1;
	public static final byte LEFT = 0;
	public static final byte RIGHT = 1;
	public static final byte UP = 2;
	public static final byte DOWN = 3;

	public static byte getReverse(byte direct) {
		switch (direct) {
		case LEFT:
			return RIGHT;
		case RIGHT:
			return LEFT;
		case UP:
			return DOWN;
		case DOWN:
			return UP;
		default:
			return NONE;
		}
	}
}
