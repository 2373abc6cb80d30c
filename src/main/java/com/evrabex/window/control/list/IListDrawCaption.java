/*
 * Callback that draws a list's caption at a given position.
 */
package com.evrabex.window.control.list;

import javax.microedition.lcdui.Graphics;

public interface IListDrawCaption {

	void drawCaption(Graphics g, int posX, int posY);
}
