/*
 * Lets a role fall until it lands; init() must run first to set the speed. Each tick moves up to
 * vy single steps, trying dropDown and then slide, and then grows vy by VY_A, so successive ticks
 * take 24, 40, 56 and more steps. When no step is possible it switches to StandCommand and settles
 * the role's angle and position.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.role.ICommand;

/**
 * 下落
 */
public class DropCommand implements ICommand {

	private final static byte VY_A = 16;
	private final static byte VY = 24;

	private BattleRole role;
	private RoleMotion roleMotion;
	private int vy;

	private boolean over;
	private boolean once;

	public DropCommand(BattleRole role) {
		this.role = role;
		this.roleMotion = role.getRoleMotion();
		Debug.v("DropCommand..create...");
	}

	@Override
	public void init() {
		vy = VY;
	}

	private boolean drop() {
		boolean rst = false;
		for (int i = 0; i < vy; i++) {
			if (roleMotion.dropDown()) {
				once = true;
				roleMotion.trim();
				roleMotion.padderLeft(false);
				roleMotion.padderRight(false);
			} else if (roleMotion.slide()) {
				once = true;
				roleMotion.padderLeft(false);
				roleMotion.padderRight(false);
			} else {
				// Landing partway through the loop ends the fall at once, without raising vy.
				return true;// 不能移动表示已经到底部，结束
			}
		}
		vy += VY_A;
		return rst;
	}

	private void update() {
		// 怪物不按地形修改角度
		if (!(role instanceof MonsterRole)) {
			int roleA = roleMotion.averageAngle();
			role.setAngle(roleA);
		}
		roleMotion.updateRoleByCenter();
	}

	@Override
	public void doingCommand() {
		if (roleMotion == null) {
			over = true;
			role.setCommand(new StandCommand(role));
			debug();
		} else if (!over) {
			// Below the map height the role is shifted straight down by vy, which no longer grows.
			if (roleMotion.getCenter().y < role.getMap().getMapHeight()) {
				if (drop()) {
					over = true;
					role.setCommand(new StandCommand(role));
					update();

					Debug.i("DropCommand.doingCommand:20120915 over x= "
									+ role.getMapX() + ",y=" + role.getMapY(),
							",a=", role.getAngle());
					debug();
				} else {
					update();
				}
			} else {
				role.setMapY(role.getMapY() + vy);
				Debug.w("DropCommand....warning....vy = ", vy);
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

	private void debug() {
		// once marks that at least one step moved, and it only gates this log.
		if (once) {
			Debug.d("DropCommand.debug: ", role.getName(), ",angle = ",
					role.getAngle());
		}
	}

}
