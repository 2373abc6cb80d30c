/*
 * Glides a role in a straight line to a target in equal steps driven by StepMotion, with the
 * camera following. It cannot be interrupted and swaps in a StandCommand when the motion is over.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.role.ICommand;
import com.evrabex.tool.motion.StepMotion;

public class MoveFloatCommand implements ICommand {

	private StepMotion stepMotion;
	private BattleRole role;

	public MoveFloatCommand(BattleRole role, int destX, int destY, int maxV) {
		this.role = role;
		// Steps = larger axis distance / maxV, at least 1: from (100,50) to (160,70) with maxV 20
		// gives 60/20 = 3 steps.
		int i = Math.max(Math.abs(destX - this.role.getMapX()), Math.abs(destY - this.role.getMapY()))/maxV;
		if (i == 0) {
			i = 1;
		}
		stepMotion = new StepMotion(role.getMapX(), role.getMapY(), destX, destY, i);
		role.getRoleAnimi().setFlag((byte) 2);
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {

	}

	@Override
	public void doingCommand() {
		stepMotion.doing();
		role.setMapX(stepMotion.getX());
		role.setMapY(stepMotion.getY());
		role.getMap().moveCamera(role);
		if (stepMotion.isOver()) {
			// 切换
			 role.setCommand(new StandCommand(role));
		}
	}

	@Override
	public void init() {

	}

}
