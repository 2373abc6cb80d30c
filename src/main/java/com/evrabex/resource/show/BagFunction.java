/*
 * Tracks which of 80 bag slots are selected: a selected slot holds its own index, an unselected
 * one holds -1, and init clears all.
 */
package com.evrabex.resource.show;

public class BagFunction {

	// 背包装备选择
	private short[] selKeys = new short[80];

	public BagFunction() {
		init();
	}

	public short getSelKey(int key) {
		return selKeys[key];
	}

	public void init() {
		initKeys();
	}

	public void initKeys() {
		for (int i = 0; i < selKeys.length; i++) {
			selKeys[i] = -1;
		}
	}

	public void remove(short key) {
		selKeys[key] = -1;
	}

	public void selKey(short key) {
		selKeys[key] = key;
	}
}
