/*
 * A lazily created singleton holding the shared 3×6 permission table and a flag saying whether it
 * has been loaded.
 */
package com.evrabex.game.sociaty.mainview.permisset;

public class SPermisState {
	public final static byte PERMISSION_COUNT=3;
	public final static  byte STATE_COUNT=6;
	private static SPermisState instance;
	public boolean perState[][] = new boolean[PERMISSION_COUNT][];
	public boolean perUpdate;
	private SPermisState() {
		for (int i = 0; i < PERMISSION_COUNT; i++) {
			perState[i] = new boolean[STATE_COUNT];
		}
	}
	
	public static SPermisState getInstance() {
		if (instance == null) {
			instance = new SPermisState();
		}
		return instance;
	}
	
	public void clear() {
		// Drops the instance, so the next getInstance call builds an all-false table with
		// perUpdate false.
		instance = null;
	}
}
