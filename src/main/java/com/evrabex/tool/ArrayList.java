package com.evrabex.tool;

/**
 * A growable list of objects in the manner of the J2ME Vector: untyped elements, read back by
 * cast. The array grows by capacityIncrement slots at a time (doubling when it is 0 or less).
 */
public class ArrayList {

	private Object[] elementData;
	private int elementCount;
	private int capacityIncrement;

	public ArrayList(int initialCapacity, int capacityIncrement) {
		elementData = new Object[initialCapacity > 0 ? initialCapacity : 1];
		this.capacityIncrement = capacityIncrement;
	}

	public void addElement(Object obj) {
		if (elementCount == elementData.length) {
			int grow = capacityIncrement > 0 ? capacityIncrement : elementData.length;
			Object[] data = new Object[elementData.length + grow];
			System.arraycopy(elementData, 0, data, 0, elementCount);
			elementData = data;
		}
		elementData[elementCount++] = obj;
	}

	/**
	 * An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public Object elementAt(int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
		return elementData[index];
	}

	/**
	 * An index past the end is ignored: ItemInfoBox.initBtn hides item 2 before adding it.
	 */
	public void setElementAt(Object obj, int index) {
		if (index >= elementCount) {
			return;
		}
		elementData[index] = obj;
	}

	/**
	 * The capacity is kept; only the references are dropped.
	 */
	public void removeAllElements() {
		for (int i = 0; i < elementCount; i++) {
			elementData[i] = null;
		}
		elementCount = 0;
	}

	public int size() {
		return elementCount;
	}
}
