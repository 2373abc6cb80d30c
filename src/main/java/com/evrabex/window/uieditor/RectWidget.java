/*
 * Widget with its own width and height, which form its bounding rectangle.
 */
package com.evrabex.window.uieditor;

import com.evrabex.common.Rectangle;

public class RectWidget extends Widget {

	public short w, h;

	public Rectangle getRectangle() {
		return new Rectangle(x, y, w, h);
	}
}
