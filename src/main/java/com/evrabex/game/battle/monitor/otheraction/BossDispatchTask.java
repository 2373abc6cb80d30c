/*
 * Adds the enemy soldiers a boss summons, in two stages over successive doTask calls. First it
 * waits for the boss's command to become breakable, then reads the soldier count and one
 * GamePlayerVo per soldier from the stored packet. Next it waits until every soldier's animation
 * is downloaded, then initialises them, starts each on a DropCommand and registers it with
 * BattleRoles. Finally it ends the current monitor with option 2.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.SoldierRole;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.roleanimi.RoleAnimi;

public class BossDispatchTask extends Task {

	private Packet in;
	private BattleRole[] sroles;
	private RoleAnimi[] roleAnimis;
	private byte step;
	private int bossid;

	public BossDispatchTask(Packet in) {
		Debug.i("BossDispatchTask.BossDispatchTask");
		this.in = in;
		bossid = in.getId();
	}

	@Override
	public int getMonitorFlag() {
		return 8;
	}

	@Override
	public boolean doTask() {
		boolean b = false;
		if (step == 0) {
			boolean canBreak = BattleRoles.getInstance().get(bossid).getCommand().canBreak();
			if (canBreak) {
				// The packet is read only here, and step then moves on, so the soldier records are
				// decoded exactly once.
				byte npcCount = in.getOption();
				Debug.i("BossDispatchTask.doing npccount = " + npcCount);
				sroles = new BattleRole[npcCount];
				roleAnimis = new RoleAnimi[npcCount];
				for (int i = 0; i < npcCount; i++) {
					GamePlayerVo vo = new GamePlayerVo(in);
					short angle = vo.angle;
					// 创建角色
					SoldierRole role = new SoldierRole(BattleController.getInstance().getMap(), vo, angle);
					role.setEnemy(true);
					Debug.i("BossDispatchTask.doing id = " + role.getID());
					sroles[i] = role;
					roleAnimis[i] = role.getRoleAnimi();
				}
				step++;
			}
		} else if (step == 1) {
			boolean ok = true;
			for (int i = 0; i < roleAnimis.length; i++) {
				if (!roleAnimis[i].isDownloaded()) {
					ok = false;
					break;
				}
			}
			// Returns false until every animation is downloaded, so no soldier is added
			// half-loaded.
			if (!ok) {
				return b;
			}
			// 下一步
			for (int i = 0; i < roleAnimis.length; i++) {
				roleAnimis[i].init();
				sroles[i].setCommand(new DropCommand(sroles[i]));
				Debug.d("BossDispatchTask.doTask: x,y = "+ sroles[i].getMapX()+","+ sroles[i].getMapY() );
				BattleRoles.getInstance().addRole(sroles[i]);
			}
			BattleController battle = BattleController.getInstance();
			BattleRoles.getInstance().setDrawYourturn(false);
			// 切换
			battle.getMonitor().setMonitorOption((byte) 2);
			battle.getMonitor().setOver(true);
			Debug.i("BossDispatchTask....over");
			b = true;
		}
		return b;
	}
}
