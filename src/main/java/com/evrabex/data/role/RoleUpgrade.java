package com.evrabex.data.role;

/**
 * Listener passed to HeroData.setUpgrade. It receives the new level whenever an update packet
 * carries the level bit.
 */
public abstract class RoleUpgrade {
	
	/**
	 * 角色升级
	 * @param newLevel	新的等级
	 */
	public abstract void upgrade(int newLevel);
}
