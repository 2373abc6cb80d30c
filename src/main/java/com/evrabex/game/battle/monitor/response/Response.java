package com.evrabex.game.battle.monitor.response;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.task.Tasks;

import javax.microedition.lcdui.Graphics;

/**
 * Monitor of a turn spent on the hp skill (skill 6), the hero's or another player's: the turn has
 * no shot, so it only waits for the server's heal (PlusHpTask), then for the effects and this
 * monitor's tasks to finish, and goes on to WaitingNewRound.
 */
public class Response extends Monitor {

	public Response(BattleController battle) {
		super(battle);
		battle.showPanel = false;
		Debug.i("Response.Response.................");
	}

	@Override
	public void doing() {
		if (isOver() && !BattleRoles.getInstance().hasEffect() && BattleRoles.getInstance().canBreak()) {
			if (Tasks.getInstance().taskFinished(this)) {
				BattleRoles.getInstance().setDrawYourturn(false);
				battle.setMonitor(new WaitingNewRound(battle));
			}
		}
	}

	@Override
	public void draw(Graphics g) {
	}

	@Override
	public int getMonitorFlag() {
		return FLAG_RESPONSE;
	}
}
