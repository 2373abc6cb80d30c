/*
 * Monitor for another player's turn, whose outcome arrives through tasks. The constructor puts the
 * current player on a SyncPositionCommand and makes every other role stand. doing idles while any
 * role has a dialog and ends the turn early if the player went off a cliff. Once a task marks it
 * over, it moves to PlayAnimation, with the action for OPTION_ACTION or with null for
 * OPTION_CANCEL. Its flag 8 matches the flag of the tasks in this package.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.BattleSkills;

import javax.microedition.lcdui.Graphics;

public class OtherAction extends Monitor {

	public final static byte OPTION_ACTION = 0x01;
	public final static byte OPTION_CANCEL = 0x02;

	private ActionType action;

	private BattleRoles roles;
	private BattleSkills skills;
	/**
	 * The current player's role, the one whose action this monitor waits for.
	 */
	private BattleRole otherRole;

	public OtherAction(BattleController battle) {
		super(battle);
		roles = BattleRoles.getInstance();
		skills = BattleSkills.getInstance();
		for (BattleRole role : roles.getRoles()) {
			// 移动中，立即中断
			if (role.getID() == roles.getCurrentPlayerID()) {
				role.setCommand(new SyncPositionCommand(role));
				otherRole = role;
			} else {
				role.setCommand(new StandCommand(role));
			}
		}
		Debug.i("OtherAction.OtherAction.................");
	}

	@Override
	public int getMonitorFlag() {
		return 8;
	}

	@Override
	public void doing() {
		for (BattleRole role : roles.getRoles()) {
			if (role.getDialog() != null) {
				return;
			}
		}
		if (otherRole instanceof PlayerRole) {
			PlayerRole pr = (PlayerRole) otherRole;
			// A fall ends the turn at once and skips any pending animation.
			if (pr.checkCliff()) {
				pr.cliff(false);
				destroy();
				battle.setMonitor(new WaitingNewRound(battle));
				return;
			}
		}
		
		if (isOver()) {
			if (monitorOption == OPTION_ACTION) {
				Debug.i("OtherAction:it is over and change into PlayAnimation");
				PlayAnimation animation = new PlayAnimation(battle, action);
				battle.setMonitor(animation);
			} else if (monitorOption == OPTION_CANCEL) {
				// The player is stopped first so PlayAnimation starts from a standing role.
				otherRole.setCommand(new StandCommand(otherRole));
				Debug.i("OtherAction:it is canceled and change into PlayAnimation");
				battle.setMonitor(new PlayAnimation(battle, null));
			}
		}
	}

	@Override
	public void draw(Graphics g) {

	}

	public void setAction(ActionType action) {
		this.action = action;
	}
}
