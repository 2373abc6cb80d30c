/*
 * One key press, stamped at construction and linked into the Keys queue through next and prev;
 * clean marks it fully handled.
 */
package com.evrabex.common;

public class KeyEvent {
	public int keyCode;

	public boolean handledPress;
	public boolean handledRelease;

	public boolean released;

	public long pressTime;

	KeyEvent next;
	KeyEvent prev;

	public KeyEvent(int keyCode) {
		this.keyCode = keyCode;
		this.pressTime = System.currentTimeMillis();
	}

	public void clean() {
		handledPress = true;
		handledRelease = true;
	}
}
