package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleAnger;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

/**
 * 使用道具，不需要动画效果但是要显示回血和怒气变化
 */
public class UseItemEffect extends Task {

	private Packet in;
	private int roleid;

	/**
	 * The packet is read only in doTask, so it must still be positioned at the new hp, then the
	 * new anger.
	 */
	public UseItemEffect(int roleid, Packet in) {
		this.roleid = roleid;
		this.in = in;
		Debug.i("UseItemEffect.UseItemEffect");
	}
	
	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		int hp = role.getHp();
		int anger = role.getAnger();
		int newHp = in.decodeInt();
		int newAnger = in.decodeInt();
		// An hp change shows as a cure of newHp - hp, so 80 to 120 shows 40. The anger effect gets
		// old minus new. With no change at all, a cure of 0 is queued, which ends at once.
		if (newHp != hp) {
			RoleCure rc = new RoleCure(role, newHp - hp);
			role.getRoleEffects().add(rc);
			if (newAnger != anger) {
				RoleAnger rr = new RoleAnger(role, anger - newAnger);
				role.getRoleEffects().add(rr);
			}
		} else if (newAnger != anger) {
			RoleAnger rr = new RoleAnger(role, anger - newAnger);
			role.getRoleEffects().add(rr);
		} else {
			RoleCure rc = new RoleCure(role, newHp - hp);
			role.getRoleEffects().add(rc);
		}
		// Ends the current monitor; this task always completes in one call.
		BattleController.getInstance().getMonitor().setOver(true);
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 16;
	}

}
