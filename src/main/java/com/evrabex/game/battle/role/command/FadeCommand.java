/*
 * Fades the role in or out by 40 alpha per tick on the role's paint, under animation flag 10, then
 * hands the role over to StandCommand.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 淡入淡出
 */
public class FadeCommand implements ICommand {
	private BattleRole role;
	private boolean show;

	public FadeCommand(BattleRole role, boolean show) {
		this.role = role;
		this.show = show;
		role.getRoleAnimi().setFlag((byte) 10);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		int alpha = role.getPaint().getAlpha();
		if (show) {
			role.setHide(false);
			// Fading in from 0 gives 40, 80 and so on up to 240, then 280 is clamped to 255 on the
			// seventh tick.
			alpha += 40;
			if (alpha >= 255) {
				alpha = 255;
				role.setCommand(new StandCommand(role));
			}
			role.getPaint().setAlpha(alpha);
		} else {
			// Fading out stops once alpha is 40 or less; that last value is kept and the role is
			// hidden instead.
			if (alpha > 40) {
				alpha = alpha - 40;
				role.getPaint().setAlpha(alpha);
			} else {
				role.setCommand(new StandCommand(role));
				role.setHide(true);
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
