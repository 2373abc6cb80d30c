/*
 * Applies a server packet's hp and anger results to battle roles once the PlayAnimation monitor
 * allows damage. doTask waits until PlayAnimation.isCanDoDamageTask is true and no role has a
 * running effect. It then decodes the packet and marks the monitor over. If the action calculates
 * damage on the client, hp is written straight to each role; otherwise the change is queued as a
 * damage or cure effect. The packet option picks the monitor flag.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class DamageTask extends Task {
	/** Packet.getOption() */
	private byte state;
	private Packet packet;

	/**
	 * Only the option is read here; the rest of the packet is decoded later in damageEffect.
	 */
	public DamageTask(Packet in) {
		packet = in;
		state = packet.getOption();

	}

	private void damageEffect(boolean showEffect) {
		// In guide mode nothing is decoded and the packet's results are ignored.
		if (!Guide.getInstance().isEnable()) {
			BattleRole player = BattleRoles.getInstance().getCurrentPlayer();
			int hp = 0;
			byte hurtCount = packet.decodeByte();
			// Layout: a byte count, then per role an int role id and an int new hp; then a byte
			// count, then per role an int id and a short anger.
			for (int i = 0; i < hurtCount; i++) {
				int roleId = packet.decodeInt();
				hp = packet.decodeInt();
				BattleRole role = BattleRoles.getInstance().get(roleId);

				if (showEffect) {
					// This branch does not call setHp. Going from 100 to 70 queues a damage effect
					// of 30 plus a damage message from the current player. Going from 70 to 100
					// queues a cure of 30, and equal hp adds nothing.
					if (role.getHp() > hp) {
						int hurtedhp = role.getHp() - hp;
						RoleEffect effect = RoleDamage.create(role, hurtedhp);
						RoleDamage.createDamageMessage(player, role,
								hurtedhp);
						role.getRoleEffects().add(effect);
						if (!role.getStateBuff().isHurt()) {
							role.getStateBuff().setHurt();
						}
						Debug.i("DamageTask...role name = " + role.getName()
								+ " ,hurtedhp = " + hurtedhp);
					} else if (role.getHp() < hp) {
						int curedhp = hp - role.getHp();
						RoleCure rolecure = new RoleCure(role, curedhp);
						role.getRoleEffects().add(rolecure);
						Debug.i("DamageTask.curedhp = " + curedhp);
					}
				} else {
					// Negative server hp is stored as 0.
					role.setHp(hp < 0 ? 0 : hp);
					Debug.i("DamageTask.hp = " + hp);
				}

			}
			byte angerCount = packet.decodeByte();
			for (int i = 0; i < angerCount; i++) {
				int roleId = packet.decodeInt();
				short anger = packet.decodeShort();
				BattleRole role = BattleRoles.getInstance().get(roleId);
				role.setAnger(anger);
			}
		}
	}

	@Override
	public boolean doTask() {
		boolean isOver = false;
		PlayAnimation play_animation = (PlayAnimation) BattleController
				.getInstance().getMonitor();
		// Until both hold, doTask returns false and nothing is read from the packet.
		if (play_animation.isCanDoDamageTask()
				&& !BattleRoles.getInstance().hasEffect()) {
			// With no action the change is always shown as effects. With an action it is shown
			// only when the client does not calculate damage itself.
			if (play_animation.getAction() == null) {
				damageEffect(true);
			} else {
				damageEffect(!play_animation.getAction().isClientCalcDamage());
			}

			play_animation.setOver(true);
			isOver = true;
			Debug.d("DamageTask.doTask.....");
		}

		return isOver;
	}

	@Override
	public int getMonitorFlag() {
		// Option 0 gives 16, the same flag PlayAnimation and ShowDamageTask return; any other
		// option gives 32768.
		return state == 0 ? 16 : 32768;
	}

}
