/*
 * Queues a player's attack or item use and, when ready, hands it to the OtherAction monitor. It
 * waits while a blocking dialog shows (outside the guide) and until all effects finish. Every
 * branch then sets OPTION_ACTION, passes the action and marks the monitor over, which makes
 * OtherAction switch to PlayAnimation.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Task;

import java.util.ArrayList;

public class AttackTask extends Task {
	private ActionType action;

	public AttackTask() {
		Debug.i("AttackTask.AttackTask....");
	}

	@Override
	public int getMonitorFlag() {
		return 8;
	}

	@Override
	public boolean doTask() {
		// setAction must be called before this runs; the current monitor is cast to OtherAction,
		// so it must be one.
		boolean b = false;
		// 等对话放完再播放技能效果
		if (!Guide.getInstance().isEnable() && BattleRoles.getInstance().hasBlockDialog()) {
			return false;
		}

		if (Effects.getInstance().isFinished()) {
			BattleRole role = action.getRole();
			switch (action.getOption()) {
			default:
				// The default branch forces the role to stand before the skills are loaded.
				if (role.getCommand().canBreak()) {
					Debug.i("AttackTask.doing default");
					role.setCommand(new StandCommand(role));
					
					ArrayList<Skill> skill = action.getSkill();
					BattleSkills.getInstance().setSkillList(skill);
					OtherAction monitor = (OtherAction) BattleController.getInstance().getMonitor();
					monitor.setMonitorOption(OtherAction.OPTION_ACTION);
					monitor.setAction(action);
					monitor.setOver(true);
					
					role.clearSkillEffect();
					b = true;
				}
				break;
			case 1:
				ArrayList<Skill> skill = action.getSkill();

				// Waits until the role can break and more than 500 ms have passed since
				// ArriveCommand last stamped a walk; the skill list must be non-empty, as the
				// first skill sets the facing.
				if (role.getCommand().canBreak() && System.currentTimeMillis() - role.getLastWalkTime() > 500) {
					role.setDirect(skill.get(0).getDirect());
					// 播放技能动画
					BattleSkills.getInstance().setSkillList(skill);
					OtherAction monitor = (OtherAction) BattleController.getInstance().getMonitor();
					monitor.setMonitorOption(OtherAction.OPTION_ACTION);
					monitor.setAction(action);
					monitor.setOver(true);

					role.clearSkillEffect();
					b = true;
				}
				break;
			case 2:
				// Item use needs no role state, so it is handed over immediately.
				OtherAction monitor = (OtherAction) BattleController.getInstance().getMonitor();
				monitor.setMonitorOption(OtherAction.OPTION_ACTION);
				monitor.setAction(action);
				monitor.setOver(true);
				Debug.i("AttackTask.doing UseItem....");
				b = true;
				break;
			}
		}
		return b;
	}

	public void setAction(ActionType info) {
		this.action = info;
	}

}
