/*
 * Slides a list offset from -398 to rest at 0 with a short bounce once setCanStart has been
 * called, and after setClose moves it to 107 and reports EventResult(0) to the callback. The
 * position is exposed only through getUpdateY; draw paints nothing.
 */
package com.evrabex.welcome.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class ListAnimi extends Control {
	public boolean close;
    private boolean canStart;
    private boolean animiEnd;
    private boolean closeEnd;

	private int updateY = -5 - 393;
	private byte step = 3;
	private int updateSpeed = 50;

	@Override
	public void doing() {
		if (!close) {
			if (!animiEnd) {
				if(canStart){
					// Trace: step 3 moves by 45, 40, and so on down to 5, reaching -173, then
					// climbs by 5 to 2; step 2 sees a positive offset at once and sets speed -5;
					// step 1 takes 2 to -3, and the tick after step 0 snaps to 0.
					if (step != 0) {
						if (step == 3) {
							// The speed is cut before each move, down to a floor of 5, so the first move is 45, not 50.
							if (updateSpeed > 5) updateSpeed -= 5;
							if (updateY > 0) {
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
			if (updateY != 107) {
				// The double result is narrowed back to int, so each closing tick adds 30; from 0
				// the offset goes 30, 60, 90, 120, and the fourth tick clamps to 107.
				updateY += 1.5 * 20;
			}
			// The event fires once, when a step reaches or overshoots 107.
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
	
	public void setClose() {
		close = true;
	}
	
	public int getUpdateY() {
		return updateY;
	}
	
	public boolean canPress(){
		return animiEnd;
	}
	
	public void setCanStart(){
		canStart = true;
	}
	
	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
}
