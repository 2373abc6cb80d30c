/*
 * Walks a battle role horizontally to a target point as its active command, six units per frame,
 * while the camera follows. A looping walk sound starts on the first moving frame. The role's
 * angle is taken from the motion's average angle each frame. On arrival, success stops the sound,
 * snaps the role to the exact target, applies the final angle and direction, and swaps in a
 * StandCommand. ArriveTask can retarget a running instance through setDest.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.SoundManager;

public class ArriveCommand implements ICommand {

	private BattleRole role;
	private RoleMotion roleMotion;

	private int destX, destY, angle;
	private byte direct;
	private boolean sound;
	private int streamid;

	public ArriveCommand(BattleRole role, byte direct, int destX, int destY, int angle) {
		this.role = role;
		setDest(direct, destX, destY, angle);
		roleMotion = role.getRoleMotion();
		Debug.d("ArriveCommand.......");
	}

	@Override
	public boolean canBreak() {
		return role.getMapX() == destX && role.getMapY() == destY;
	}

	@Override
	public void destroy() {
		SoundManager.getInstance().stopEffectWithStreamID(streamid);
	}

	@Override
	public void doingCommand() {
		// Arrival is judged by x alone; a y mismatch is only logged, and success still places the
		// role at (destX, destY).
		if (role.getMapX()==destX) {
			if (role.getMapY() == destY) {
				success();
			} else {
				Debug.w("ArriveCommand.doing:warning y = "+ role.getMapY()+",desty = " +destY);
				success();
			}
			
		} else {
			if (sound == false) {
				if (role instanceof PlayerRole) {
					streamid = SoundManager.getInstance().playEffect(R.raw.sfx_302, true);
				} else {
					streamid = SoundManager.getInstance().playEffect(R.raw.sfx_315, true);
				}
				sound = true;
			}
			if (role instanceof PlayerRole) {
				// AttackTask waits 500 ms after this time before a player may use a skill.
				role.setLastWalkTime(System.currentTimeMillis());
			}
			role.getMap().moveCamera(role);
			int l = role.getMapX();
			if (l < destX) {
				// Direction 1 while moving right, 0 while moving left; success replaces it with
				// the final direct.
				role.setDirect((byte) 1);
				roleMotion.moveRight(6, destX, false);
			} else {
				role.setDirect((byte) 0);
				roleMotion.moveLeft(6, destX, false);
			}
			int angle = roleMotion.averageAngle();
			role.setAngle(angle);
			roleMotion.updateRoleByCenter();

			if (role.getMapX() == destX && role.getMapY() == destY) {
				success();
			}
		}
	}

	@Override
	public void init() {
		role.getRoleAnimi().setFlag((byte) 2);
	}

	private void success() {
		destroy();
		role.init(destX, destY);
		role.setAngle(angle);
		role.setDirect(direct);
		role.setCommand(new StandCommand(role));
		Debug.i("ArriveCommand.Yes.....direct = ",direct);

	}

	public void setDest(byte direct, int destX, int destY, int angle) {
		this.destX = destX;
		this.destY = destY;
		this.angle = angle;
		this.direct = direct;
	}

}
