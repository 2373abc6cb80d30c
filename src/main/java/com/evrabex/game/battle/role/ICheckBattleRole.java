package com.evrabex.game.battle.role;

/**检测玩家*/
public interface ICheckBattleRole {
	
	/**
	 * @param role 判断战斗角色
	 * @return true找到符合条件的
	 */
	public boolean checkBattleRole(BattleRole role);
}
