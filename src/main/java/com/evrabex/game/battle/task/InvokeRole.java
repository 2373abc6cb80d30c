/*
 * Runs an action command on several roles at once and finishes when each has played it. The packet
 * gives a count, then for each role a map id, an action option and a flag for returning to a stand
 * command afterwards. step holds each role's own progress, so roles advance independently across
 * doTask calls.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.ActionCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.Packet;

public class InvokeRole extends Task {

	private byte count;
	private byte[] roleMapID;
	private byte[] option;
	private boolean[] changeAction;
	private int step[];
	private int bigStep;

	public InvokeRole(Packet in) {
		count = in.getOption();
		roleMapID = new byte[count];
		option = new byte[count];
		changeAction = new boolean[count];
		step = new int[count];
		for (int i = 0; i < count; i++) {
			roleMapID[i] = in.decodeByte();
			option[i] = in.decodeByte();
			changeAction[i] = in.decodeBoolean();
		}
		Debug.d("InvokeRole....count = " + count);
	}

	@Override
	public boolean doTask() {
		BattleRoles roles = BattleRoles.getInstance();
		// Computed once per pass: no role may start its action while any role effect is active or
		// the roles cannot be interrupted.
		boolean ok = !roles.hasEffect() && roles.canBreak();
		boolean over = true;
		for (int i = 0; i < count; i++) {
			BattleRole role = roles.getByMapID(roleMapID[i]);
			if(step[i] == 0) {
				if (ok) {
					role.setCommand(new ActionCommand(role, option[i]));
					Debug.d("InvokeRole.doTask:name = ", role.getName());
					step[i]++;
				}
			} else if(step[i] == 1) {
				// A role whose command can be interrupted counts as done with its action; with
				// changeAction set, it is put back to standing.
				if (role.getCommand().canBreak()) {
					if (changeAction[i]) {
						role.setCommand(new StandCommand(role));
					}
					step[i]++;
				}
			}
			// Example: with three roles at steps 2, 1 and 2 the pass returns false; a count of
			// zero returns true at once.
			if(step[i] < 2) {
				over = false;
			}
		}
		return over;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
