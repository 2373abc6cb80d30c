/*
 * Walks a SquareRole to a target point in two straight legs, one along x and one along y, in a
 * random order picked by init. Each doingCommand call moves the active leg by speed pixels and
 * snaps to the target coordinate once a step reaches or passes it. A step onto an unwalkable point
 * drops the leg. canBreak is true once both legs are done.
 */
package com.evrabex.game.square;

import com.evrabex.common.Rectangle;
import com.evrabex.game.role.ICommand;
import com.evrabex.tool.SimpleUtil;

/**
 * 移动到指定地点的命令
 */
public class GotoCommand implements ICommand {
	private SquareRole role;
	private int vx, vy;
	private int vx2, vy2;
	private int destX, destY;
	private int speed;

	public GotoCommand(SquareRole role, int x, int y, int speed) {
		this.destX = x;
		this.destY = y;
		this.role = role;
		this.speed = speed;
		role.getAnimi().setFlag((byte) 2);
	}

	public GotoCommand(SquareRole role, int x, int y) {
		this(role, x, y, 3);
	}

	public boolean canBreak() {
		return (vx == 0 && vy == 0) && (vx2 == 0 && vy2 == 0);
	}

	public void destroy() {

	}

	public void doingCommand() {
		// When the active leg ends, the queued leg in vx2/vy2 takes over; with both zero the
		// command does nothing.
		if (vx == 0 && vy == 0) {
			if (vx2 == 0 && vy2 == 0) {
				return;
			}
			vx = vx2;
			vy = vy2;
			vx2 = vy2 = 0;
		}

		if (vx != 0) {
			role.setDirect((vx > 0) ? (byte) 1 : (byte) 0);

			int newX = role.getMapX() + vx;
			if (checkXCanWalk(newX, role.getMapY())) {
				// Arrived when moving right and the step reaches or passes destX, or moving left
				// and it falls below destX. Example: x 100 to 107 at speed 3 goes 103, 106, then
				// 109 snaps to 107.
				boolean arriveX = newX -
						destX >= 0;
				arriveX &= vx > 0;
				arriveX |= (newX -
						destX < 0) & vx < 0;
				if (arriveX) {
					vx = 0;
					role.setMapX(destX);
				} else {
					role.setMapX(newX);
				}
			} else {
				vx = 0;
			}
		} else if (vy != 0) {
			int newY = role.getMapY() + vy;
			if (checkXCanWalk(role.getMapX(), newY)) {
				boolean arriveY = newY -
						destY >= 0;
				arriveY &= vy > 0;
				arriveY |= newY -
						destY < 0 & vy < 0;
				if (arriveY) {
					vy = 0;
					role.setMapY(destY);
				} else {
					role.setMapY(newY);
				}
			} else {
				vy = 0;
			}
		}
	}

	public void init() {
		// When destX equals the current x, vx is -speed; the first step lands left of destX and
		// snaps back to it.
		vx = destX > role.getMapX() ? speed : -speed;
		vy = 0;
		vx2 = 0;
		vy2 = destY > role.getMapY() ? speed : -speed;

		// About half the time the y leg runs first.
		if (SimpleUtil.getRnd(100) < 50) {
			int tmp = vx;
			int tmp2 = vy;
			vx = vx2;
			vy = vy2;
			vx2 = tmp;
			vy2 = tmp2;
		}
	}

	/**
	 * 判断地图上的某个坐标点是否可以行走
	 */
	private boolean checkXCanWalk(int x, int y) {

		// A point is walkable when it lies in any of these nine rectangles; y moves use this same
		// test.
		return (Rectangle.isIn(x, y, 25, 385, 77, 73)) ? true

		: (Rectangle.isIn(x, y, 102, 373, 100, 85)) ? true

		: (Rectangle.isIn(x, y, 202, 373, 61, 85)) ? true

		: (Rectangle.isIn(x, y, 263, 323, 209, 62)) ? true

		: (Rectangle.isIn(x, y, 472, 323, 402, 20)) ? true

		: (Rectangle.isIn(x, y, 804, 323, 280, 50)) ? true

		: (Rectangle.isIn(x, y, 1084, 343, 154, 30)) ? true

		: (Rectangle.isIn(x, y, 1238, 343, 127, 103)) ? true

		: Rectangle.isIn(x, y, 1365, 373, 183, 73);
	}
}
