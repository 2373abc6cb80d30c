/*
 * Base for layouts: each draws itself and exposes its screen rectangle.
 */
package com.evrabex.window.layout;

import com.evrabex.common.Rectangle;

import javax.microedition.lcdui.Graphics;

public abstract class Layout {

	public abstract void draw(Graphics g);

	public abstract Rectangle getDrawRect();
}
