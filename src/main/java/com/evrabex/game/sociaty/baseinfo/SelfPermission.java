/*
 * Holds the player's own rank, contribution and a table of per-action flags in a lazily created
 * singleton. After setting permission, call init to grant every flag to rank PER_CHAIRMAN or clear
 * them all otherwise, and updatePermiss then flips single flags. The flag array is static and each
 * new instance reallocates it.
 */
package com.evrabex.game.sociaty.baseinfo;

import com.evrabex.adapter.Debug;

/**
 * 自己在工会里的权限
 * **/
public class SelfPermission {
	private static SelfPermission instance;
	private static boolean canDo[];
	public static final byte MAX_PERMISSION = 6;
	/**
	 * 公告编写
	 */
	public static final byte PER_NOTICE = 0;
	/**
	 * 官阶管理
	 */
	public static final byte PER_OFFICIALRANK_MANAGE = 1;
	/**
	 * 招募管理
	 */
	public static final byte PER_RECRUIT = 2;
	/**
	 * 驱逐管理
	 */
	public static final byte PER_MOVEOUT = 3;
	/**
	 * 队伍管理权限
	 * */
	public static final byte PER_TEAM_MANAGE = 4;
	/**
	 * 设施管理权限
	 * */
	public static final byte PER_FACILITIES_MANAGE = 5;
	public static final byte MAX_BASECONTRI_COUNT = 4;
	public static final byte MAX_BASECONTRISHOP_COUNT = 5;
	public byte permission;
	public int contribution;
	public boolean[] readBaseContri = new boolean[MAX_BASECONTRI_COUNT];// 未打开商店领取贡献
	public int[] baseContriShop = new int[MAX_BASECONTRISHOP_COUNT];// 积分商店领取贡献
	public int baseContriTree;// 战神贡献
	public int baseContriBattle;// 讨伐贡献
	public int baseContriStor;// 仓库领取贡献级别
	public int accumuContri;

	private SelfPermission() {
		canDo = new boolean[MAX_PERMISSION];
	}

	public static SelfPermission getInstance() {
		if (instance == null) {
			instance = new SelfPermission();
		}
		return instance;
	}

	/**
	 * Indexed by the PER_* action constants 0 to 5; an index at or above MAX_PERMISSION throws.
	 */
	public boolean canDo(byte per) {
		return canDo[per];
	}

	/**
	 * An int argument, including a plain literal such as canDo(3), resolves here and compares
	 * contribution instead of reading a flag.
	 */
	public boolean canDo(int per) {
		return contribution >= per;
	}

	public void clear() {
		// The next getInstance builds a fresh object with zeroed fields and all flags false.
		instance = null;
	}

	public void init() {
		if (permission == SPermission.PER_CHAIRMAN) {
			for (int i = 0; i < canDo.length; i++) {
				canDo[i] = true;
			}
		} else {
			for (int i = 0; i < canDo.length; i++) {
				canDo[i] = false;
			}
		}
	}

	public void reSetAction() {
		for (int i = 0; i < canDo.length; i++) {
			canDo[i] = false;
		}
	}

	public void updatePermiss(byte target) {
		// Toggles the flag, so applying the same target twice restores the original value.
		canDo[target] = !canDo[target];
		Debug.w("modify per by type : " + target + " candu?" + canDo[target]);
	}
}
