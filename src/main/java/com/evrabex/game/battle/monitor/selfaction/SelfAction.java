package com.evrabex.game.battle.monitor.selfaction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleUI;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.skill.Skill;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * Monitor of the hero's own turn. Each frame it runs the turn's parts: the countdown banner, the
 * power charge, the walking budget and the position sync that also checks the 15 s timeout. The
 * player walks and aims with HeroMove, picks skills with EquipedSkills and items with BattleUI,
 * all of which BattleController routes while this monitor is current.
 * It ends in PlayAnimation with the hero's shot when PowerAttack fires, in PlayAnimation with no
 * action when CancelSelf ends the turn, or in WaitingNewRound if the hero falls off a cliff. The
 * hp skill leaves it for Response from EquipedSkills.
 */
public class SelfAction extends Monitor {

	public final static byte OPTION_CANCEL = 0x02;

	/**
	 * Whether the chat and voice buttons show during the hero's turn; the charge hides them.
	 */
	public static boolean visible;

	private HeroRole hero;

	public SelfAction(BattleController battle) {
		super(battle);
		hero = BattleRoles.getInstance().getHero();
		visible = true;
		battle.showPanel = true;
		battle.getPowerAttack().init();
		battle.getHeroMove().init();
		// The countdown and its timeout are off while the guide runs.
		hero.initPositionData(!Guide.getInstance().isEnable(), false);
		// The hint on the attack button shows in the first turn of a battle, until it is pressed.
		BattleUI ui = battle.getBattleUI();
		if (!ui.pressTipFirst) {
			ui.pressTipFirst = true;
			ui.pressTip = true;
		}
		Debug.i("SelfAction.SelfAction.................");
	}

	@Override
	public void destroy() {
		hero.cancelCheckTimeout();
	}

	@Override
	public void doing() {
		if (isOver()) {
			if (monitorOption == OPTION_CANCEL) {
				Debug.i("SelfAction:it is canceled and change into PlayAnimation");
				battle.setMonitor(new PlayAnimation(battle, null));
			} else {
				// PowerAttack.shot has put the hero's skills into BattleSkills. The cure skill
				// plays as a default action, like other players' cure shots in PrepareAttackTask.
				ArrayList<Skill> skills = BattleSkills.getInstance().getSkillList();
				ActionType action = null;
				if (skills != null && skills.size() > 0) {
					if (EquipedSkills.getInstance().getSelectedIndex() == 4) {
						action = ActionType.createForDefault(hero.getID(), skills);
					} else {
						action = ActionType.createForSkill(hero.getID(), skills, true);
					}
				}
				Debug.i("SelfAction:it is over and change into PlayAnimation");
				battle.setMonitor(new PlayAnimation(battle, action));
			}
			return;
		}
		if (hero.checkCliff()) {
			hero.cliff(true);
			battle.showPanel = false;
			battle.setMonitor(new WaitingNewRound(battle));
			return;
		}
		hero.doingCountdown();
		battle.getPowerAttack().doing();
		if (!isOver()) {
			battle.getHeroMove().checkMoveSX();
			// Sends the walk once the hero stands on ground, and fires the timeout after 15.9 s.
			hero.updatePositionData(true);
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!isOver()) {
			hero.drawCountdown(g);
		}
	}

	@Override
	public int getMonitorFlag() {
		return FLAG_SELF_ACTION;
	}
}
