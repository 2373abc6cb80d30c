/*
 * Callback drawing one item at its screen rectangle, given a dir value.
 */
package com.evrabex.window.layout;

import javax.microedition.lcdui.Graphics;

public interface ILinearLayoutItem {

	abstract void drawLayoutItem(Graphics g, int index, int drawRectX, int drawRectY,
			int drawRectW, int drawRectH, int dir);
	
}
