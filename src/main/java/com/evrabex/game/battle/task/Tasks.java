/*
 * Holds the single battle task queue and runs it in order. Each call to doing runs the head task
 * and, while tasks keep finishing, the next ones in the same call. An unfinished task stays at the
 * head and blocks those behind it. A task whose flag is not 32768 runs only when it shares a bit
 * with the monitor's flag, and setCanDo(false) pauses the whole queue.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.monitor.Monitor;

import java.util.ArrayList;

public class Tasks {
	
	private ArrayList<Task> tasks = new ArrayList<Task>();
	private int warningTick;
	private static Tasks instance;
	private boolean canDo = true;
	
	private Tasks() {
		
	}
	
	public static Tasks getInstance() {
		if(instance == null) {
			instance = new Tasks();
		}
		return instance;
	}
	
	public void add(Task task) {
		tasks.add(task);
		Debug.d("Tasks.add: taskname = "+task.getClass().getName());
	}
	
	/**
	 * Every queued task, finished or not, has destroy called before the list is emptied.
	 */
	public void clear() {
		for(Task t : tasks) {
			t.destroy();
		}
		tasks.clear();
	}

	public void doing(Monitor monitor) {
		boolean over = true;
		while(tasks.size() > 0 && canDo && over) {
			Task task = tasks.get(0);
			if(task.getMonitorFlag() != 32768 
					&& ((task.getMonitorFlag() & monitor.getMonitorFlag()) == 0)) {
				// Counts passes on which the head is gated; the warning is logged on the 21st such
				// pass, then the count restarts.
				warningTick++;
				if(warningTick > 20) {
					warningTick = 0;
					Debug.w("Tasks.doing:  warningTick taskname = "+task.getClass().getName());
				}
				break;
			}
			// A finished task is destroyed and removed, and the loop moves on; false leaves it in
			// place and ends this call.
			over = task.doTask();
			if(over) {
				task.destroy();
				Debug.d("Tasks.doing: done taskname = "+task.getClass().getName());
				tasks.remove(0);
			}
		}
	}
	
	public String getFirstTask() {
		if(tasks.size() > 0) {
			return tasks.get(0).getClass().getName();
		}
		return "null";
	}

	public void setCanDo(boolean canDo) {
		this.canDo = canDo;
	}

	/**
	 * @param monitor
	 * @return if current task finished
	 */
	public boolean taskFinished(Monitor monitor) {
		if(canDo) {
			if(tasks.size() > 0) {
				Task task = tasks.get(0);
				// Returns true only when the queue can run and its head is gated off by the
				// monitor's current flag; an ungated head, an empty queue or a paused queue gives
				// false.
				if (task.getMonitorFlag() == 32768) {
					return false;
				}
				if ((task.getMonitorFlag() & monitor.getMonitorFlag()) == 0) {
					return true;
				}
				Debug.d("Tasks.taskFinished:task class = " + task.getClass().getName());
			} else {
				Debug.d("Tasks.taskFinished:size = 0");
			}
		} else {
			Debug.d("Tasks.taskFinished:canDo = false");
		}
		return false;
	}
}
