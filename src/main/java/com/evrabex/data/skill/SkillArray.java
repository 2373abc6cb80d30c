/*
 * Keeps the hero's skill list in one lazily created instance, filled from server packets by
 * addSkill and queried by index or type. Option 0 replaces the whole list and recomputes the
 * static hasStudySkill flag. Option 1 swaps in one updated entry that has the same index. The
 * static flags outlive clean(): it drops the instance but resets only isReq, so hasStudySkill
 * keeps its value until the next full list arrives.
 */
package com.evrabex.data.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class SkillArray {

	private static SkillArray instance;
	/**
	 * Set when a full list (option 0) has been decoded; reset by clean().
	 */
	public static boolean isReq;
	public static boolean hasStudySkill;// 是否有可学习技能
	private ArrayList<SkillValue> skills = new ArrayList<SkillValue>();

	public SkillArray() {
		Debug.i("SkillArray:isReq="+isReq+"  hasStudySkill="+hasStudySkill);		
	}

	public static SkillArray getInstance() {
		if (instance == null) {
			instance = new SkillArray();
		}
		return instance;
	}

	public void addSkill(Packet packet) {
		if (packet.getOption() == 0) {// 0为技能列表
			isReq = true;
			skills.clear();
			// Entries are decoded back to back, and each SkillValue constructor consumes its own
			// fields, so the count must match the number of entries that follow.
			short size = packet.decodeShort();
			for (int i = 0; i < size; i++) {
				skills.add(new SkillValue(packet));
			}
			Debug.i("SkillArray.技能列表size = "+size);
			checkHasStudySkill();
		} else if (packet.getOption() == 1) {// 更新
			// The count is read to move past it and is only logged; a single SkillValue is decoded
			// after it.
			short count = packet.decodeShort();
			SkillValue sv = new SkillValue(packet);
				// Replacing at position j keeps the entry in the same place in the list; an index
				// not already present adds nothing.
				for (int j = 0; j < skills.size(); j++) {
					if (skills.get(j).index == sv.index) {
						skills.remove(j);
						skills.add(j, sv);
					}
				}
			Debug.i("SkillArray.更新 count = "+count);
		}
	}

	/**
	 * A skill counts as learnable when isCanUpgrade is true, it is unlocked and its type is not 2;
	 * the first match ends the scan, and an empty list gives false.
	 */
	public void checkHasStudySkill() {
		for (SkillValue sv : skills) {
			if (sv.isCanUpgrade() && sv.unlock && sv.type!=2) {
				hasStudySkill = true;
				return;
			}
		}
		hasStudySkill = false;
	}

	public void clean() {
		instance = null;
		isReq = false;
		Debug.i("SkillArray:clean");
	}

	public ArrayList<SkillValue> getSkillArray() {
		return skills;
	}

	public SkillValue getSkillByIndex(int index) {// 根据下标从List里得到相对应的对象
		for (SkillValue s : skills) {
			if (s.index == index) {
				return s;
			}
		}
		return null;
	}

	public ArrayList<SkillValue> getSkillsByType(int type) {
		ArrayList<SkillValue> temp = new ArrayList<SkillValue>();
		for (SkillValue sv : skills) {
			if (sv.type == type) {
				temp.add(sv);
			}
		}
		return temp;
	}

	public boolean isHasStudySkill() {
		return hasStudySkill;
	}

	/**
	 * Marks as unlocked each skill whose upgradeLevel is at or below the hero's level; skills are
	 * never relocked here, and hasStudySkill is not recomputed.
	 */
	public void unlockSkill() {
		for (SkillValue sv : skills) {
			if (sv.upgradeLevel <= HeroData.getInstance().level) {
				sv.unlock = true;
			}
		}
	}
}
