/*
 * Callback that lets callers replace the default drawing of image widgets.
 */
package com.evrabex.window.uieditor;

import javax.microedition.lcdui.Graphics;

public interface IDrawImageWidget {

    public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y);
}
