package com.evrabex.tool;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A map from int keys to values. iterator() walks the entries in no fixed order; its remove()
 * removes the entry from the map.
 */
public class IntMap<V> {

	/**
	 * One key and its value.
	 */
	public static class Entry<V> {
		private int key;
		private V value;

		private Entry(int key, V value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public V getValue() {
			return value;
		}
	}

	private HashMap<Integer, Entry<V>> map = new HashMap<Integer, Entry<V>>();

	public IntMap() {
	}

	/**
	 * Returns null when the key is absent.
	 */
	public V get(int key) {
		Entry<V> e = map.get(key);
		return e == null ? null : e.value;
	}

	/**
	 * Returns the value the key held before, or null.
	 */
	public V put(int key, V value) {
		Entry<V> old = map.put(key, new Entry<V>(key, value));
		return old == null ? null : old.value;
	}

	/**
	 * Returns the removed value, or null when the key was absent.
	 */
	public V remove(int key) {
		Entry<V> old = map.remove(key);
		return old == null ? null : old.value;
	}

	public int size() {
		return map.size();
	}

	public Iterator<Entry<V>> iterator() {
		return map.values().iterator();
	}
}
