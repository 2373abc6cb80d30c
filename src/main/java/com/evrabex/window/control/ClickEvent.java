/*
 * Tells single from double clicks: pointerReleased records releases and doing, polled repeatedly,
 * decides. A second release within GAP_TIME (200 ms) of the first gives EventResult(3); no second
 * release in that time gives EventResult(0). In single-click-only mode every release gives
 * EventResult(0) at once.
 */
package com.evrabex.window.control;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;

public class ClickEvent {
	public static final int		GAP_TIME			= 200;

	public static final byte	DOUBLE_CLICK		= 1;
	public static final byte	SINGLE_CLICK		= 2;
	public static final byte	NONE_CLICK			= SINGLE_CLICK;

	private boolean				frist, second;
	/**
	 * 只做单击
	 */
	private boolean				isOnlySingleClick;

	private long				lastReleasedTime;

	private IEventCallback		callback;

	public ClickEvent(IEventCallback callback) {
		this.callback = callback;
	}

	private void doubleClick() {
		Debug.i("ClickEvent" + "   " + "双击");
		callback.eventCallback(new EventResult(3), this);
	}

	private void singleClick() {
		Debug.i("ClickEvent" + "   " + "单击");
		callback.eventCallback(new EventResult(0), this);
	}

	public void doing() {
		if (!isOnlySingleClick && frist) {
			// E.g. first release at 1000 ms, second at 1150 and doing at 1160 give a double click;
			// doing at 1210 gives a single click, even if a second release arrived but was not
			// seen in time.
			if ((System.currentTimeMillis() - lastReleasedTime) < GAP_TIME) {
				if (second) {
					Debug.i("ClickEvent" + "   " + "second");
					over();
					doubleClick();
				}
			} else {
				over();
				singleClick();
			}
		}
	}

	public boolean isFrist() {
		return frist;
	}

	public boolean isOnlySingleClick() {
		return isOnlySingleClick;
	}

	public boolean isPressing() {
		return frist;
	}

	public boolean isSecond() {
		return second;
	}

	public void over() {
		frist = false;
		second = false;
	}

	public void pointerReleased(int x, int y) {
		if (isOnlySingleClick) {
			singleClick();
		} else if (frist) {
			second = true;
		} else {
			frist = true;
			lastReleasedTime = System.currentTimeMillis();
		}
	}

	public void setOnlySingleClick(boolean f) {
		this.isOnlySingleClick = f;
	}
}
