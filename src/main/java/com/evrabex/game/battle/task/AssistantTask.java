/*
 * Places the assistant role at a given map point over several calls to doTask, which returns true
 * when the assistant's command can be interrupted. Outside the guided tutorial it first pans the
 * camera and waits for the pan to finish. An existing assistant is reused; otherwise a new one is
 * created and added.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.AssistantRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.AssistantCommand;

public class AssistantTask extends Task{
	
	
	private int step;
	private CheckCamera check;
	private int roleid;
	private String name;
	private short x;
	private short y;
	
	public AssistantTask(int roleid,String name,short x,short y){
		this.roleid=roleid;
		this.name=name;
		this.x=x;
		this.y=y;
	}
	
	public boolean doTask(){
		if(step==0){
			// In guide mode check stays null, so step 1 goes ahead immediately without a camera
			// move.
			if(!Guide.getInstance().isEnable()){
				BattleController.getInstance().getMap().moveCamera(x, y, (byte)-1);
				check=new CheckCamera(1000);
			}
			step++;
		}else if(step==1){
			if(check==null||check.check()){
				AssistantRole assistant=BattleRoles.getInstance().getAssistant();
				if(Guide.getInstance().isEnable()){
					// In guide mode the assistant is placed 50 units lower on the y axis.
					y=(short)(y+50);
				}
				if(assistant==null){
					AssistantRole role=new AssistantRole(BattleController.getInstance().getMap(), x, y,roleid, name);
					role.setCommand(new AssistantCommand(role));
					BattleRoles.getInstance().addRole(role);
				}else{
					assistant.moveTo(x,y);
					assistant.setVisible(true);
					assistant.setCommand(new AssistantCommand(assistant));
				}
				step++;
			}
		}else if(step==2){
			// From here the task relies on an assistant being registered.
			if(BattleRoles.getInstance().getAssistant().getCommand().canBreak()){
				return true;
			}
		}
		return false;
	}
	
	
	public int getMonitorFlag(){
		return 130;
	}
}
