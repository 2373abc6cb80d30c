/*
 * Decodes a server move order for one role and applies it when the role can accept it. Option 0
 * walks the role with an ArriveCommand. Option 1 glides it with a MoveFloatCommand at speed maxV.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class ArriveTask extends Task {

	private int roleid;
	private short destX, destY;
	private byte direct;
	private short angle;
	private byte option;
	private short maxV;

	public ArriveTask(Packet in) {
		roleid = in.getId();
		direct = in.decodeByte();
		destX = in.decodeShort();
		destY = in.decodeShort();
		angle = in.decodeShort();
		option = in.getOption();
		// maxV is present in the packet only for option 1, so it must be read last and only then.
		if (option == 1) {
			maxV = in.decodeShort();
		}
		Debug.d("ArriveTask......");
	}

	@Override
	public int getMonitorFlag() {
		return 8;
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		if (option == 0) {
			// 走到目的地
			if (role.getCommand() instanceof ArriveCommand) {
				ArriveCommand command = (ArriveCommand) role.getCommand();
				command.setDest(direct, destX, destY, angle);
				return true;
			} else if (role.getCommand().canBreak()){
				ArriveCommand command = new ArriveCommand(role, direct, destX, destY, angle);
				role.setCommand(command);
				return true;
			}
		} else if (option == 1) {
			if (role.getCommand().canBreak()) {
				role.setCommand(new MoveFloatCommand(role, destX, destY, maxV));
				return true;
			}
		}

		// Returned when the role's current command cannot break, or for any other option; the task
		// stays undone.
		return false;
	}
}
