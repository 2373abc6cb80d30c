/*
 * Works as a wait condition whose check is chosen by option.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;

public class CheckRole extends Task{
	
	private int roleid;
	private byte option;
	
	public CheckRole(int roleid,byte option){
		this.roleid=roleid;
		this.option=option;
		Debug.d("CheckRole....option = "+option);
	}
	
	public boolean doTask() {
		boolean can=true;
		BattleRole role=BattleRoles.getInstance().get(roleid);
		// Option 0 passes when the role's command can be interrupted, and option 2 passes when no
		// dialog is showing. Every other option returns false.
		switch(option){
		/*
		 * check 角色是否可以中断动作
		 */
		case 0:
			if(!role.getCommand().canBreak()){
				can=false;
			}
			break;
		/*
		 * check 场上是否有dialog
		 */
		case 2:
			if(BattleRoles.getInstance().hasDialog()){
				can=false;
			}
			break;
		default:
			can=false;
			break;
		}
		return can;
	}
	
	public int getMonitorFlag() {
		return 32768;
	}
	
}
