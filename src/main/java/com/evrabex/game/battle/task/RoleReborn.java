/*
 * Brings a dead role back. Step 0 looks the role up by the packet id and ends the task if none
 * exists. Step 1 waits until the role can be interrupted, then reads HP, position and angle,
 * clears the dead flags, makes the role visible and starts a DropCommand. Step 2 waits for that
 * command to become interruptible.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.net.Packet;

public class RoleReborn extends Task {
	
	private int step;
	private Packet p;
	private BattleRole role;

	public RoleReborn(Packet p) {
		this.p = p;
		Debug.i("RoleReborn:....");
	}
	
	@Override
	public boolean doTask() {
		BattleRoles roles =BattleRoles.getInstance();
		if (step == 0) {
			int id = p.getId();
			role = roles.get(id);
			if (role == null) {
				Debug.e("RoleReborn.doTask: null "+id);
				return true;
			}
			step++;
		} else if(step == 1) {
			if (role.getCommand().canBreak()) {
				// The remaining fields are read here, after the id, in the order hp, x, y, angle.
				int hp = p.decodeInt();
				short x = p.decodeShort();
				short y = p.decodeShort();
				short a = p.decodeShort();
				role.setVisible(true);
				role.setDead(false);
				role.setDeadOver(false);
				role.init(x, y);
				role.setHp(hp);
				role.setAngle(a);
				role.setCommand(new DropCommand(role));
				// The role is taken out and reinserted at index roles.size() - 1, computed after
				// the removal, which moves it toward the end of the list.
				roles.getRoles().remove(role);
				roles.getRoles().add(roles.size() - 1, role);
				Debug.d("RoleReborn.doTask: rolename = " + role.getName());
				step++;
			}
		} else if(step == 2) {
			if (role.getCommand().canBreak()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
