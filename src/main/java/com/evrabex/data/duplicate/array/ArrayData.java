package com.evrabex.data.duplicate.array;

/**
 * Base of the duplicate (dungeon) arrays: the number of slots they hold.
 */
public class ArrayData {

	protected int size;

	public ArrayData(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
