/*
 * Builds a static list of five recharge store entries from three parallel arrays, where index i of
 * DOLLERS, COIN and DISCOUNTS together describe entry i.
 */
package com.evrabex.data.store;

import com.dorvafen.platform.R;
import com.evrabex.resource.Strings;

import java.util.ArrayList;

public class RechargeItemList {

	public static ArrayList<StoreItemVo> storeItemList = new ArrayList<StoreItemVo>();

	public static int[] DOLLERS = { 5, 10, 20, 50, 99 };
	public static int[] COIN = { 99, 237, 503, 1531, 4047 };
	public static byte[] DISCOUNTS = { 0, 9, 8, 7, 5 };

	public static boolean init;

	/**
	 * The init flag makes repeat calls do nothing, so entries are never appended twice; the bound
	 * of 5 matches the array lengths.
	 */
	public static void init() {
		if (init == false) {
			for (int i = 0; i < 5; i++) {
				StoreItemVo sv = new StoreItemVo();
				sv.getItemBase().setName(
						COIN[i] + Strings.getStringArray(R.array.user_money)[1]);
				sv.getItemBase().setImgIndex((short) 2);
				// Each entry gets a single price row with 0 in the first column and the DOLLERS
				// value in the second.
				sv.prices = new int[][] { { 0, DOLLERS[i] } };
				sv.isSpecial = true;
				sv.discount = DISCOUNTS[i];
				storeItemList.add(sv);
			}
			init = true;
		}
	}

}
