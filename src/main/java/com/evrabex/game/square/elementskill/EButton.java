/*
 * Shows six square slots, each framed, numbered 1 to 6 and, when the element handler holds a base
 * entry whose num matches the slot, that entry's image, name and level. Construction asks the
 * shared element handler for base info and adds the six slots. The ButtonLayout then calls
 * drawLayoutItem to paint each slot and eventCallback for each tap. Taps are passed on to the
 * registered listener as 1-based slot numbers. Pointer events have to be forwarded here for the
 * layout to see presses at all.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.elementskill.EBaseData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

public class EButton extends Control implements IEventCallback, IAbsoluteLayoutItem {

    /**
     * halfW minus fixedW gives the x origin of the draw area, which is 0 with these values.
     */
    private int halfW = 400;
    private int fixedW = 400;

    private ButtonLayout btnLayout;
    private ElementHandler elementHandler;

    public EButton() {
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(halfW - fixedW, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        elementHandler = ConnPool.getElementHandler();
        init();
    }

    /**
     * Scans the whole list, so if several entries have num == position + 1 the last one wins. With
     * no match, only the frame and the number are drawn. Example: slot position 2 looks for num 3.
     */
    private void drawDi(Graphics g, byte position, int x, int y, int w, int h) {
        EBaseData d = null;
        for (int i = 0; i < elementHandler.eBaseDatas.size(); i++) {
            d = elementHandler.eBaseDatas.get(i).num == (position + 1) ? elementHandler.eBaseDatas.get(i) : d;
        }
        if (d != null) {
            HighGraphics.clipGame(g);
            d.di.draw(g, x + w / 2, y + h / 2, 3, true);
            UIUtil.drawTraceString(g, d.name, 0, x + w - 5, y + h - 54 - 5, 255, 0xffffff, 8);
            UIUtil.drawTraceString(g, "" + (int) d.level, 0, x + w - 5, y + h - 26 - 5, 255, 0xffffff, 8);
        }
    }

    private void init() {
        // The ready flag is cleared before the request goes out so that a flag left over from an
        // earlier reply is not read as this one.
        elementHandler.baseInfoEnable = false;
        elementHandler.reqBaseInfo();
        // Slots are numbered by add order: 0 at (300,100), 1 at (600,100), 2 at (250,250), 3 at
        // (650,250), 4 at (450,100), 5 at (450,250). Each is 100 by 100.
        btnLayout.addItem(0 + 300, 100, 100, 100);
        btnLayout.addItem(0 + 600, 100, 100, 100);
        btnLayout.addItem(0 + 250, 250, 100, 100);
        btnLayout.addItem(0 + 650, 250, 100, 100);
        btnLayout.addItem(0 + 450, 100, 100, 100);
        btnLayout.addItem(0 + 450, 250, 100, 100);
    }

    @Override
    public void destroy() {
        btnLayout.removeALl();
    }

    @Override
    public void doing() {
        if (elementHandler.baseInfoEnable) {
            elementHandler.baseInfoEnable = false;
        }
    }

    @Override
    public void draw(Graphics g) {
        btnLayout.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int position, int x, int y, int w, int h, boolean isPressed) {
        switch (position) {
            case 0:
                // Every slot gets the same frame, green while pressed and white otherwise.
                HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xffffff);
                break;
            case 1:
                HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xffffff);
                break;
            case 2:
                HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xffffff);
                break;
            case 3:
                HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xffffff);
                break;
            case 4:
                HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xffffff);
                break;
            case 5:
                HighGraphics.drawRect(g, x, y, w, h, isPressed ? 0x00ff00 : 0xffffff);
                break;
            default:
            	break;
        }
        drawDi(g, (byte) position, x, y, w, h);
        HighGraphics.drawString(g, (position + 1) + "", x + w / 2, y + h / 2, 3, 0x00ff00);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            // Event 0 from the layout is a slot tap. Its 0-based position is shifted to 1-based,
            // so the slot at (450,100), position 4, reaches the listener as 5.
            if (result.event == 0) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, result.value + 1), this);
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    public void setEventCallback(IEventCallback i) {
        eventCallback = i;
    }
}
