/*
 * Plays a FlagCommand with the given option on a role and keeps the queue waiting until it ends.
 * Step 0 waits for the current command to become interruptible and installs the flag command. Step
 * 1 waits for that command to become interruptible in turn, which finishes the task.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.FlagCommand;

public class InvokeFlag extends Task {

	private byte step;
	private int roleid;
	private byte option;
	private BattleRole role;

	public InvokeFlag(int roleid, byte option) {
		this.roleid = roleid;
		this.option = option;
		// The role is looked up at construction, so it must already exist when the task is
		// created.
		role = BattleRoles.getInstance().get(roleid);
		Debug.d("InvokeAction....action = " + option);
	}

	@Override
	public boolean doTask() {
		if (step == 0) {
			if (!role.getCommand().canBreak()) {
				return false;
			}
			role.setCommand(new FlagCommand(role, option));
			step++;
		} else if (step == 1) {
			if (!role.getCommand().canBreak()) {
				return false;
			}
			Debug.d("InvokeAction.doTask.....over");
			return true;
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
