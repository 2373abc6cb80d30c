/*
 * Runs a meteor shower event decoded from the packet. The first call shows the weather tip and
 * message and registers a MeteoriteSkill, which starts once the tip ends and its resources are
 * downloaded. After the skill ends, all battle skills are cleared and roles are dropped. Each
 * later call then settles cliff falls and the hero's position until roles can break with no
 * effects. After that the hero's position is sent, deaths are checked and a position sync is
 * requested.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.WeatherTip;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.MeteoriteSkill;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

/**
 * 陨石雨
 */
public class MeteoriteTask extends Task {

	private byte step;
	private WeatherTip weatherTip;
	private MeteoriteSkill meteoriteSkill;
	private Packet packet;
	private HeroRole hero;
	
	public MeteoriteTask(Packet packet){
		this.packet = packet;
		hero = HeroRole.getInstance();
		Debug.d("MeteoriteTask....");
	}
	
	@Override
	public boolean doTask() {
		if(step == 0){
			weatherTip = new WeatherTip((short)6);
			Effects.getInstance().add(weatherTip);
			BattleMessage.getInstance().add(Strings.getString(R.string.battle_meteoritetask));
			meteoriteSkill = new MeteoriteSkill(packet);
			BattleSkills.getInstance().add(meteoriteSkill);
			step++;
		}else if(step == 1){
			if(weatherTip.isOver() && meteoriteSkill.isDownloaded()){
				meteoriteSkill.setStart(true);
				step++;
			}
		}else if(step == 2){
			if(meteoriteSkill.isOver()){
				// Clears every registered battle skill, not only this meteor skill.
				BattleSkills.getInstance().clear();
				BattleRoles.getInstance().dropRoles();
				hero.initPositionData(false, false);
				step++;
			}
		}else if(step == 3){
			for (PlayerRole role : BattleRoles.getInstance().getPlayerRoles()) {
				if(role.checkCliff()){
					role.cliff(hero==role);
				}
			}
			if(!hero.isDead()){
				hero.updatePositionData(false);
			}
			// The cliff checks and hero position updates above run on every poll until this
			// condition holds.
			if(BattleRoles.getInstance().canBreak() && !BattleRoles.getInstance().hasEffect()){
				if(!hero.isDead()){
					hero.addPositionData(false,true);
					hero.sendPositionToServer();
					hero.clearPositionData();
				}
				BattleRoles.getInstance().checkDead();
				step++;
			}
		}else if(step == 4){
			if(BattleRoles.getInstance().canBreak()){
				ConnPool.getBattleHandler().reqSyncPosition();
				step++;
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}
	
}
