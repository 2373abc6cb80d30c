/*
 * Keeps a lazily created singleton list of IDoing tasks. Each doing() call steps every task once
 * in insertion order and drops the ones reporting isDoingOver. cleanNotDownloaded drops every
 * DownloadBase task.
 */
package com.evrabex.common;

import com.evrabex.resource.download.DownloadBase;

import java.util.ArrayList;

public class DoingManager {
	private ArrayList<IDoing> doings = new ArrayList<IDoing>();
	private static DoingManager instance;

	public static final DoingManager getInstance() {
		if (instance == null) {
			instance = new DoingManager();
		}
		return instance;
	}

	private IDoing get(int index) {
		return doings.get(index);
	}

	public void put(IDoing doing) {
		doings.add(doing);
	}

	public void remove(IDoing doing) {
		doings.remove(doing);
	}

	public void doing() {
		IDoing doing;
		// size is read once, so tasks put during a pass first run on the next call.
		for (int i = 0, size = doings.size(); i < size; i++) {
			doing = get(i);
			doing.doing();
			if (doing.isDoingOver()) {
				// Removing at i shifts later tasks down, so stepping back re-reads slot i.
				doings.remove(i);
				i--;
				size--;
			}
		}
	}

	public void cleanNotDownloaded() {
		IDoing doing;
		for (int i = doings.size()-1; i >= 0; i--) {
			doing = get(i);
			if (doing instanceof DownloadBase) {
				doings.remove(i);
			}
		}
	}
}
