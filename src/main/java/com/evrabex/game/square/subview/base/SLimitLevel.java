/*
 * Holds the unlock level of each game feature, keyed by the FLAG_ ids, in one shared instance.
 * setLimitLevel() fills the table from a server packet, and getLimitLevel() looks up an id.
 * checkOpen compares the result with the hero's level and also waits on newbie-guide progress for
 * three features. The other checks test whether a level is exactly an unlock level.
 */
package com.evrabex.game.square.subview.base;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.GiftBag;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

/**
 * 等级限制类 各功能限制等级
 */
public class SLimitLevel {

	public static SLimitLevel instance;

	public static SLimitLevel getInstance() {
		if (instance == null) {
			instance = new SLimitLevel();
		}
		return instance;
	}

	private SLimitLevel() {
	}

	public static final byte FLAG_SHOP = 1;
	public static final byte FLAG_SELF = 2;
	public static final byte FLAG_MAIN_TASK = 3;
	public static final byte FLAG_NOTICE = 4;
	public static final byte FLAG_DASHI = 5;
	public static final byte FLAG_PAY = 6;
	public static final byte FLAG_VIP = 7;
	public static final byte FLAG_ARENA = 8;
	public static final byte FLAG_SUB_TASK = 9;
	public static final byte FLAG_BLACKTEMPLE = 10;
	public static final byte FLAG_MAIL = 11;
	public static final byte FLAG_SKILL = 12;
	public static final byte FLAG_SMITHY = 13;
	public static final byte FLAG_ENCHANTING = 14;
	public static final byte FLAG_SOCIATY = 15;
	public static final byte FLAG_COMMUNITY = 16;
	public static final byte FLAG_AUCTION = 17;
	public static final byte FLAG_HEAD_PORTRAIT = 18;
	public static final byte FLAG_HEROHALL = 19;
	public static final byte FLAG_LBS = 20;
	public static final byte FLAG_INLAY = 21;
	public static final byte FLAG_SMELT = 22;
	public static final byte FLAG_TRANSFER = 23;
	public static final byte FLAG_CHARM = 24;
	public static final byte FLAG_COMMENT = 25;
	public static final byte FLAG_SELL_ITEM = 26;
	public static final byte FLAG_WEDDING = 27;
	public static final byte FLAG_SHIELD = 28;
	public static final byte FLAG_PET = 29;
	public static final byte FLAG_RACING = 30;// 赛马
	// 世界BOSS
	public static final byte FLAG_WORLDBOSS = 32;
	public static final byte FLAG_INSTITUTE = 33;
	// 温泉
	public static final byte FLAG_SPRING = 34;

	/**
	 * Empty until setLimitLevel runs, so before that every feature reads as level 90.
	 */
	private LevelKey[] limits = new LevelKey[0];

	/**
	 * Replaces the whole table: the packet gives the count, then for each entry a byte id followed
	 * by a short level, read in that order.
	 */
	public void setLimitLevel(Packet pkt) {
		int size = pkt.getOption();
		limits = new LevelKey[size];
		for (int i = 0; i < size; i++) {
			limits[i] = new LevelKey();
			limits[i].id = pkt.decodeByte();
			limits[i].level = pkt.decodeShort();
			Debug.i("SLimitLevel id =" + limits[i].id + ",  level=" + limits[i].level);
		}
	}

	/**
	 * Linear scan; if an id appears twice, the first entry wins.
	 */
	public int getLimitLevel(byte id) {
		for (int i = 0; i < limits.length; i++) {
			if (limits[i].id == id) {
				return limits[i].level;
			}
		}
		return 90;// 不在控制范围内的模块等级都为90级
	}

	public boolean checkOpen(byte id) {
		boolean acceptable = false;
		// Guide gates: the arena needs any guide index other than 0, the self view needs 2 or
		// more, and the black temple needs 5 or more; at index 1 the arena may open but the self
		// view cannot, whatever the level.
		if (id == FLAG_ARENA) {
			acceptable = NewhandGuide.getInstance().getCurGuideTaskIndex() != 0;
		} else if (id == FLAG_SELF) {
			acceptable = NewhandGuide.getInstance().getCurGuideTaskIndex() >= 2;
		} else if (id == FLAG_BLACKTEMPLE) {
			acceptable = NewhandGuide.getInstance().getCurGuideTaskIndex() >= 5;
		} else {
			acceptable = true;
		}
		if (acceptable) {
			return HeroData.getInstance().level >= getLimitLevel(id);
		} else {
			return false;
		}
	}

	public boolean checkEqual(byte id) {
		return HeroData.getInstance().level == getLimitLevel(id);
	}

	/**
	 * Example with a table holding only {13, 20}: level 20 reaches case FLAG_SMITHY and matches.
	 * Level 90 also returns true, because the FLAG_INSTITUTE check then finds no entry and gets
	 * the default 90. An empty table returns false.
	 */
	public boolean checkBuildingOpen(int level) {
		// The switch is on limits[i].id. Id 8 runs every check, and ids 10, 13, 15, 17, 19 and 33
		// run from their own case downward. Other ids match no case.
		for (int i = 0; i < limits.length; i++) {
			// cases fall through to the following checks
			switch (limits[i].id) {
			case FLAG_ARENA:
				if (getLimitLevel(FLAG_ARENA) == level) return true;
			case FLAG_BLACKTEMPLE:
				if (getLimitLevel(FLAG_BLACKTEMPLE) == level) return true;
			case FLAG_SOCIATY:
				if (getLimitLevel(FLAG_SOCIATY) == level) return true;
			case FLAG_AUCTION:
				if (getLimitLevel(FLAG_AUCTION) == level) return true;
			case FLAG_HEROHALL:
				if (getLimitLevel(FLAG_HEROHALL) == level) return true;
			case FLAG_SMITHY:
				if (getLimitLevel(FLAG_SMITHY) == level) return true;
			case FLAG_INSTITUTE:
				if (getLimitLevel(FLAG_INSTITUTE) == level) return true;
				break;
			}
		}
		return false;
	}

	public void openBuilding(byte type) {
		// checkOpen already needs level >= the limit, so the notice and GiftBag.openShow fire only
		// at the exact unlock level, and only once the guide gates pass.
		if (getLimitLevel(type) == HeroData.getInstance().level && checkOpen(type)) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.welcome_open_new_building)));
			GiftBag.openShow = true;
		}
	}

	public boolean needUpdateMenu(int level) {
		// Levels 3 and below never ask for a menu update; above that, level 90 returns true
		// whenever any of these seven ids is missing from the table.
		if (level <= 3) return false;
		return getLimitLevel(FLAG_SELF) == level || getLimitLevel(FLAG_SKILL) == level || getLimitLevel(FLAG_MAIL) == level || getLimitLevel(FLAG_COMMUNITY) == level
				|| getLimitLevel(FLAG_SHOP) == level || getLimitLevel(FLAG_PAY) == level || getLimitLevel(FLAG_PET) == level;
	}

	/**
	 * One table row: a feature id and the level that unlocks it.
	 */
	private class LevelKey {
		byte id;
		short level;
	}
}
