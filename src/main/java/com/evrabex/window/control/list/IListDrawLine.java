package com.evrabex.window.control.list;

import javax.microedition.lcdui.Graphics;

/**
 * Rows cut by the list edge are drawn into an off-screen Graphics at 0,0 and then cropped.
 */
public interface IListDrawLine {

	/**
	 * draw list line
	 * 
	 * @param g
	 * @param index line index
	 * @param posX top left ponit
	 * @param posY top left ponit
	 * @param isSelected isPressed line index
	 */
	void drawLine(Graphics g, int index, int posX, int posY, boolean isSelected);
}
