/*
 * Frame timer: nextFrame() returns true and increments curIndex at most once per call, when more
 * than time milliseconds have passed since the last advance; a non-positive time never advances.
 */
package com.evrabex.window.element;

public class MainAni {

	public long time;// 帧间隔
	public long lastTime;// 计时器
	public int curIndex;// 当前所在帧

	public MainAni(long time) {
		this.time = time;
		init();
	}

	public void init(int time) {
		this.time = time;
		init();
	}

	public void init() {
		curIndex = 0;
		lastTime = System.currentTimeMillis();
	}

	public void doing() {

	}

	/**
	 * 状态机前进
	 * 
	 * @return 是否进入下一帧
	 */
	public boolean nextFrame() {
		boolean result = false;
		if (time > 0) {
			if (System.currentTimeMillis() - lastTime > time) {
				lastTime = System.currentTimeMillis();
				curIndex++;
				result = true;
			}
		}
		return result;
	}

}
