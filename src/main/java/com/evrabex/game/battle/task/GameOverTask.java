/*
 * Hands the decoded game-over data to the battle controller, but only once the battle is quiet.
 * That means no role dialog, all roles interruptible, no role effect and every effect finished.
 * While any of these fails, doTask returns false and Tasks retries it on each pass.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

public class GameOverTask extends Task {
	
	private GameOverData gameOverData;

	public GameOverTask(Packet in) {
		gameOverData = new GameOverData(in);
		Debug.d("GameOverTask.....win = " + gameOverData.win);
	}

	@Override
	public boolean doTask() {
		BattleRoles roles = BattleRoles.getInstance();
		if (roles.hasDialog()) {//battle dialog blocked
			return false;
		}
		if (!roles.canBreak()) {
			return false;
		}
		if (roles.hasEffect()) {
			return false;
		}
		if (!Effects.getInstance().isFinished()) {
			Debug.d("GameOverTask.doTask.....effects not finished");
			return false;
		}
		// With the guide enabled, game over waits for the guide's own gameOver flag; until then
		// the task stays at the queue head and holds back every task behind it.
		if (Guide.getInstance().isEnable()) {
			if (Guide.getInstance().gameOver) {
				BattleController.getInstance().initGameover(gameOverData);
				return true;//guide
			} else {
				return false;//do not over
			}
		}
		BattleController.getInstance().initGameover(gameOverData);
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
