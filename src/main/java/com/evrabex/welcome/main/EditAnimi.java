/*
 * Drives a vertical offset that drops from 294 past zero, springs back up past zero, then settles
 * on zero, and slides down again after setClose; draw paints nothing. The position is exposed only
 * through getUpdateY. The callback gets EventResult(0,0) when the first drop passes zero and
 * EventResult(0,1) while closing.
 */
package com.evrabex.welcome.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class EditAnimi extends Control{

	private boolean close;
    private boolean animiEnd;

	private int updateY = 294;
	private byte step = 3;
	private int updateSpeed;

	@Override
	public void destroy() {
	}

	@Override
	public void doing() {
		if (!close) {
			if (!animiEnd) {
				// Trace from 294: -50 per tick gives 244, 194, 144, 94, 44, -6; step 2 adds 20 to
				// reach 14, step 1 goes 9, 4, -1, and the tick after step 0 snaps to 0.
				if (step != 0) {
					if (step == 3) {
						updateSpeed = -50;
						if (updateY < 0) {
							step--;
							if (eventCallback != null)
								eventCallback.eventCallback(new EventResult(0,0), this);
						} else {
							updateY += updateSpeed;
						}
					} else if (step == 2) {
						updateSpeed = 20;
						if (updateY > 0) {
							step--;
						} else {
							updateY += updateSpeed;
						}
					} else if (step == 1) {
						updateSpeed = -5;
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
		} else {
			updateY += 40;
			animiEnd = false;
			// The condition holds once updateY exceeds 400, and updateY keeps growing by 40, so
			// the event is sent again on each later tick.
			if (updateY + 80 > 480 && eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0,1), this);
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
	
	public boolean getCloseState(){
		return close;
	}
	
	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
	
	public boolean canPress(){
		return animiEnd;
	}
}
