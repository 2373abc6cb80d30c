/*
 * Keeps the role idle and is always breakable; construction resets the animation flag to 0 when
 * the role has an animation. Under server control with no dialog, it plays the first wait action
 * to its last frame, then switches to the second and leaves it running, resetting any other action
 * to the first. Otherwise, at the animation's last frame, flag 0 with double wait may switch to
 * flag 1 and any other flag returns to 0. A pet animation is reset to flag 0 at its last frame.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;
import com.evrabex.tool.SimpleUtil;

/**
 * 等待
 */
public class StandCommand implements ICommand {

	private BattleRole role;
	private boolean supportWait2;

	private int tick;

	public StandCommand(BattleRole role) {
		this.role = role;
		Debug.i("StandCommand..create...");
		if (supportWait2) {
			switch (role.getRoleAnimi().getFlag()) {
			case 0:
			case 1:
				break;
			default:
				role.getRoleAnimi().setFlag((byte) 0);
				break;
			}
		} else {
			if (role.getRoleAnimi() != null) {
				role.getRoleAnimi().setFlag((byte) 0);
			}
		}

	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		// 有服务器控制 并且 没有对话框
		if (role.isStandControlToServer() && role.getDialog() == null) {
			// The flags array needs at least two entries.
			byte[] standControlFlags = role.getWaitAnimiFlag();
			if (role.getRoleAnimi() != null) {
				int currentAction = role.getRoleAnimi().getPlayer()
						.getCurrentAction();
				if (currentAction == standControlFlags[0]) {
					if (role.getRoleAnimi().getPlayer().isLastFrame()) {
						role.getRoleAnimi().getPlayer()
								.setCurrentAction(standControlFlags[1]);
					}
				} else if (currentAction == standControlFlags[1]) {
				} else {
					role.getRoleAnimi().getPlayer()
							.setCurrentAction(standControlFlags[0]);
				}
			}
			return;
		}

		if (role.getRoleAnimi().getPlayer().isLastFrame()) {
			if (role.getRoleAnimi().getFlag() == 0) {
				if (role.getRoleAnimi().isDoubleWait()) {
					// tick counts last-frame checks; after more than 5, each check switches to
					// flag 1 when getRnd(100) returns a value below 20.
					if (tick > 5) {
						if (SimpleUtil.getRnd(100) < 20) {
							tick = 0;
							role.getRoleAnimi().setFlag((byte) 1);
						}
					} else {
						tick++;
					}
				}
			} else {
				role.getRoleAnimi().setFlag((byte) 0);
			}

		}
		// 宠物的循环动作
		if (role.getPetAnimi() != null
				&& role.getPetAnimi().getPlayer().isLastFrame()) {
			role.getPetAnimi().setFlag((byte) 0);
		}
	}

	@Override
	public boolean canBreak() {
		return true;
	}

	@Override
	public void destroy() {
	}

}
