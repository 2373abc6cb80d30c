/*
 * Records one pointer press at (x, y) with its time. dragged stores the latest drag point and time
 * and re-arms handledDrag, and release stores the end point in the same fields. getDx and getDy
 * measure from the press point: a press at 10 and a release at 25 give getDx 15.
 */
package com.evrabex.common;

public class PointerEvent {
	public int x;
	public int y;

	public boolean handledPress;

	public boolean handledRelease;

	public boolean released;

	public boolean dragged;
	public boolean handledDrag;

	public long pressTime;
	public long draggedTime;
	public int draggedX;
	public int draggedY;

	PointerEvent next;
	PointerEvent prev;

	public PointerEvent(int x, int y) {
		this.x = x;
		this.y = y;
		this.pressTime = System.currentTimeMillis();
	}

	public void dragged(int x, int y) {
		this.draggedX = x;
		this.draggedY = y;
		this.draggedTime = System.currentTimeMillis();
		dragged = true;
		handledDrag = false;
	}

	public int getDx() {
		return draggedX - x;
	}

	public int getDy() {
		return draggedY - y;
	}

	public void release(int x, int y) {
		this.draggedX = x;
		this.draggedY = y;
		released = true;
	}

	public void clean() {
		handledPress = true;
		handledRelease = true;
		handledDrag = true;
	}

}
