/*
 * Battle monitor that plays one action's skills and then moves to WaitingNewRound. The constructor
 * stores itself as the static instance, resets DamageInfos and clears every role's hit flag. With
 * no action it only waits for the monitor to be over and for tasks and effects to finish. With an
 * action, doing waits until every skill is downloaded, calls start once, and marks DamageInfos
 * over when all skills end. It then branches on monitorOption: 1 runs the attack with position
 * syncing, cliffs, guide steps and an emotion; 2 only moves the camera; any other value runs the
 * skills directly. canDoDamageTask gates DamageTask.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.damagecalc.DamageInfos;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.command.ExpressionCommand;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class PlayAnimation extends Monitor {

	private BattleRole role;
	
	/**
	 * Set in the constructor and cleared in destroy, so getInstance returns null once this monitor
	 * is destroyed.
	 */
	private static PlayAnimation instance;

	private ArrayList<Skill> skillList;

	private boolean canDoDamageTask;

	private ActionType action;

	private boolean skillDownloaded;
	
	private long time;
	private byte step;

	private boolean dropped;
	
	/**
	 * Player roles whose positions are tracked during option 1; filled in start, updated each
	 * tick, and sent to the server after the skills end.
	 */
	private ArrayList<PlayerRole> syncroles = new ArrayList<PlayerRole>();

	public PlayAnimation(BattleController controller, ActionType action) {
		super(controller);
		Debug.i("PlayAnimation.PlayAnimation..............action = "+action);
		instance = this;
		this.action = action;
		battle.showPanel = false;
		DamageInfos.getInstance().init();
		//清除被打状态
		for(BattleRole b : BattleRoles.getInstance().getRoles()){
			b.setByHit(false);
		}
		
		if (action == null) {
			canDoDamageTask = true;
		} else {
			this.role = action.getRole();
			skillList = action.getSkill();
			monitorOption = action.getOption();
			//完成出怒气演示
			if(skillList.size() > 0 && skillList.get(0).getAttackType() == 2){
				this.role.setAnger((short) 0);
			}
		}
	}

	private void destroySkills() {
		if (skillList != null) {
			for (Skill skill : skillList) {
				skill.destroy();
			}
		}
		EquipedSkills.getInstance().initSelected();
		BattleSkills.getInstance().setSkillList(null);
	}

	private void doingDefault() {
		// Once the skills are over, damage tasks are allowed. The monitor moves on only after
		// Tasks reports this monitor's tasks finished, so this check repeats every tick until
		// then.
		boolean over = BattleSkills.getInstance().doing(false, false);
		if (over) {
			Debug.d("PlayAnimation.doingDefault:skillsover");
			canDoDamageTask = true;
			if (Tasks.getInstance().taskFinished(this)) {
				BattleSkills.getInstance().setSkillList(null);
				battle.setMonitor(new WaitingNewRound(battle));
			}
		}
	}

	private void doingGuide() {
		if (Guide.getInstance().isEnable()) {
			Guide guide = Guide.getInstance();
			// A guide monitor with hp at or below 0 is marked dead first. The first kill then
			// leads to GuideMonitor step 3 and later kills to step 4. killDamaged gives 9 when hp
			// is exactly 1 and 6 otherwise. Any other case gives step 2, carrying the first
			// skill's map x.
			BattleRole monster = BattleRoles.getInstance().get(
					guide.killMonsterID);
			if(monster.getHp() <= 0){
				monster.setDead(true);
			}
			if (monster.isDead()) {
				if (guide.doneFirstMonster) {
					BattleSkills.getInstance().setSkillList(null);
					EquipedSkills.getInstance().initSelected();
					battle.setMonitor(new GuideMonitor(battle,
							(byte) 4));
				} else {
					BattleSkills.getInstance().setSkillList(null);
					guide.doneFirstMonster = true;
					battle.setMonitor(new GuideMonitor(battle,
							(byte) 3));
				}
			} else if (guide.killDamaged) {
				BattleSkills.getInstance().setSkillList(null);
				if (monster.getHp() == 1) {
					battle.setMonitor(new GuideMonitor(battle,
							(byte) 9));
				} else {
					battle.setMonitor(new GuideMonitor(battle,
							(byte) 6));
				}
			} else {
				int mapX = skillList.get(0).getMapX();
				BattleSkills.getInstance().setSkillList(null);
				GuideMonitor m = new GuideMonitor(battle,
						(byte) 2);
				m.bombX = mapX;
				battle.setMonitor(m);
				// battleCount rises by one per pass but never past 3.
				if(GuideMonitor.battleCount < 3){
					GuideMonitor.battleCount++;
				}
			}

		}
	}
	
	private void doingNoAction(){
		// The over flag is set through setOver, as DamageTask does; this path also needs all role
		// effects done and every role breakable.
		if (isOver() && !BattleRoles.getInstance().hasEffect()
				&& BattleRoles.getInstance().canBreak()) {
			if (Tasks.getInstance().taskFinished(this)) {
				battle.setMonitor(new WaitingNewRound(battle));
			}
		}
	}
	
	private void doingSkill() {
		// Step 0 plays the skills and picks an emotion. Step 1 waits until the role's expression
		// command can break. Step 2 waits over 300 ms before moving to WaitingNewRound.
		if (step == 0) {
			for (PlayerRole role : syncroles) {
				role.updatePositionData(false);
			}
			for (PlayerRole role : BattleRoles.getInstance().getPlayerRoles()) {
				// A role found at a cliff is told whether it was being synced and is then dropped
				// from the sync list.
				if (role.checkCliff()) {
					role.cliff(syncroles.indexOf(role) != -1);
					syncroles.remove(role);
				}
			}

			boolean over = BattleSkills.getInstance().doing(true, true);

			if (over) 
			{
				battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
				// dropped makes hole clearing and role dropping happen only on the first tick the
				// skills report over.
				if (!dropped) {
					battle.getMap().clearHoleSkills();
					BattleRoles.getInstance().dropRoles();
					dropped = true;
				}
				if (!canDoDamageTask) {
					// While any role effect is still running, the method returns early and retries
					// on the next tick before allowing damage tasks.
					if (BattleRoles.getInstance().hasEffect()) {
						return;
					}
					BattleSkills.getInstance().setSkillList(null);
					BattleRoles.getInstance().setDrawYourturn(false);
					canDoDamageTask = true;
					Debug.d("PlayAnimation.canDoDamageTask....");
				}
				doingGuide();
			}
			// Each gate must hold on the same tick: monitor over, roles breakable, no special
			// effects, tasks finished and elements breakable.
			if (isOver()) {
				Debug.v("PlayAnimation.over....");
				if (BattleRoles.getInstance().canBreak()) {
					Debug.v("PlayAnimation.can break....");
					if (Effects.getInstance().sizeOfSpecial() == 0) {
						if (Tasks.getInstance().taskFinished(this)) {
							if (Elements.getInstance().canBreak()) {

								//戏法表情
								boolean canEmotion = skillList.get(0).canEmotion();
								BattleSkills.getInstance().setSkillList(null);
								// Each synced role sends its final position once, then its data is
								// cleared.
								for (PlayerRole role : syncroles) {
									role.addPositionData(false, true);
									role.sendPositionToServer();
									role.clearPositionData();
								}
								// A hit role on the actor's side sets isMe and one on the other
								// side sets show. Hitting only foes plays expression 0, and
								// hitting nobody plays expression 1. Any hit on the actor's own
								// side, a dead actor, or a skill without emotion goes straight to
								// WaitingNewRound.
								if(!role.isDead() && canEmotion){
									boolean show = false;
									boolean isMe = false;
									for(BattleRole r : BattleRoles.getInstance().getRoles()){
										if(r.isByHit()){
											if(r.isEnemy() && role.isEnemy()){
												isMe = true;
											}else if(!r.isEnemy() && !role.isEnemy()){
												isMe = true;
											}else{
												show = true;
											}
										}
									}
									if(!isMe && show){
										role.setCommand(new ExpressionCommand(role, (byte) 0));
										step++;
									}else if(!show && !isMe){
										role.setCommand(new ExpressionCommand(role, (byte) 1));
										step++;
									}else{
										battle.setMonitor(new WaitingNewRound(
												battle));
									}
								}else{
									battle.setMonitor(new WaitingNewRound(
											battle));
								}
							}
						}
					}
				}
			}
		}else if(step == 1){
			// The 300 ms wait in step 2 is measured from when the expression command first reports
			// it can break.
			if (role.getCommand().canBreak()) {
				time = System.currentTimeMillis();
				step++;
			}
		}else if(step == 2){
			if (System.currentTimeMillis() - time > 300L) {
				battle.setMonitor(new WaitingNewRound(
						battle));
			}
		}
	}

	public static PlayAnimation getInstance(){
		return instance;
	}
	
	private void start() {
		// monitorOption comes from the action's option in the constructor.
		switch (monitorOption) {
		case 1:
			role.setDirect(skillList.get(0).getDirect());
			AttackCommand com = new AttackCommand(this, action);
			role.setCommand(com);
			
			for(PlayerRole p : BattleRoles.getInstance().getPlayerRoles()){
				// Synced roles are player roles whose player has playerType -1, plus every
				// HeroRole.
				if(p.getPlayer() != null && p.getPlayer().playerType == -1){
					p.initPositionData(false, false);
					syncroles.add(p);
				}else if(p instanceof HeroRole){
					p.initPositionData(false, false);
					syncroles.add(p);
				}
			}
			
			break;
		case 2:
			// 主屏移向角色
			battle.getMap().moveCamera(role, (byte) -1);
			break;
		default:
			// 直接开始第一个技能
			skillList.get(0).setStart(true);
			// 移动主屏
			battle.getMap().moveCamera(role, (byte) -1);
			break;
		}
	}

	@Override
	public boolean canShowDialog() {
		// With option 1, dialogs wait until the first skill is over.
		if (monitorOption == 1) {
			return skillList.get(0).isOver();
		}
		return true;
	}

	@Override
	public void destroy() {
		instance = null;
		ConnPool.getBattleHandler().reqSyncPosition();
	}

	@Override
	public void doing() {
		if(action == null){
			doingNoAction();
		}else{
			// Each tick returns early while any skill is not downloaded; start then runs once,
			// guarded by skillDownloaded.
			if (!skillDownloaded) {
				// 技能资源未下载完时等待
				for (int i = 0; i < skillList.size(); i++) {
					if (!skillList.get(i).isDownloaded()) {
						return;
					}
				}
				start();
				skillDownloaded = true;
			}

			if (!DamageInfos.getInstance().isOver()) {
				boolean over = true;
				for (Skill skill : skillList) {
					if (!skill.isOver()) {
						over = false;
						break;
					}
				}
				// Marking DamageInfos over lets ShowDamageTask skip entries it cannot find.
				if (over) {
					DamageInfos.getInstance().setOver(true);
				}
			}

			switch (monitorOption) {
			case 1:
				doingSkill();
				break;
			case 2:
				// over here is the monitor's own flag, set through setOver, not the skill check
				// above.
				if (over && !BattleRoles.getInstance().hasEffect()) {
					BattleRoles.getInstance().setDrawYourturn(false);
					battle.setMonitor(new WaitingNewRound(battle));
				}
				break;
			default:
				doingDefault();
				break;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		BattleSkills.getInstance().draw(g);
	}

	public ActionType getAction() {
		return action;
	}

	@Override
	public int getMonitorFlag() {
		return 16;
	}

	public boolean isCanDoDamageTask() {
		return canDoDamageTask;
	}

	public void setCanDoDamageTask(boolean canDoDamageTask) {
		this.canDoDamageTask = canDoDamageTask;
	}
}
