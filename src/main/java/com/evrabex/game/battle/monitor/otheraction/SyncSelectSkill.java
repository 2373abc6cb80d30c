/*
 * Announces a skill choice by the current player and sets up its effect, but only once that role's
 * command can break; otherwise doTask returns false and does nothing. Skill IDs 1 and 2 get their
 * own messages, and every other ID names the skill by skillname and enters skill selection.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.monitor.response.Response;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.task.Task;
import com.evrabex.resource.Strings;

/**
 * 同步角色选择的技能
 * */
public class SyncSelectSkill extends Task {

	private int roleid;
	private int skillid;
	private String skillname;

	public SyncSelectSkill(int roleid, int skillid, String skillname) {
		super();
		this.roleid = roleid;
		this.skillid = skillid;
		this.skillname = skillname;
	}

	public boolean doTask() {
		if (roleid == BattleRoles.getInstance().getCurrentPlayerID()) {
			BattleRole role = BattleRoles.getInstance().get(roleid);
			if (role.getCommand().canBreak()) {
				role.getMap().moveCamera(role);
				if (skillid == 1) {
					role.initSkillEffect(1);
					BattleMessage.getInstance().add(Strings.format(R.string.battle_useskill1, role.getName()));
				} else if (skillid == 2) {
					BattleMessage.getInstance().add(Strings.format(R.string.battle_useskill2, role.getName()));
				} else {
					role.initSelectSkill();
					BattleMessage.getInstance().add(Strings.format(R.string.battle_useskill3, role.getName(), skillname));
					// ID 6 replaces the controller's monitor with a Response; IDs 3 and 5 get no
					// effect, and other IDs get effect kind 7 for that skill.
					if (skillid == 6) {
						BattleController controller = BattleController.getInstance();
						controller.setMonitor(new Response(controller));
						return true;
					}
					else if( skillid != 3 && skillid != 5 ){
						role.initSkillEffect((byte) 7, skillid);
					}
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public int getMonitorFlag() {
		return 8;
	}
}
