/*
 * A shell that, on impact, pushes (type 7) or pulls (type 8) every role carrying at least one role
 * effect. A pushed role is sent radius pixels away from the impact on its own side; a pulled role
 * is sent onto the impact x. Either way it is placed on the first standable row found.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.ICheckBattleRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

import java.util.ArrayList;

public class MoveSkill extends ParaSkill implements ICheckBattleRole {

	private int radius;
	private boolean push;
	
	public MoveSkill(PlayerRole role, Attack a, int x, int y, byte direct, int process, boolean push) {
		super(role, push ? (byte) 7 : (byte) 8, a, x, y, direct, process);
		this.push = push;
		radius = role.getPlayer().playerData.angerBombRadius;
		Debug.d("MoveSkill.MoveSkill push = " + push);
	}

	@Override
	public boolean checkBattleRole(BattleRole role) {
		return (role.getRoleEffects().size() > 0);
	}

	@Override
	protected void bombOver() {
		ArrayList<BattleRole> list = BattleRoles.getInstance().filter(this);
		Debug.d("MoveSkill.bombOver: filter size = " + list.size());
		for (BattleRole r : list) {
			boolean mt = false;
			if (push) {
				// A role exactly at mapX is pushed to the right. For example, with an impact at
				// 500, a radius of 80 and a role at 450, the role goes to x 420.
				mt = moveRole(r, r.getMapX() < mapX ? mapX - radius : mapX + radius,
						r.getMapY(), mapY - radius);				
			} else {
				mt = moveRole(r, mapX, r.getMapY(), mapY - radius);
			}
			Debug.d("MoveSkill.bombOver: move roleid = " + r.getID() + "," + mt);
		}
		destroy();
	}
	
	// ipx 为目标 x，从 roleY 向 ipy 逐行查找可站立的位置
	
	private boolean moveRole(BattleRole r, int ipx, int roleY, int ipy) {
		// Target x values within 18 pixels of either map edge are refused outright.
		int sx = ipx;
		if (sx <= 18 || sx >= r.getMap().getMapWidth() - 18) {
			return false;
		}
		int dir = 1;
		if (roleY > ipy) {
			dir = -1;
		}
		int y = roleY;
		// The scan includes ipy itself. Each free row must also pass both padder checks from the
		// role's center, otherwise the search moves on one row; false means no row fit.
		while (true) {
			if (!r.getMap().isBlock(sx, y)) {
				RoleMotion rm = new RoleMotion(r, sx, y);
				rm.addCenter();
				if (rm.padderLeft(false) && rm.padderRight(false)) {
					r.moveTo(sx, y);
					return true;
				}
				Debug.d("MoveSkill.moveRole:padder fail");
			}
			if (y == ipy) {
				break;
			}
			y = y + dir;
		}
		return false;
	}
}
