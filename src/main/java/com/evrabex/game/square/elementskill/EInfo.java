/*
 * Builds an 800 by 480 absolute layout with two 50 by 26 slots, both placed at (200,5). Its item
 * drawer paints nothing for any position, so draw() adds nothing visible beyond what the layout
 * paints by itself.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.window.control.Control;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

public class EInfo extends Control {

    private int halfW = 400;
    private int fixedW = 400;

    private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int position, int x, int y, int w, int h, boolean isPressed) {
            // Cases 0 and 1 correspond to the two slots added in init.
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                default:
            		break;
            }
        }
    };
    private AbsoluteLayout layout;

    public EInfo() {
        layout = new AbsoluteLayout(null, layoutItem);
        layout.setDrawRect(halfW - fixedW, 0, 800, 480);
        init();
    }

    private void init() {
        layout.addItem(0 + 200, 5, 50, 26);
        layout.addItem(0 + 200, 5, 50, 26);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void draw(Graphics g) {
        layout.draw(g);
    }
}
