/*
 * Hides a role once it has no dialog. An AssistantRole first plays a disappearing animation: its
 * animation flag is set to 2, disappear records that, and later passes wait for the last frame
 * before hiding it. Other roles are hidden as soon as their dialog is gone.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.role.AssistantRole;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;

public class RemoveRoleTask extends Task {
	
	private int roleid;
	private boolean disappear;

	public RemoveRoleTask(int roleid) {
		this.roleid = roleid;
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		if (role instanceof AssistantRole) {
			if (!disappear) {
				if (role.getDialog() == null) {
					role.getRoleAnimi().setFlag((byte) 2);
					disappear = true;
				}
			} else {
				if (role.getRoleAnimi().getPlayer().isLastFrame()) {
					role.setVisible(false);
					return true;
				}
			}
		} else {
			if (role.getDialog() == null) {
				role.setVisible(false);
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
