/*
 * Focuses the camera on a role. It waits until no dialog is showing, pans, waits for the pan to
 * settle, then holds for over 200 ms before reporting done.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;

public class CameraTask extends Task{

	public CameraTask(BattleRole role){
		this.role=role;
	}
	
	private byte step;
	private CheckCamera check;
	private BattleRole role;
	private long time;
	
	public boolean doTask() {
		if(step==0){
			if(!BattleRoles.getInstance().hasDialog()){
				BattleController.getInstance().getMap().moveCamera(role, (byte)-1);
				check=new CheckCamera(800);
				step++;
			}
		}else if(step==1){
			if(check.check()){
				time=System.currentTimeMillis();
				step++;
			}
		}else if(step==2){
			if(System.currentTimeMillis()-time>200){
				// Moving step past 2 means any later call returns false without doing anything.
				step++;
				return true;
			}
		}
		return false;
	}
	
	public int getMonitorFlag() {
		return 32768;
	}
}
