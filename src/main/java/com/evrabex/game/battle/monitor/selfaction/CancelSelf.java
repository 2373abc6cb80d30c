package com.evrabex.game.battle.monitor.selfaction;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;

/**
 * Ends the hero's turn without a shot; the counterpart of CancelOther. CancelSelf() comes from
 * the hero's own 15 s timeout: it sends the last position, tells the server (request 23) and
 * shows the skipped-round message. CancelSelf(powerShot) comes from the server ending the turn
 * (push 51), so nothing is sent. A turn that is already over (the shot went, or another monitor
 * runs) is left alone; a charge in progress is waited for, since it always ends in a shot.
 */
public class CancelSelf extends Task {

	private byte powerShot;

	public CancelSelf() {
		Debug.i("CancelSelf.CancelSelf................");
	}

	public CancelSelf(byte powerShot) {
		this.powerShot = powerShot;
		Debug.i("CancelSelf.CancelSelf................powerShot = " + powerShot);
	}

	/**
	 * Runs under any monitor, so a cancel that comes after the turn never blocks the queue.
	 */
	@Override
	public int getMonitorFlag() {
		return Monitor.FLAG_ALL;
	}

	@Override
	public boolean doTask() {
		BattleController battle = BattleController.getInstance();
		Monitor monitor = battle.getMonitor();
		if (!(monitor instanceof SelfAction) || monitor.isOver()) {
			return true;
		}
		if (battle.getPowerAttack().isPressed()) {
			return false;
		}
		HeroRole hero = HeroRole.getInstance();
		if (!hero.getCommand().canBreak()) {
			return false;
		}
		hero.clearSkillEffect();
		hero.setCommand(new StandCommand(hero));
		BattleRoles.getInstance().setDrawYourturn(false);
		if (powerShot == 0) {
			hero.addPositionData(true, false);
			hero.sendPositionToServer();
			ConnPool.getBattleHandler().reqTimeout();
			BattleMessage.getInstance().add(Strings.format(R.string.battle_skipround, hero.getNickName()));
		}
		monitor.setMonitorOption(SelfAction.OPTION_CANCEL);
		monitor.setOver(true);
		Debug.i("CancelSelf:cancel self action");
		return true;
	}
}
