/*
 * Callback invoked with a slide state, type and left limit.
 */
package com.evrabex.window.control.list;

public interface ITouchSlideRelease {

	public void slideRelease(int state, int type, int leftLimit);
}
