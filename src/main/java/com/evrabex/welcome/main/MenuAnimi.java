/*
 * Moves a menu offset from 107 to rest at 0 with an overshoot once setCanStart has been called,
 * and after setClose brings it back to 107 and reports EventResult(0) once. The position is
 * exposed only through getUpdateY; draw paints nothing.
 */
package com.evrabex.welcome.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class MenuAnimi extends Control{
	
	public boolean close;
    private boolean canStart;
    private boolean animiEnd;
    private boolean closeEnd;

	private int updateY = 107;
	private byte step = 3;
	private int updateSpeed = -50;

	@Override
	public void destroy() {
	}

	@Override
	public void doing() {
		if (!close) {
			if (!animiEnd) {
				if (canStart) {
					if (step != 0) {
						// Trace from 107: the speed rises by 5 before each move, giving 62, 22,
						// -13; step 2 adds 15 to reach 2, step 1 subtracts 5 to -3, and the tick
						// after step 0 snaps to 0, which makes canPress return true.
						if (step == 3) {
							updateSpeed += 5;
							if (updateY < 0) {
								step--;
								updateSpeed = 20;
							} else {
								updateY += updateSpeed;
							}
						} else if (step == 2) {
							updateSpeed -= 5;
							if (updateY > 0) {
								step--;
								updateSpeed = -5;
							} else {
								updateY += updateSpeed;
							}
						} else if (step == 1) {
							if (updateY < 0) {
								step--;
							} else {
								updateY += updateSpeed;
							}
						}
					} else {
						updateY = 0;
						animiEnd = true;
					}
				}
			}
		} else if (!closeEnd) {
			// Each closing tick adds 30 after narrowing the double; from 0 the fourth tick
			// overshoots to 120 and is clamped to 107.
			if (updateY != 107) {
				updateY += 1.5 * 20;
			}
			if (updateY >= 107) {
				updateY = 107;
				closeEnd = true;
				if (eventCallback != null)
					eventCallback.eventCallback(new EventResult(0), this);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
	}

	public int getUpdateY() {
		return updateY;
	}
	
	public void setClose() {
		close = true;
	}
	
	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
	
	public boolean canPress() {
		return animiEnd;
	}
	
	public void setCanStart(){
		canStart = true;
	}
}
