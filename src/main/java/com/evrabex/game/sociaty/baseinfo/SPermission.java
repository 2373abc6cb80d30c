/*
 * Defines five ranks as bytes where a smaller number is a higher rank, compares ranks, and maps
 * each rank to a display name from a string array resource.
 */
package com.evrabex.game.sociaty.baseinfo;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.resource.Strings;

public class SPermission {
	public static final byte PER_CHAIRMAN = 1;
	public static final byte PER_VICE_CHAIRMAN = 2;
	public static final byte PER_OFFICIAL = 3;
	public static final byte PER_ELITE = 4;
	public static final byte PER_COMMON = 5;

	public static boolean checkToEqual(byte self, byte target) {
		return self == target;
	}

	/**
	 * 
	 * @param self
	 * @param target
	 * @return 返回true为能访问,否则不能访问
	 */
	public static boolean checkToAccess(byte self, byte target) {
		// A smaller value outranks a larger one, so an official (3) passes against an elite target
		// (4) but fails against a vice chairman (2).
		return self <= target;
	}

	public static boolean checkBelow(byte self, byte target) {
		// True exactly when checkToAccess is false, meaning self ranks strictly lower than target.
		return self > target;
	}
	public static String getPermissionName(byte permission){
		String temp = "";
		// Rank n reads index n-1, so the array needs at least five entries; any other byte gets
		// the fallback string.
		String[] ss = Strings.getStringArray(R.array.sociaty_permission);
		switch (permission) {
		case PER_CHAIRMAN:
			temp = ss[0];
			break;
		case PER_VICE_CHAIRMAN:
			temp = ss[1];
			break;
		case PER_OFFICIAL:
			temp = ss[2];
			break;
		case PER_ELITE:
			temp = ss[3];
			break;
		case PER_COMMON:
			temp = ss[4];
			break;
		default:
			Debug.w("骚年，你已经不属于地球人了， 阿门！");
			temp = Strings.getString(R.string.sociaty_huoxing);

			break;
		}
		return temp;
	}
}
