/*
 * Holds the skill id and icon name shared by battle-skill records.
 */
package com.evrabex.data.room;

public class BaseItemBattleSkillPO {

	public int skillId;
	public String iconName;
}
