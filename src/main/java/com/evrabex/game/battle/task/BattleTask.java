/*
 * Passes one string read from the packet to the map as the battle task, and finishes in a single
 * call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.BattleController;
import com.evrabex.net.Packet;

public class BattleTask extends Task{

	private Packet in;
	
	public BattleTask(Packet in){
		this.in=in;
	}
	
	public boolean doTask() {
		// The string is read when the task runs, not when it is constructed.
		BattleController.getInstance().getMap().setBattleTask(in.decodeString());
		return true;
	}
	
	public int getMonitorFlag() {
		return 32768;
	}
}
