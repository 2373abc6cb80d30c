/*
 * Holds the queue for wait milliseconds, timed from the first doTask call rather than from
 * construction. It finishes on the first call after more than wait ms have passed.
 */
package com.evrabex.game.battle.task;

public class WaitTask extends Task {

	private byte step;
	private long time;
	private int wait;

	public WaitTask(int wait) {
		this.wait = wait;
	}

	@Override
	public boolean doTask() {
		if (step == 0) {
			time = System.currentTimeMillis();
			step++;
		} else if (step == 1) {
			if (System.currentTimeMillis() - time > wait) {
				step++;
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
