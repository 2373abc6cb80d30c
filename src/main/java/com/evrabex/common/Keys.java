/*
 * Defines the key codes plus a queue of KeyEvent nodes that starts on a NONE sentinel. press
 * appends a node at last and marks the previous last as released. current is the event being
 * handled, and remove advances it once both its press and its release are handled. cleanAll jumps
 * straight to last and marks it handled.
 */
package com.evrabex.common;

public class Keys {
	public static final byte NONE = -1;
	public static final byte UP = 1;
	public static final byte LEFT = 2;
	public static final byte RIGHT = 5;
	public static final byte DOWN = 6;
	public static final byte KEY_BACK = 4;
	public static final byte KEY_NUM0 = 7;
	public static final byte KEY_NUM1 = 8;
	public static final byte KEY_NUM2 = 9;
	public static final byte KEY_NUM3 = 10;
	public static final byte KEY_NUM4 = 11;
	public static final byte KEY_NUM5 = 12;
	public static final byte KEY_NUM6 = 13;
	public static final byte KEY_NUM7 = 14;
	public static final byte KEY_NUM8 = 15;
	public static final byte KEY_NUM9 = 16;
	public static final byte KEY_STAR = 17;
	public static final byte KEY_POUND = 18;
	public static final byte START = 21;
	public static final byte CANCEL = 22;
	public static final byte FIRE = 23;

	private static KeyEvent current = new KeyEvent(NONE);
	private static KeyEvent last = current;

	public static KeyEvent getCurrent() {
		return current;
	}

	public static KeyEvent getLast() {
		return last;
	}

	public static void clean() {
		current.clean();
	}

	public static void cleanAll() {
		last.clean();
		current = last;
	}

	public static void press(int keyCode) {
		KeyEvent ke = new KeyEvent(keyCode);
		ke.prev = last;
		last.released = true;
		last.next = ke;
		last = ke;
	}

	public static void remove() {
		if (current.handledPress && current.handledRelease) {
			// current never passes last, so it is never null.
			if (current.next != null) {
				if (current.prev != null) {
					// Only the event being left stays linked, as the new current's prev; older
					// ones are cut off.
					current.prev.next = null;
				}
				current.prev = null;
				current = current.next;
			}
		}
	}

}
