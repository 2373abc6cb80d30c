/*
 * Monitor for the gap between turns. Construction resets this round's selected skills, turns off
 * the map background alpha and lets the battle tip disappear. Each doing tick advances battle
 * skills unless a blocking dialog is open. Once the monitor is marked over, it hands control to
 * SelfAction when the current player ID is the hero's, or to OtherAction otherwise.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.otheraction.OtherAction;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;

import javax.microedition.lcdui.Graphics;

/**
 * 处于一个回合的过渡阶段
 */
public class WaitingNewRound extends Monitor {

	private BattleRoles roles;
	private boolean checkdialog;

	public WaitingNewRound(BattleController battle){
		this(battle,true);
	}
	
	public WaitingNewRound(BattleController battle,boolean checkdialog){
		super(battle);
		this.checkdialog = checkdialog;
		roles = BattleRoles.getInstance();
		// 初始化当前回合的已选中技能
		EquipedSkills.getInstance().initSelected();
		battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
		
		BattleTip.getInstance().setCanDisappear();
		
		Debug.i("WaitingNewRound.WaitingNewRound.................");
	}
	
	@Override
	public void doing() {
		// The one-argument constructor sets checkdialog true; only the two-argument form can let
		// ticks run while a blocking dialog is shown.
		if( checkdialog && roles.hasBlockDialog()) return;
		BattleSkills.getInstance().doing(true,false);
		if(isOver()){
			// This is the ID that setCurrentPlayerID stores, as CurrentPlayerTask does when it
			// starts a turn.
			int currentid = roles.getCurrentPlayerID();
			if(currentid == this.roles.getHero().getID()){
				// 英雄行动, 进入可操作的监听者
				Debug.i("WaitingNewRound:I am hero currentid = "+currentid);
				battle.setMonitor(new SelfAction(battle));
			}else{
				// 其他玩家或怪物在行动, 进入被动执行的监听者
				Debug.i("WaitingNewRound:other action currentid = "+currentid);
				battle.setMonitor(new OtherAction(battle));
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		BattleSkills.getInstance().draw(g);
	}
	
	
	// 过渡Monitor
	@Override
	public int getMonitorFlag() {
		return 2;
	}
}
