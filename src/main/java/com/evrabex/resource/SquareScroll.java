/*
 * Turns a horizontal drag into scroll steps with momentum. pointerPressed records the start point,
 * and each pointerDragged reports the raw x delta to the callback while storing it as a speed
 * clamped to ±60. After pointerReleased, each doing() tick reports the decaying speed, and setStop
 * freezes all of it.
 */
package com.evrabex.resource;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;

public class SquareScroll {
	
	private static final int MAX_SPEED = 60;
	
	private Point p;
	
	private int speed;
	
	private boolean stop;
	private boolean pressed;
	private boolean released;
	
	private IEventCallback callback;
	
	
	public SquareScroll(IEventCallback c) {
		p = new Point();
		callback = c;
	}
	
	public void cancel() {
		speed = 0;
		pressed = false;
		released = false;
	}
	/**
	 * Speed moves one step toward zero per tick: a speed of 5 reports 4, 3, 2, 1, 0 and then keeps
	 * reporting 0 until cancel or the next press.
	 */
	public void doing() {
		if (!stop) {
			if (speed > 0) {
				speed--;
			} else if (speed < 0) {
				speed++;
			}
			if (released && !pressed) {
				callback.eventCallback(new EventResult(0, speed), this);
			}
		}
	}
	public int getSpeed() {
		return speed;
	}
	public void pointerDragged(int x, int y) {
		if (!stop) {
			if (pressed) {
				int offX = x - p.x;
				p.x = x;
				p.y = y;
				
				// The callback gets the unclamped offX, so a 90-pixel jump reports 90 but leaves
				// the speed at 60.
				speed = offX;
				if (speed > MAX_SPEED) {
					speed = MAX_SPEED;
				} else if (speed < -MAX_SPEED) {
					speed = -MAX_SPEED;
				}
				
				callback.eventCallback(new EventResult(0, offX), this);
			}
		}
	}
	public void pointerPressed(int x, int y) {
		if (!stop) {
			p.x = x;
			p.y = y;
			pressed = true;
			released = false;
		}
	}
	public boolean pointerReleased(int x, int y) {
		if (!stop && pressed) {
			pressed = false;
			released = true;
			return true;
		} else {
			return false;
		}
	}
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
}
