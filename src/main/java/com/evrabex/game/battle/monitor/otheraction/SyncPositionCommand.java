/*
 * Plays a queue of position samples for one battle role, one sample per doingCommand call. Each
 * call moves the camera to the role, turns and animates it by horizontal movement, and applies the
 * sample's position and angle. A looping sound runs while samples remain and stops once the queue
 * empties or destroy is called.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.PositionData;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.SoundManager;

import java.util.ArrayList;

/**
 * 同步位置数据命令
 * */
public class SyncPositionCommand implements ICommand {

	private ArrayList<PositionData> positions = new ArrayList<PositionData>();
	private boolean sound;
	private BattleRole role;

	public SyncPositionCommand(BattleRole role) {
		super();
		this.role = role;
	}

	public void addPosition(PositionData position) {
		this.positions.add(position);
	}

	/**
	 * Breakable only once every queued sample has been played.
	 */
	public boolean canBreak() {
		return (positions.size() == 0);
	}

	public void destroy() {
		SoundManager.getInstance().stopEffect(R.raw.sfx_302);
	}

	public void doingCommand() {
		if (positions.size() > 0) {
			if (!sound) {
				SoundManager.getInstance().playEffect(R.raw.sfx_302, true);
				sound = true;
			}
			role.getMap().moveCamera(role);

			PositionData pos = positions.get(0);
			positions.remove(0);

			RoleMotion motion = role.getRoleMotion();
			// Moving right faces direction 1 and moving left faces 0, both with animation flag 2;
			// an unchanged x keeps the direction and shows flag 0.
			if (pos.x > role.getMapX()) {
				role.setDirect((byte) 1);
				role.getRoleAnimi().setFlag((byte) 2);
			} else if (pos.x < role.getMapX()) {
				role.setDirect((byte) 0);
				role.getRoleAnimi().setFlag((byte) 2);
			} else {
				role.getRoleAnimi().setFlag((byte) 0);
			}

			motion.syncPositionData(pos);
			if (pos.detail) {
				int myAngle = motion.averageAngle();
				role.setAngle(pos.angle);
				if (myAngle != pos.angle) {
					Debug.e("SyncPositionCommand.error.....");
				}
			} else {
				role.setAngle(pos.angle);
			}
			motion.updateRoleByCenter();
		} else {
			if (sound) {
				SoundManager.getInstance().stopEffect(R.raw.sfx_302);
				sound = false;
			}
			role.getRoleAnimi().setFlag((byte) 0);
		}
	}

	public void init() {
	}
}
