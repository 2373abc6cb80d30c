/*
 * Base for screens arranged as a chain: a root held by an ActivityController and at most one child
 * per activity, with ticks, painting and input going to the deepest child. show and
 * resume(Activity) both attach a child, but show also passes down the controller and calls init,
 * while resume only calls resume on it. destroy unwinds one level and hands control back to the
 * parent.
 */
package com.evrabex.window;

import com.evrabex.MainMidlet;
import com.evrabex.common.IFlag;

import javax.microedition.lcdui.Graphics;

public abstract class Activity implements IFlag {
	// 组织结构
	protected ActivityController controller;
	protected Activity parent;
	protected Activity child;
	protected Activity brother;

	// 状态
	protected byte bigflag;
	protected byte lastFlag;
	protected byte flag;

	public void back() {
		MainMidlet.getInstance().quitGame();
	}

	/**
	 * A child detaches itself and resumes its parent; a root with a controller asks the controller
	 * to tear down the whole chain. The activity's own child link is left in place, which
	 * ActivityController.destroy relies on to keep walking.
	 */
	public void destroy() {
		if (parent != null) {
			parent.child = null;
			parent.resume();
			controller = null;
			parent = null;
		} else if (controller != null) {
			controller.destroy();
		}
	}

	public abstract void doing();

	public Activity getChild() {
		return child;
	}

	public Activity getParent() {
		return parent;
	}

	public abstract void init();

	public void keyPressed(int key) {
		// Key 0x04 quits the game while WaitingShow is showing, and otherwise calls back, which by
		// default also quits.
		if (key == 0x04) {
			if (WaitingShow.isShowing)
				MainMidlet.getInstance().quitGame();
			else
				back();
		}
	}

	public void keyReleased(int key) {
	}

	public abstract void paint(Graphics g);

	public void pointerDragged(int x, int y) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void replace(Activity activity) {
		if (parent != null)
			parent.show(activity);
		else
			controller.show(activity);
	}

	public void resume() {
	}

	/**
	 * Unlike show, the child keeps whatever controller it already had and init is not called.
	 */
	public final void resume(Activity activity) {
		this.child = activity;
		activity.parent = this;
		activity.resume();
	}

	public final void setBrother(Activity view) {
		brother = view;
	}

	public void setController(ActivityController controller) {
		this.controller = controller;
	}

	public final void show(Activity child) {
		this.child = child;
		child.parent = this;
		child.setController(controller);
		child.init();
	}

	public void switchTo(Activity activity) {
		if (parent != null) {
			parent.show(activity);
		} else {
			controller.show(activity);
		}
	}
}
