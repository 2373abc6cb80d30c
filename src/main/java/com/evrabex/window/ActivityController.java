/*
 * Owns the root Activity of a chain and routes each tick, paint and input event to the deepest
 * child found by getCurrent. doing, keyReleased and the pointer methods need a current activity,
 * while keyPressed and paint skip when there is none.
 */
package com.evrabex.window;

import javax.microedition.lcdui.Graphics;

public abstract class ActivityController extends Controller {
	protected Activity current;

	@Override
	public void destroy() {
		// Each controller link is cleared before destroy, so the root does not call back into this
		// method; since destroy clears the parent's child link rather than its own, getChild still
		// yields the next activity.
		Activity invoker = current;
		while (invoker != null) {
			invoker.controller = null;
			invoker.destroy();
			invoker = invoker.getChild();
		}
		current = null;
	}

	@Override
	public void doing() {
		getCurrent().doing();
	}

	public Activity getCurrent() {
		Activity cur = current;
		if (cur != null) {
			while (cur.getChild() != null) {
				cur = cur.getChild();
			}
		}
		return cur;
	}

	public Activity getTopCurrent() {
		return current;
	}

	@Override
	public void init() {
	}

	@Override
	public void keyPressed(int key) {
		Activity view = getCurrent();
		if (view != null)
			view.keyPressed(key);
	}

	@Override
	public void keyReleased(int key) {
		getCurrent().keyReleased(key);
	}

	@Override
	public void paint(Graphics g) {
		Activity view = getCurrent();
		if (view != null)
			view.paint(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		getCurrent().pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		getCurrent().pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		getCurrent().pointerReleased(x, y);
	}

	@Override
	public void resume() {
	}

	/**
	 * Unlike show, this neither sets the controller nor calls init on the activity.
	 */
	public void resume(Activity activity) {
		current = activity;
		current.resume();
	}

	public void show(Activity activity) {
		current = activity;
		current.setController(this);
		current.init();
	}
}
