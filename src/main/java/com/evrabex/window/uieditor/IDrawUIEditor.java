/*
 * Callback that draws rect widgets from their key, position and size.
 */
package com.evrabex.window.uieditor;

import javax.microedition.lcdui.Graphics;

public interface IDrawUIEditor {

    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h);
}
