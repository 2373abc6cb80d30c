/*
 * Starts a turn for the role whose ID the task carries. doTask waits until battle roles are
 * initialised, no role effect is running and every role's command can break. It skips roles that
 * are fully dead, and roles whose player type is not -1 once the game is over. Otherwise it
 * records the current player and stores a RoundInfo built from the packet. It then sets up the
 * panel, camera and skill-bar flags, marks the battle monitor over, and sets SEND_TO_SERVER to say
 * whether this client reports the turn.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;

public class CurrentPlayerTask extends Task {
	/**
	 * Set on each started turn: true when the current role is the hero or its player type is -1,
	 * false otherwise.
	 */
	public static boolean SEND_TO_SERVER = false;// 是否发出请求
	/**
	 * Overwritten with the round count of the latest task that actually starts a turn; skipped
	 * turns leave it unchanged.
	 */
	public static short CURRENT_ROUND_COUNT = 1;
	private int currentplayer;
	private short roundNoticeCount;
	private Packet packet;
	
	public CurrentPlayerTask(int currentplayer,short roundNoticeCount,Packet packet){
		this.currentplayer = currentplayer;
		this.roundNoticeCount = roundNoticeCount;
		this.packet = packet;
		Debug.d("CurrentPlayerTask......rid = ",currentplayer);
	}
	
	@Override
	public boolean doTask() {
		BattleRoles roles = BattleRoles.getInstance();
		Debug.d("CurrentPlayerTask......rid = ",currentplayer);
		if(!roles.isInit() || roles.hasEffect() ){ return false; }
		Debug.d("CurrentPlayerTask......doTask");
		// A single role whose command cannot break yet keeps the whole task waiting.
		for (BattleRole role : roles.getRoles()) {
			if(role.getCommand().canBreak() == false){
				return false;
			}
		}
		BattleRole current = roles.get(currentplayer);
		// Returning true here ends the task without touching the current player, the panel or the
		// monitor.
		if(current.isDeadOver() || (roles.gameOver() && current.getPlayer().playerType != -1) ){
			Debug.d("CurrentPlayerTask.doing:skip rid = ",currentplayer);
			return true;
		}else{
			Debug.d("CurrentPlayerTask.doing:now it is rid = ",currentplayer);
		}
		roles.setCurrentPlayerID(currentplayer);
		if(currentplayer == HeroRole.getInstance().getID()){
			BattleController.getInstance().showPanel = true;
			SoundManager.getInstance().playSound(R.raw.sfx_301, false);
		}else{
			BattleController.getInstance().showPanel = false;
		}
		if(currentplayer != -1){
			BattleRole currentRole = BattleRoles.getInstance().get(currentplayer);
			currentRole.getMap().moveCamera(currentRole);
			boolean isPlayer = currentRole instanceof PlayerRole;
			RoundInfo roundInfo = new RoundInfo(isPlayer,packet);
			BattleController.getInstance().setRoundInfo(roundInfo);
			BattleMessage.getInstance().add(Strings.format(R.string.battle_youraction, currentRole.getNickName()));
		}
		// Reads the RoundInfo stored just above, so the fly, power and HP options given to the
		// skill bar come from this task's packet.
		if(currentplayer == HeroRole.getInstance().getID()){
			RoundInfo roundInfo = BattleController.getInstance().getRoundInfo();
			EquipedSkills.getInstance().flyEnable = roundInfo.flyEnable;
			EquipedSkills.getInstance().setPowerOption(roundInfo.powerOption);
			EquipedSkills.getInstance().hpEnable = roundInfo.hpEnable;
		}
		GameController.getInstance().getBattle().getMonitor().setOver(true);// 改变Monitor的状态
		CURRENT_ROUND_COUNT = roundNoticeCount;
		BattleController.getInstance().getMap().updateSmallMap();
		BattleController.getInstance().getBattleUI().es.setHasSkillDisableBuff(false);// 设置有无禁止技能
		BattleController.getInstance().getBattleUI().skillGridVisible = false;
		BattleController.getInstance().getBattleUI().es.itemEnable = true;
		if(current instanceof HeroRole){
			SEND_TO_SERVER = true;
		}else if(current.getPlayer() != null && current.getPlayer().playerType == -1){
			SEND_TO_SERVER = true;
		}else{ SEND_TO_SERVER = false; }
		return true;
	}
	
	@Override
	public int getMonitorFlag() {
		return 2;
	}
}
