/*
 * Receives an EventResult together with an arbitrary attached object.
 */
package com.evrabex.common;

public interface IEventCallback {
	public void eventCallback(EventResult event,Object attach);
}
