/*
 * Base for on-screen controls: subclasses must supply draw, while the other hooks do nothing by
 * default and the key and pointer press hooks return false. focus and visible start true.
 */
package com.evrabex.window.control;

import com.evrabex.common.IEventCallback;

import javax.microedition.lcdui.Graphics;

public abstract class Control {
	/**
	 * true为有焦点，false为无焦点
	 */
	protected boolean			focus	= true;
	/**
	 * 是否可显示
	 */
	public boolean			visible	= true;

	public Control() {
	}

	/**
	 * 释放对象
	 */
	public void destroy() {
	}

	public void doing() {
	}

	public abstract void draw(Graphics g);

	public boolean isFocus() {
		return focus;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerDragged(int x, int y) {
	}

	public boolean pointerPressed(int x, int y) {
		return false;
	}

	public void pointerReleased(int x, int y) {
	}

	/**
	 * Subclasses fill this through their own setEventCallback methods and fire it themselves.
	 */
	protected IEventCallback	eventCallback;

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
