/*
 * Loads battle tip strings through init and picks two different random ones. init must run before
 * get2RandomString, which reads tips.
 */
package com.evrabex.data.battle;

import com.dorvafen.platform.R;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;

public class TipData {
	private static String[] tips;

	public static void init() {
		TipData.tips = Strings.getStringArray(R.array.data_tips);
	}

	public static String[] get2RandomString() {
		String[] strings = new String[2];
		int lastMusic = -1;
		int music = -1;
		for (int i = 0; i < strings.length; i++) {
			// 与上一条不同的随机提示
			while (lastMusic == music) {
				music = SimpleUtil.getRnd(0, 12);
			}
			strings[i] = tips[music];
			lastMusic = music;
		}
		return strings;
	}
}
