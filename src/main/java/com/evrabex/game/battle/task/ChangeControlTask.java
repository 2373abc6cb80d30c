/*
 * Reads from a packet whether a role's standing control passes to the server and applies that in a
 * single doTask call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

public class ChangeControlTask extends Task{
	
	private int roleid;
	private boolean controlByServer;
	private byte[]flag;
	
	public ChangeControlTask(Packet in){
		roleid=in.getId();
		// The two flag bytes are present only when the option is 1; otherwise they stay zero and
		// are never applied.
		controlByServer=in.getOption()==1;
		flag=new byte[2];
		if(controlByServer){
			flag[0]=in.decodeByte();
			flag[1]=in.decodeByte();
		}
	}
	
	@Override
	public boolean doTask() {
		BattleRole role=BattleRoles.getInstance().get(roleid);
		role.setStandControlToServer(controlByServer);
		if(controlByServer){
			Debug.d("PveHandler.resChangeControl flag= "+flag);
			role.setWaitAnimiFlag(flag);
		}
		return true;
	}
	
	@Override
	public int getMonitorFlag() {
		return 32768;
	}
	
}
