/*
 * Declares the hooks one screen layer must supply: a tick, painting, key and pointer input, a
 * network timeout check and resume.
 */
package com.evrabex.window;

import javax.microedition.lcdui.Graphics;

/**
 *  调度一个层次
 */
public abstract class Controller {

	public abstract void checkNetTimeout();

	/**
	 * Does nothing by default; ActivityController overrides it to tear down its chain.
	 */
	public void destroy() {

	}

	public abstract void doing();

	public abstract void init();

	public abstract void keyPressed(int key);

	public abstract void keyReleased(int key);

	public abstract void paint(Graphics g);

	public abstract void pointerDragged(int x, int y);

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerReleased(int x, int y);

	public abstract void resume();

}
