package com.evrabex.common;

/**
 * Pointer queue with the same rules as Keys. It starts on a sentinel at (-1,-1), and pressX and
 * pressY keep the latest press position.
 */
public class Pointers {

	private static PointerEvent current = new PointerEvent(-1, -1);
	private static PointerEvent last = current;

	public static int pressX=0,pressY=0;

	public static PointerEvent getCurrent() {
		return current;
	}

	public static PointerEvent getLast() {
		return last;
	}

	public static void clean() {
		current.clean();
	}

	public static void cleanAll() {
		last.clean();
		current = last;
	}

	public static void press(int x, int y) {
		pressX=x;
		pressY=y;
		PointerEvent pe = new PointerEvent(x, y);
		pe.prev = last;
		last.released = true;
		last.next = pe;
		last = pe;
	}

	/**
	 * Advances only when current is fully handled and a newer event exists, so current is never
	 * null.
	 */
	public static void remove() {
		if (current.handledPress && current.handledRelease) {
			if (current.next != null) {
				if (current.prev != null) {
					current.prev.next = null;
				}
				current.prev = null;
				current = current.next;
			}
		}
	}
}
