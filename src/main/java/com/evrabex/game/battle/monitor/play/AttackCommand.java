/*
 * Plays one role's attack animation tick by tick and starts the action's skills at set frames of
 * it. The constructor moves the camera to the role. It then either installs an anger burst effect
 * (attack type 2) or sets the attack animation at once. doingCommand first runs any anger effect
 * to its end, then watches the animation player. When RoundInfo gives more than one attack time
 * for this attack type, each pass of the animation starts the skill at skillIndex and replays the
 * animation for the next one; otherwise all skills start together.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.AngerEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.animi.AnimiPlayer;

import java.util.ArrayList;

public class AttackCommand implements ICommand {

	private PlayAnimation monitor;

	private ActionType action;

	private BattleRole role;

	private ArrayList<Skill> skills;

	private byte option;
	/** 当前屏的第几个技能 */
	private byte skillIndex;

	private RoundInfo roundInfo;

	private byte attackType;
	/** 攻击动作逻辑是否开始 */
	private boolean playAttack;// 开始攻击动作的循环

	private int attackTimeTick;

	public AttackCommand(PlayAnimation monitor, ActionType action) {
		this.monitor = monitor;
		this.action = action;
		role = action.getRole();
		skills = action.getSkill();
		option = action.getOption();
		roundInfo = BattleController.getInstance().getRoundInfo();
		// 移动主屏
		role.getMap().moveCamera(role);
		// For an anger burst the attack animation flag is not set here; doingCommand sets it only
		// after the effect is over and removed.
		if (skills.get(0).getAttackType() == 2) {
			role.setAngerEffect(new AngerEffect(role));// 怒气爆发效果
		} else {
			role.getRoleAnimi().setFlag(action.getAnimiAction());// 攻击
		}
		// attackType selects which count RoundInfo.getAttackTimes returns for every chained-attack
		// decision below.
		attackType = skills.get(0).getAttackType();
		playAttack = true;

		if (skills.size() > 0) {
			if (skills.get(0).canTriggerAttack()) {
				role.getPassiveTip().triggerAttack();
			}
		}
		Debug.d("AttackCommand....");
	}

	@Override
	public boolean canBreak() {
		return true;
	}

	@Override
	public void destroy() {

	}

	@Override
	public void doingCommand() {
		/* 怒气爆发效果播放 */
		if (role.getAngerEffect() != null) {
			role.getAngerEffect().doing();
			if (role.getAngerEffect().isOver()) {
				role.getAngerEffect().destroy();
				role.setAngerEffect(null);
				role.getRoleAnimi().setFlag(action.getAnimiAction());
			}
		} else {
			AnimiPlayer ap = role.getRoleAnimi().getPlayer();

			// The start trigger fires countdown frames before the end: with 10 frames and a
			// countdown of 3, frame 7 starts the skill.
			if (playAttack) {
				// 处理攻击逻辑
				if (ap.getCurrentFrame()
						+ role.getRoleAnimi().getCountdownAttackFrame() == ap
						.getCurrentFrameCount()) {
					if (roundInfo.getAttackTimes(attackType) > 1) {
						Skill skill = skills.get(skillIndex);
						// The isStart check starts each chained skill once and resets
						// attackTimeTick only at that moment.
						if (!skill.isStart()) {
							if (skillIndex + 1 < roundInfo
									.getAttackTimes(attackType)) {
								role.getRoleAnimi().getPlayer().setDuration(1);
							}
							if (skillIndex > 0) {
								Debug.v("AttackCommand.doing:attackTimeTick = ",
										attackTimeTick);
							}
							skill.setStart(true);
							attackTimeTick = 0;
						}
					} else {
						for (Skill s : skills) {
							if (!s.isStart())
								s.setStart(true);
						}
					}
				} else if (ap.isLastFrame()) {
					// On the last frame the animation either replays from frame 0 for the next
					// skill or ends the attack loop with flag 0. With 3 attack times, skillIndex
					// goes 0, 1, 2, and the third last frame ends the loop.
					if (skillIndex + 1 < roundInfo.getAttackTimes(attackType)) {
						skillIndex++;
						// The new skill starts with camera moving off; the loop below turns it on
						// once that skill is started and not over.
						skills.get(skillIndex).setCanMoveCamera(false);
						Debug.d("AttackCommand.next skill = " + skillIndex
								+ ",frameCount="
								+ role.getRoleAnimi().getPlayer()
										.getCurrentFrameCount());
						role.getRoleAnimi().getPlayer().setCurrentFrame(0);
						role.getRoleAnimi().getPlayer().setDuration(1);
					} else {
						playAttack = false;
						Debug.d("AttackCommand.playAttack = false");
						role.getRoleAnimi().setFlag((byte) 0);
					}
				}
			}
			if (roundInfo.getAttackTimes(attackType) > 1) {
				/* 技能连锁镜头移动相关 */
				for (int i = 0; i < skills.size(); i++) {
					Skill skill = skills.get(i);
					if (skill.isStart() && !skill.isOver()) {
						skill.setCanMoveCamera(true);
						if (i == skills.size() - 1) {
							Debug.d("AttackCommand.change to StandCommand");
							role.setCommand(new StandCommand(role));
						}
						break;
					}
				}

			}
		}
		// attackTimeTick counts ticks since a chained skill started and is only logged.
		attackTimeTick++;
	}

	@Override
	public void init() {

	}
}
