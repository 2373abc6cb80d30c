package com.evrabex.game.battle.task;

/**
 * A queued battle step. The queue calls doTask again on later passes until it returns true.
 */
public abstract class Task {

	/**
	 * @return task finished or not
	 */
	public abstract boolean doTask();

	/**
	 * 32768 means run regardless of the monitor. Any other value is a bit mask that must overlap
	 * the monitor's flag.
	 */
	public abstract int getMonitorFlag();

	/**
	 * Called when the task finishes or the queue is cleared.
	 */
	public void destroy() {

	}
}
