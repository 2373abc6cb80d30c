/*
 * Callback drawing one layout item at its screen rectangle, flagged when highlighted.
 */
package com.evrabex.window.layout;

import javax.microedition.lcdui.Graphics;

public interface IAbsoluteLayoutItem {

	abstract void drawLayoutItem(Graphics g, int index, int drawRectX, int drawRectY,
			int drawRectW, int drawRectH, boolean selected);
}
