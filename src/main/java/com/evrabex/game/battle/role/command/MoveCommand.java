/*
 * Walks the role left (direct 0) or right (any other value) each tick and moves the camera along.
 * It stops when the role nears a map edge or reaches destX, and it hands off to a DropCommand when
 * the ground below is lost. A looping walk sound starts on the first tick and is stopped in
 * destroy(). With destX -1 the command is breakable at any time; otherwise it is breakable only
 * once it is over.
 */
package com.evrabex.game.battle.role.command;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.SoundManager;

/**
 * 走到
 */
public class MoveCommand implements ICommand {

	public final static byte MOVE_V = 6;

	private BattleRole role;
	private RoleMotion roleMotion;
	private byte moveSpeed;
	private int destX;
	private byte direct;

	private boolean over;
	private boolean doingOnce;

	private boolean sound;

	public MoveCommand(byte direct, BattleRole role) {
		this(direct, role, MOVE_V, -1);
	}

	public MoveCommand(byte direct, BattleRole role, byte moveSpeed, int destX) {
		this.role = role;
		this.moveSpeed = moveSpeed;
		this.destX = destX;
		setDirect(direct);
		role.getRoleAnimi().setFlag((byte) 2);
		this.roleMotion = role.getRoleMotion();
		this.doingOnce = false;
		Debug.i("MoveCommand..create...");
	}

	public void setDirect(byte direct) {
		this.direct = direct;
		role.setDirect(direct);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		if (!over) {
			if (!sound) {
				SoundManager.getInstance().playEffect(R.raw.sfx_302, true);
				sound = true;
			}
			role.getMap().moveCamera(role, direct);
			// The edge test stops the walk within one role width of the edge it is walking toward.
			if ((direct == 0 && role.getMapX() < role
					.getWidth())
					|| (direct == 1 && role.getMapX() > role
							.getMap().getMapWidth()
							- role.getWidth())) {
				doingOnce = true;
				over = true;
				return;
			}
			if (destX == roleMotion.getCenter().x) {
				doingOnce = true;
				over = true;
				return;
			}
			int vm = moveSpeed;
			// The tick's distance is cut into chunks of at most MOVE_V, so moveSpeed 10 moves 6
			// and then 4; the chunks stop early when the centre reaches destX.
			while (vm > 0) {
				if (destX == roleMotion.getCenter().x) {
					break;
				}
				int rst = Math.min(MOVE_V, vm);
				if (direct == 0) {
					roleMotion.moveLeft(rst, destX, true);
				} else {
					roleMotion.moveRight(rst, destX, true);
				}
				vm -= MOVE_V;
			}

			int roleA = roleMotion.averageAngle();
			role.setAngle(roleA);
			roleMotion.updateRoleByCenter();
			// doingOnce reports that at least one tick ran, including ticks that stopped at an
			// edge or the destination.
			doingOnce = true;

			Debug.i("MoveCommand.doingCommand:over x= " + role.getMapX()
					+ ",y=" + role.getMapY(), ",a=", role.getAngle());

			// With no ground below, the role switches to DropCommand; otherwise the walk continues
			// on the next tick.
			if (!roleMotion.isBottomBlock()) {
				DropCommand dropCommand = new DropCommand(role);
				role.setCommand(dropCommand);
				over = true;
			}
		}
	}

	@Override
	public boolean canBreak() {
		return destX == -1 ? true : over;
	}

	@Override
	public void destroy() {
		if(sound){
			SoundManager.getInstance().stopEffect(R.raw.sfx_302);
		}
	}

	public boolean isDoingOnce() {
		return doingOnce;
	}

}
