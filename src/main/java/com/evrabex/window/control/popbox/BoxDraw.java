/*
 * Base for the content drawn inside a popup box: it holds the owning PopBox and a rectangle sized
 * first and positioned later.
 */
package com.evrabex.window.control.popbox;

import com.evrabex.common.Rectangle;
import com.evrabex.window.control.Control;

public abstract class BoxDraw extends Control {
	public PopBox popBox;
	public Rectangle rect;
	
	public BoxDraw(PopBox popBox) {
		this.popBox = popBox;
		rect = new Rectangle();
	}
	
	public BoxDraw(int w ,int h,PopBox popBox) {
		this(popBox);
		setRectWH(w, h);
	}
	
	/**
	 * Stores the top-left corner and only then calls init, so subclasses can build parts that
	 * depend on position.
	 */
	public void initXY(int x,int y) {
		rect.x = x;
		rect.y = y;
		init();
	}
	
	protected abstract void init();
	
	public void setRectWH(int w,int h) {
		rect.w = w;
		rect.h = h;
	}
}
