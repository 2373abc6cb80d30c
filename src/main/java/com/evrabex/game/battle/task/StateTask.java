/*
 * Applies or clears one state on a role, picked by option, with add choosing set or clear. States
 * that need a quiet moment return false so Tasks retries them later. Invisibility and the
 * attack-here effect wait for no blocking dialog; fade out waits for an interruptible command and
 * no dialog; the two emotions wait for an interruptible command. Any option not listed returns
 * true without change.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.AttackHere;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.EmotionCommand;
import com.evrabex.game.battle.role.command.FadeCommand;

public class StateTask extends Task {

	private int roleid;
	private byte option;
	private boolean add;

	public StateTask(int roleid, byte option, boolean add) {
		this.roleid = roleid;
		this.option = option;
		this.add = add;
		Debug.d("StateTask....option = ", option);
	}
	
	@Override
	public boolean doTask() {
		BattleRoles roles = BattleRoles.getInstance();
		BattleRole role = roles.get(roleid);
		switch(option) {
		case 1:// ice
			role.getStateBuff().setIce(add);
			break;
		// Options 1 and 2 have the same effect.
		case 2:// ice
			role.getStateBuff().setIce(add);
			break;
		case 4:// lock angle
			role.getStateBuff().setLockAngle(add);
			break;
		case 124:// faint
			role.getStateBuff().setFaint(add);
			Debug.d("StateTask.doing faint add = ", add);
			break;
		case 35:// not hurted
			role.setNotHurted(add);
			break;
		case 32:// invisible
			if (roles.hasBlockDialog()) {
				return false;
			}
			// add hides the role; clearing the state shows it again.
			role.setVisible(!add);
			break;
		case 34:// fade out
			if (!role.getCommand().canBreak() || role.getDialog() != null) {
				return false;
			}
			// Fade out ignores add.
			role.setCommand(new FadeCommand(role, false));
			break;
		case 33:// attack here
			if (roles.hasBlockDialog()) {
				return false;
			}
			AttackHere ah = new AttackHere(role);
			Effects.getInstance().add(ah);
			break;
		case 122:// emotion
			if(role.getCommand().canBreak()) {
				// The emotion options ignore add and differ only in the emotion code passed.
				role.setCommand(new EmotionCommand(role, (byte) 14));
			}else {
				return false;
			}
			break;
		case 123:// emotion
			if(role.getCommand().canBreak()) {
				role.setCommand(new EmotionCommand(role, (byte) 15));
			}else {
				return false;
			}
			break;

		case 37:// not damage
			role.setNotDamage(add);
			break;
			
		case 125://临时半减Mp消耗
			// Only the hero's own state changes hero movement; for other roles this option is only
			// logged.
			if (roleid == HeroData.getInstance().id) {
				BattleController.getInstance().getHeroMove().setMoveUsedMpHalved(add);
			}
			Debug.d("StateTask.doing setMoveUsedMpHalved add = ", add);
			break;
		}
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
