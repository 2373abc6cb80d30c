/*
 * Announces a double shot and prepares it on the map. Its first step waits until the monitor
 * allows a dialog, then posts the decoded tip. If the packet flag asks for it, the step also plays
 * an animation with duration 3 at 400, 240. The map's double shot is initialised only after that
 * animation ends, or at once when no animation is wanted.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.effect.AnimiEffect;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.ITopEffect;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;

public class DoubleShotTask extends Task {
	
	private int step;
	
	private String tip;
	private boolean animi;
	
	private ITopEffect effect;
	
	public DoubleShotTask(Packet p){
		tip = p.decodeString();
		animi = p.decodeBoolean();
		Debug.d("DoubleShotTask...",tip);
	}
	
	@Override
	public boolean doTask() {
		if(step == 0){
			if(!BattleController.getInstance().getMonitor().canShowDialog()) return false;
			BattleMessage.getInstance().add(tip);
			if(animi){
				AnimiInfo2 info = new AnimiInfo2(R.raw.battle_doubleshot);
				AnimiPlayer player = new AnimiPlayer(info, BattleMap.imgDoubleShot);
				player.setDuration(3);
				effect = new AnimiEffect(player, 400, 240);
				Effects.getInstance().add(effect);
				step++;
			}else{
				// Without the animation the double shot is initialised at once and the task ends here.
				BattleController.getInstance().getMap().initDoubleShot();
				return true;
			}
		}else if(step == 1){
			// Polled until the animation effect reports over; the task ends in the same call that
			// initialises the double shot.
			if(effect.isOver()){
				BattleController.getInstance().getMap().initDoubleShot();
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}

}
