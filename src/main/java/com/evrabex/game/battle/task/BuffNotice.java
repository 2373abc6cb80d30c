/*
 * Applies a server buff change to a role in a single call. An add creates a new Buff unless the
 * role is dead; a removal drops that buff type whatever the role's state.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.Buff;

public class BuffNotice extends Task{

	private int roleid;
	private boolean add;
	private byte buffType;
	
	
	public BuffNotice(int roleid,boolean add,byte buffType){
		this.roleid=roleid;
		this.add=add;
		this.buffType=buffType;
		Debug.i("BuffNotice....add = "+add+" ,buffType = "+buffType);
	}
	
	public boolean doTask() {
		BattleRole role=BattleRoles.getInstance().get(roleid);
		if(add){
			if(!role.isDead()){
				Debug.i("BuffNotice.doTask....add buffType = "+buffType);
				role.getStateBuff().addBuff(new Buff(role,buffType));
			}
		}else{
			role.getStateBuff().removeBuff(buffType);
		}
		return true;
	}
	
	public int getMonitorFlag() {
		return 32768;
	}
	
}
