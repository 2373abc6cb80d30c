/*
 * Holds, as a lazily created singleton, the list of DamageInfo entries queued outside guide mode,
 * together with an over flag. init clears both. getDamage returns the first queued entry whose
 * target has the given map ID, or null when none does.
 */
package com.evrabex.game.battle.damagecalc;

import java.util.ArrayList;

public class DamageInfos {

	private static DamageInfos instance;

	private boolean over;

	private ArrayList<DamageInfo> damages = new ArrayList<DamageInfo>();

	private DamageInfos() {
	}

	public static DamageInfos getInstance() {
		if (null == instance) {
			instance = new DamageInfos();
		}
		return instance;
	}

	/**
	 * Only the first match is returned, so a later entry for the same target is not found here.
	 */
	public DamageInfo getDamage(byte id) {
		DamageInfo di = null;
		for (DamageInfo dam : damages) {
			if (dam.dest.getMapID() == id) {
				di = dam;
				break;
			}
		}
		return di;
	}

	public ArrayList<DamageInfo> getDamages() {
		return damages;
	}

	/**
	 * Needs calling before a new batch, since the list otherwise keeps entries from earlier ones.
	 */
	public void init() {
		over = false;
		damages.clear();
	}

	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

}
