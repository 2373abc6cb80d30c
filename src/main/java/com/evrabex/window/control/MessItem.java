/*
 * MessageItem built from the given text whose doing does nothing.
 */
package com.evrabex.window.control;

public class MessItem extends MessageItem {

	public MessItem(String msg) {
		super(msg);
	}

	@Override
	public void doing() {
	}
}
