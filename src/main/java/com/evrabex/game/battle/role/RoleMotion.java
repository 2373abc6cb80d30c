/*
 * Keeps a role's footprint on a terrain map: a list of ground points ordered by ascending x,
 * normally one per column, that holds the role's center point as one of its elements. init or
 * syncPositionData builds the list, and padderLeft and padderRight extend its ends column by
 * column while they stay within range of the center. moveLeft, moveRight, slide, dropDown and trim
 * then shift the center along the list, let hanging points fall and cut off points that drift out
 * of range. Because center is the very object stored in the list, lowering list points can move
 * the center too, and moves reassign center to another list element. updateRoleByCenter copies the
 * result back to the role and its pet.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.data.battle.PositionData;

import java.util.ArrayList;

public class RoleMotion {
	/**
	 * Compared against squared distances, so a point counts as out of range once it lies more than
	 * 21 away (21 * 21 = 441).
	 */
	public static final int HALF_WIDTH_SQUARE = 441;
	public static final int WIDTH = 36;
	/**
	 * Largest vertical step, up or down, that a new footprint point may take from its neighbour.
	 */
	public static final byte PIXEL_Y_MAX = 6;

	/**
	 * Kept sorted by ascending x: points left of the center are inserted at the front and points
	 * right of it are appended.
	 */
	private ArrayList<Point> points = new ArrayList<Point>();// 记录脚印

	/**
	 * init, addCenter and syncPositionData put this exact object into points, and the move and
	 * slide methods replace it with another element, so indexOf can locate it in the list.
	 */
	private Point center = new Point();

	private BattleRole role;

	public RoleMotion(BattleRole role, int x, int y) {
		Debug.v("RoleMotion.RoleMotion");
		this.role = role;
		center.x = x;
		center.y = y;
	}

	/**
	 * True when column x stays within range of the center at both y - 6 and y + 6; with center
	 * (100, 50) and y = 50, column 80 gives 400 + 36 = 436 and passes, column 79 gives 441 + 36 =
	 * 477 and fails, so a level footprint spans columns 80 to 120.
	 */
	private boolean checkPadderPoint(int x, int y) {
		return !greaterThan(x, y - PIXEL_Y_MAX, center.x, center.y, HALF_WIDTH_SQUARE) &&
				!greaterThan(x, y + PIXEL_Y_MAX, center.x, center.y, HALF_WIDTH_SQUARE);
	}

	/**
	 * Index of the leftmost point standing on a block (blocked cell right below it), or -1 when
	 * none does.
	 */
	private int getFirstLeftBlock() {
		int result = -1;
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			if (role.getMap().isBlock(point.x, point.y + 1)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Index of the rightmost point standing on a block, or -1; scanning from the end makes the
	 * first hit the rightmost.
	 */
	private int getFirstRightBlock() {
		int result = -1;
		for (int i = points.size() - 1; i >= 0; i--) {
			Point point = points.get(i);
			if (role.getMap().isBlock(point.x, point.y + 1)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Squared distance test that avoids a square root; callers pass the square of the distance
	 * they mean.
	 */
	public static boolean greaterThan(int x1, int y1, int x2, int y2, int distance2) {
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) > distance2;
	}

	/**
	 * 在 x 列上找一个可站立的点并加入脚印（x 在中心右侧则追加到末尾，否则插到开头）
	 */
	private boolean padderPoint(int x, int y, boolean b) {
		boolean result = false;
		// b tells whether the neighbouring end point stands on ground. If so, scan the column from
		// y - 6 downward and take the first free cell resting on a block; if the cell at y - 6 is
		// itself blocked the loop never runs and false is returned. Example: neighbour at y 100
		// and ground top at 103 give a new point at 102.
		if (b) {
			Point point;
			for (int i = -PIXEL_Y_MAX, j = y - PIXEL_Y_MAX; i <= PIXEL_Y_MAX && !role.getMap().isBlock(x, j); i++, j++) {
				if (role.getMap().isBlock(x, j + 1)) {
					point = new Point(x, j);
					if (x > center.x) {
						points.add(point);
					} else {
						points.add(0, point);
					}
					result = true;
					break;
				} else if (i == PIXEL_Y_MAX) {
					point = new Point(x, j - i);
					if (x > center.x) {
						points.add(point);
					} else {
						points.add(0, point);
					}
					result = true;
					break;
				}
			}
		} else {
			// Neighbour is in the air: keep its height if that cell is free, otherwise climb up to
			// 6 cells to the first free one; a column blocked from y up to y - 6 fails.
			Point point;
			for (int i = 0; i <= PIXEL_Y_MAX; i++) {
				if (!role.getMap().isBlock(x, y - i)) {
					point = new Point(x, y - i);
					if (x > center.x) {
						points.add(point);
					} else {
						points.add(0, point);
					}
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Removes indices first..last inclusive, from the top down so earlier removals don't shift the
	 * indices still to be removed.
	 */
	private void removeRange(int first, int last) {
		for (int i = last; i >= first; i--) {
			points.remove(i);
		}
	}

	/**
	 * Walks left from the center and, at the first point more than 21 away, drops that point and
	 * everything left of it; returns whether anything was removed.
	 */
	private boolean trimLeft() {
		boolean result = false;
		int idx = points.indexOf(center);
		Point point;
		for (int i = idx - 1; i >= 0; i--) {
			point = points.get(i);
			if (greaterThan(point.x, point.y, center.x, center.y, HALF_WIDTH_SQUARE)) {
				removeRange(0, i);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Mirror of trimLeft for the points right of the center.
	 */
	private boolean trimRight() {
		boolean result = false;
		int idx = points.indexOf(center);
		Point point;
		for (int i = idx + 1; i < points.size(); i++) {
			point = points.get(i);
			if (greaterThan(point.x, point.y, center.x, center.y, HALF_WIDTH_SQUARE)) {
				removeRange(i, points.size() - 1);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Resets the footprint to the center alone, without extending it.
	 */
	public void addCenter() {
		Debug.v("RoleMotion.addCenter");
		points.clear();
		points.add(center);
	}

	/**
	 * Slope angle in degrees of the line from the first to the last point, truncated to int, and 0
	 * for a single point. Example: first (10, 20) and last (40, 5) give atan(-15 / 30) = -26.57,
	 * returned as -26.
	 */
	public int averageAngle() {
		int result = 0;
		if (points.size() != 1) {
			Point first = points.get(0);
			Point last = points.get(points.size() - 1);
			result = (int) (Math.toDegrees(Math.atan((last.y - first.y) / (double) (last.x - first.x))));
		}
		return result;
	}

	/**
	 * Lets the footprint fall by one cell and returns whether any point moved; with no point on
	 * ground, every unsupported point falls.
	 */
	public boolean dropDown() {
		boolean result = false;
		int idxLeft = getFirstLeftBlock();
		if (idxLeft == -1) {
			for (Point point : points) {
				if (!role.getMap().isBlock(point.x, point.y + 1)) {
					point.y++;
					result = true;
				}
			}
		} else {
			// With ground found, points outside the outermost grounded ones may hang down to 6
			// below them, and points between them fall no lower than the left grounded point's y,
			// or 5 below it if that point's own cell is blocked.
			int idxRight = getFirstRightBlock();
			// 左侧下落
			int firstY = points.get(idxLeft).y;
			for (int i = 0; i < idxLeft; i++) {
				Point point = points.get(i);
				if (point.y < firstY + PIXEL_Y_MAX && !role.getMap().isBlock(point.x, point.y + 1)) {
					point.y++;
					result = true;
				}
			}
			// 中间下落
			Point first = points.get(idxLeft);
			for (int i = idxLeft + 1; i < idxRight; i++) {
				Point p = points.get(i);
				if (role.getMap().isBlock(first.x, first.y)) {
					if (p.y + 1 < first.y + PIXEL_Y_MAX && !role.getMap().isBlock(p.x, p.y + 1)) {
						p.y++;
						result = true;
					}
				} else {
					if (p.y < first.y && !role.getMap().isBlock(p.x, p.y + 1)) {
						p.y++;
						result = true;
					}
				}
			}
			// 右侧下落
			firstY = points.get(idxRight).y;
			for (int i = idxRight + 1; i < points.size(); i++) {
				Point point = points.get(i);
				if (point.y < firstY + PIXEL_Y_MAX && !role.getMap().isBlock(point.x, point.y + 1)) {
					point.y++;
					result = true;
				}
			}
		}
		return result;
	}

	public Point getCenter() {
		return this.center;
	}

	public Point getFirst() {
		return this.points.get(0);
	}

	public Point getLast() {
		return this.points.get(points.size() - 1);
	}

	/**
	 * Returns the live list, so changes made through it alter the footprint.
	 */
	public ArrayList<Point> getPoints() {
		return points;
	}

	/**
	 * 快速找障碍物的Y轴坐标
	 */
	public int getY(int x, int y) {
		// Scans downward from 70 above y to the map bottom and returns the row just above the
		// first blocked cell, or -1 for an open column; y = 200 with a block at 215 gives 214.
		for (int i = y - 70; i < role.getMap().getMapHeight(); i++) {
			if (role.getMap().isBlock(x, i)) {
				return i - 1;
			}
		}
		return -1;
	}

	/**
	 * 初始化，必须的！
	 */
	public void init() {
		Debug.v("RoleMotion.init1");
		// Rebuilds the footprint from the current center by extending both ends until range or a
		// wall stops them.
		points.clear();
		points.add(center);
		padderLeft(false);
		padderRight(false);
	}

	/**
	 * 初始化
	 *
	 * @param x 坐标
	 * @param y 坐标
	 */
	public void init(int x, int y) {
		Debug.v("RoleMotion.init2");
		// Updates the existing center object in place, so a reference obtained from getCenter sees
		// the new position.
		center.x = x;
		center.y = y;
		points.clear();
		points.add(center);
		padderLeft(false);
		padderRight(false);
	}

	public boolean isBottomBlock() {
		boolean result = false;
		// Supported when the cell under the center is blocked, or when grounded points lie on both
		// sides of the center so it spans a gap.
		if (role.getMap().isBlock(center.x, center.y + 1)) {
			result = true;
		} else {
			int idxLeft = getFirstLeftBlock();
			if (idxLeft != -1) {
				if (points.get(idxLeft).x < center.x) {
					int idxRight = getFirstRightBlock();
					if (idxRight != -1) {
						if (points.get(idxRight).x > center.x) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Moves the center left: to the point in column x when x is not -1 and found, otherwise to the
	 * last point within length of the old center, where points within 2 columns never stop the
	 * walk. Then the left end is extended; if a wall stops it, the center is pulled right until it
	 * lies within 21 of the first point and not right of the old x. Points more than 21 right of
	 * the new center are then trimmed.
	 */
	public void moveLeft(int length, int x, boolean padder) {
		int oldX = center.x;
		int idx = points.indexOf(center);
		Point point;
		for (int idx2 = idx - 1; idx2 >= 0; idx2--) {
			point = points.get(idx2);
			if (x != -1 && point.x == x) {
				center = points.get(idx2);
				break;
			} else if (greaterThan(point.x, point.y, center.x, center.y, length * length) && Math.abs(point.x - center.x) > 2) {
				center = points.get(idx2 + 1);
				break;
			}
		}
		boolean b = padderLeft(padder);
		if (padder && Debug.SCREEN_PRINT) {
			Debug.d("RoleMotion.moveLeft:padder = ", b);
		}
		if (!b) {
			idx = points.indexOf(center);
			Point first = points.get(0);
			for (int idx2 = idx + 1; idx2 < points.size(); idx2++) {
				Point p = points.get(idx2);
				if (greaterThan(first.x, first.y, p.x, p.y, HALF_WIDTH_SQUARE) || p.x > oldX) {
					center = points.get(idx2 - 1);
					break;
				}
			}
		}
		trimRight();
	}

	/**
	 * Mirror of moveLeft; its first loop stops before the last point, so that point is never
	 * picked there, and it trims on the left afterwards.
	 */
	public void moveRight(int length, int x, boolean padder) {
		int oldX = center.x;
		int idx = points.indexOf(center);
		Point point;
		for (int i = idx + 1; i < points.size() - 1; i++) {
			point = points.get(i);
			if (x != -1 && point.x == x) {
				center = points.get(i);
				break;
			} else if (greaterThan(point.x, point.y, center.x, center.y, length * length) && Math.abs(point.x - center.x) > 2) {
				center = points.get(i - 1);
				break;
			}
		}
		boolean b = padderRight(padder);
		if (padder && Debug.SCREEN_PRINT) {
			Debug.d("RoleMotion.moveLeft:padder = ", b);
		}
		if (!b) {
			idx = points.indexOf(center);
			Point last = points.get(points.size() - 1);
			for (int i = idx - 1; i >= 0; i--) {
				point = points.get(i);
				if (greaterThan(last.x, last.y, point.x, point.y, HALF_WIDTH_SQUARE) || point.x < oldX) {
					center = points.get(i + 1);
					break;
				}
			}
		}
		trimLeft();
	}

	/**
	 * Adds one point per column to the left end until the next column would leave range (true) or
	 * padderPoint finds it blocked (false).
	 */
	public boolean padderLeft(boolean b) {
		boolean result = false;
		Point first;// 范围点
		boolean blocked = false;// 范围点的Y轴有没有障碍物
		result = true;
		while (true) {
			first = points.get(0);
			blocked = role.getMap().isBlock(first.x, first.y + 1);
			if (!checkPadderPoint(first.x - 1, first.y)) {
				break;
			}
			if (!padderPoint(first.x - 1, first.y, blocked)) {
				result = false;
				break;
			}

		}
		return result;
	}

	/**
	 * Same as padderLeft on the right end, with the same meaning of the result.
	 */
	public boolean padderRight(boolean b) {
		boolean result = false;
		Point last;// 范围点
		boolean blocked;// 范围点的Y轴有没有障碍物
		while (true) {
			last = points.get(points.size() - 1);
			blocked = role.getMap().isBlock(last.x, last.y + 1);
			if (!checkPadderPoint(last.x + 1, last.y)) {
				result = true;
				break;
			}
			if (!padderPoint(last.x + 1, last.y, blocked)) {
				break;
			}
		}
		return result;
	}

	public void setRole(BattleRole player) {
		this.role = player;
	}

	/**
	 * 头顶或者脚下有方块，就要滑动到另一侧对齐再下落
	 */
	public boolean slide() {
		// Acts only when all grounded points lie on one side of the center. If they lie to its
		// right, everything from the leftmost grounded point on is cut and the center moves left
		// to the farthest point within 21 of the new last point, or to the first point; if to its
		// left, the part up to the rightmost grounded point is cut and the center moves right the
		// same way. Returns whether a cut was made.
		boolean result = false;
		int idxLeft = getFirstLeftBlock();
		if (idxLeft != -1) {
			int idx = points.indexOf(center);
			if (idxLeft > idx) {
				// 需要右移
				removeRange(idxLeft, points.size() - 1);
				Point p01 = points.get(points.size() - 1);
				for (int i = points.indexOf(center) - 1; i >= 0; i--) {
					Point p02 = points.get(i);
					if (i == 0) {
						center = p02;
					} else {
						if (RoleMotion.greaterThan(p01.x, p01.y, p02.x, p02.y, RoleMotion.HALF_WIDTH_SQUARE)) {
							center = points.get(i + 1);
							break;
						}
					}
				}
				result = true;
			} else {
				int idxRight = getFirstRightBlock();
				if (idxRight < idx) {
					// 左移
					removeRange(0, idxRight);
					Point p01 = points.get(0);
					for (int i = points.indexOf(center) + 1; i < points.size(); i++) {
						Point p02 = points.get(i);
						if (RoleMotion.greaterThan(p01.x, p01.y, p02.x, p02.y, RoleMotion.HALF_WIDTH_SQUARE)) {
							center = points.get(i - 1);
							break;
						} else {
							if (i == points.size() - 1) {
								center = p02;
							}
						}
					}
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 数据跟随服务器走！
	 */
	public void syncPositionData(PositionData vo) {
		Debug.v("RoleMotion.sync....");
		points.clear();
		center.x = vo.x;
		center.y = vo.y;
		// Without detail the footprint is just the left end, the center and the right end.
		if (!vo.detail) {
			points.add(center);
			points.add(0, new Point(vo.leftX, vo.leftY));
			points.add(new Point(vo.rightX, vo.rightY));

		} else {
			// revise must hold one signed step per column from leftX to rightX, added to a running
			// y; at the center column the center object is inserted and y restarts from center.y,
			// discarding that column's step. Example: leftY 100 with steps 0, 1, -1 gives 100,
			// 101, 100. The center joins the list only if vo.x lies between leftX and rightX.
			int y = vo.leftY;
			for (int i = 0, x = vo.leftX; x <= vo.rightX; i++, x++) {
				y += vo.revise.get(i).byteValue();
				if (x == center.x) {
					points.add(center);
					y = center.y;
				} else {
					points.add(new Point(x, y));
				}
			}
		}
	}

	public boolean trim() {
		// Both sides are evaluated before combining, so neither trim is skipped by
		// short-circuiting.
		boolean left = trimLeft();
		boolean right = trimRight();
		return left || right;
	}

	public void updateRoleByCenter() {
		// The pet is dragged along: once more than 50 away horizontally it snaps to 50 behind the
		// center on that side at the center's y; center 300 with pet at 240 is a gap of 60, so the
		// pet moves to 250. If it faced the role's direction it takes 1 after the role passes
		// right of it and 0 after left, otherwise it copies the role's direction.
		role.setMapX(center.x);
		role.setMapY(center.y);
		if(role.getPetAnimi() != null){
			if(role.getPetAnimi().petDirect == role.getDirect()){
				if(center.x - role.getPetAnimi().centerPetX > 50){
					role.getPetAnimi().centerPetX = center.x - 50;
					role.getPetAnimi().centerPetY = center.y;
					role.getPetAnimi().petDirect = 1;
				} else if(center.x - role.getPetAnimi().centerPetX < -50){
					role.getPetAnimi().centerPetX = center.x + 50;
					role.getPetAnimi().centerPetY = center.y;
					role.getPetAnimi().petDirect = 0;
				}
			} else {
				if(center.x - role.getPetAnimi().centerPetX > 50){
					role.getPetAnimi().centerPetX = center.x - 50;
					role.getPetAnimi().centerPetY = center.y;
					role.getPetAnimi().petDirect = role.getDirect();
				} else if(center.x - role.getPetAnimi().centerPetX < -50){
					role.getPetAnimi().centerPetX = center.x + 50;
					role.getPetAnimi().centerPetY = center.y;
					role.getPetAnimi().petDirect = role.getDirect();
				}
			}
		}
	}

}
