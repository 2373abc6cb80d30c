/*
 * Painter that ClipRect calls on each draw with its buffer's local bounds.
 */
package com.evrabex.window.control;

import javax.microedition.lcdui.Graphics;

public interface IClipRectDraw {

	void drawClipRect(Graphics g, int x, int y, int w, int h);

}
