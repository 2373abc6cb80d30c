package com.evrabex.game.sociaty.mainview.skill;

/**
 * Vertical offset that bobs between UP_MAX (-30) and DOWN_MAX (-10) while moving, then eases back
 * by 1 per frame to START_Y (0) once stopped.
 */
public class MoveControl {
	private boolean startMove;
	private boolean moveUp;// 向上还是向下
	private boolean upNow;// 向上还是向下

	private byte center_y = -20;

	private int curr_Y = START_Y;

	private static final byte START_Y = 0;
	private static final byte UP_MAX = -30;
	private static final byte DOWN_MAX = -10;
	private byte tick = 1;

	public static boolean needStop = false;

	public boolean checkMoving() {
		return startMove;
	}

	public void doing() {
		if (startMove) {
			if (upNow) {
				curr_Y--;
				if (tick != 0) {
					// When not moving up, the first upward pass turns back at center_y (-20)
					// instead of UP_MAX. tick allows that early turn only once.
					if (curr_Y == center_y && !moveUp) {
						tick--;
						upNow = false;
					}
				}

				if (curr_Y < UP_MAX) {
					upNow = false;
				}
			} else {
				curr_Y++;
				if (curr_Y > DOWN_MAX) {
					upNow = true;
				}
			}
		} else {
			if (curr_Y < START_Y) {
				curr_Y++;
			}
		}
	}

	public int getCurrY() {
		return curr_Y;
	}

	public boolean needMoveUp() {
		return curr_Y <= center_y;
	}

	public void setMoveEnd() {
		startMove = false;
	}

	public void setMoveStart(boolean moveUp) {
		startMove = true;
		this.moveUp = moveUp;
	}

}
