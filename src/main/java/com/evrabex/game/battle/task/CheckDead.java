/*
 * Waits until no dialog or effect is active and every role can be interrupted, then runs the death
 * check once and finishes.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRoles;

public class CheckDead extends Task{
	
	public CheckDead(){
		Debug.i("CheckDead");
	}
	
	public boolean doTask() {
		BattleRoles br=BattleRoles.getInstance();
		if(!br.hasDialog()&&!br.hasEffect()&&br.canBreak()){
			BattleRoles.getInstance().checkDead();
			return true;
		}
		return false;
	}
	
	public int getMonitorFlag() {
		return 18;
	}
}
