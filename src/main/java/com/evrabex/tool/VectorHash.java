package com.evrabex.tool;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A String-keyed table that keeps its entries in insertion order, so they can also be read and
 * removed by index. Putting an existing key replaces its value and keeps its place.
 */
public class VectorHash {

	private Vector<String> keys;
	private Hashtable<String, Object> values;

	public VectorHash(int capacity) {
		keys = new Vector<String>(capacity);
		values = new Hashtable<String, Object>(capacity);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public Object getByKey(String key) {
		return values.get(key);
	}

	public Object getByIndex(int index) {
		return values.get(keys.elementAt(index));
	}

	public void put(String key, Object value) {
		if (!values.containsKey(key)) {
			keys.addElement(key);
		}
		values.put(key, value);
	}

	public void remove(String key) {
		if (values.remove(key) != null) {
			keys.removeElement(key);
		}
	}

	public void remove(int index) {
		values.remove(keys.elementAt(index));
		keys.removeElementAt(index);
	}

	public void removeAll() {
		keys.removeAllElements();
		values.clear();
	}

	public int size() {
		return keys.size();
	}
}
