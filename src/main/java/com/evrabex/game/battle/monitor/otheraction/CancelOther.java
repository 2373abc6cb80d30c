/*
 * Ends another player's turn without an action. It applies only when roleid is the current player
 * and that role can break. It then clears skill effects, makes the role stand, hides the your-turn
 * marker, marks the monitor over with option 2 (OtherAction.OPTION_CANCEL), and posts a skip-round
 * message with the role's nickname.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.task.Task;
import com.evrabex.resource.Strings;

public class CancelOther extends Task{

	private int roleid;
	
	public CancelOther(int roleid) {
		this.roleid = roleid;
		Debug.i("CancelOther.CancelOther................");
	}
	
	@Override
	public int getMonitorFlag() {
		return 8;
	}

	@Override
	public boolean doTask() {
		boolean b = false;
		// For any other role it returns false on every call.
		if (roleid == BattleRoles.getInstance().getCurrentPlayerID()) {
			BattleRole role = BattleRoles.getInstance().getCurrentPlayer();
			if (role.getCommand().canBreak()) {
				role.clearSkillEffect();
				role.setCommand(new StandCommand(role));
				BattleRoles.getInstance().setDrawYourturn(false);
				BattleController.getInstance().getMonitor().setMonitorOption((byte) 2);
				BattleController.getInstance().getMonitor().setOver(true);
				BattleMessage.getInstance().add(Strings.format(R.string.battle_skipround, role.getNickName()));
				b = true;
				Debug.i("CancelOther:cancel other action");
			}
		}
		return b;
	}
	
	
}
