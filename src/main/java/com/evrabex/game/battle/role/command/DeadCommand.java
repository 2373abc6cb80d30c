/*
 * Marks the role dead, clears its state buffs, posts a death line to the battle messages, and then
 * ends according to playerType. Types 1, 2 and 4 play death flag 6 and are hidden and handed to
 * StandCommand at its last frame. Types 0 and -1 skip the animation, are marked deadOver at once
 * and hand over on the first tick. Other types keep this command, which never reports breakable.
 */
package com.evrabex.game.battle.role.command;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.Strings;

/**
 * 死亡
 */
public class DeadCommand implements ICommand {

	private BattleRole role;

	private long time;

	private boolean over;

	public DeadCommand(BattleRole role) {
		this.role = role;
		byte playerType = role.getPlayer().playerType;
		role.setDead(true);

		role.getStateBuff().destroy();
		if (playerType == 1 || playerType == 2
				|| playerType == 4) {
			role.getRoleAnimi().setFlag((byte) 6);
			// A death action with no frames would never reach a last frame, so the role is
			// finished and hidden here instead.
			if (role.getRoleAnimi().getPlayer().getCurrentFrameCount() == 0) {
				role.setDeadOver(true);
				role.setVisible(false);
				// 防止特效不会被释放
				role.getStateBuff().destroy();
				role.setCommand(new StandCommand(role));

				Debug.d("DeadCommand.....no dead action");
			}
		} else if (playerType == 0
				|| playerType == -1) {
			role.setDeadOver(true);
			// 防止特效不会被释放
			role.getStateBuff().destroy();
			time = System.currentTimeMillis();
			over = true;
			Debug.d("DeadCommand.....set over");
		}
		BattleMessage.getInstance().add(
				Strings.format(R.string.battle_dead, role.getNickName()));
		Debug.d("DeadCommand.....role name = " + role.getName() + ",pt = "
				+ playerType);
	}

	@Override
	public void init() {

	}

	@Override
	public void doingCommand() {
		// over is set only in the constructor for types 0 and -1, so their first tick repeats the
		// cleanup and switches to StandCommand.
		if (over) {
			role.setDeadOver(true);
			role.getStateBuff().destroy();
			role.setCommand(new StandCommand(role));
			Debug.d("DeadCommand.doing:  setover");
		} else {
			byte playerType = role.getPlayer().playerType;
			if (playerType == 1 || playerType == 2
					|| playerType == 4) {
				// Hiding waits for the last frame so that the whole death animation is shown.
				if (role.getRoleAnimi().getPlayer().isLastFrame()) {
					Debug.d("DeadCommand.doing: action = ", role.getRoleAnimi().getPlayer().getCurrentAction());
					role.setCommand(new StandCommand(role));
					role.setVisible(false);
					Debug.d("DeadCommand.doing:  set 111");
				}
			} else if (playerType == 0
					|| playerType == -1) {
				if (System.currentTimeMillis() - time > 2000) {
					role.setCommand(new StandCommand(role));
					Debug.d("DeadCommand.doing:  set 222");
				}
			}
		}
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {

	}

}
