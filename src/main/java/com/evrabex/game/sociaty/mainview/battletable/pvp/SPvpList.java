/*
 * Lists rows inside a RectList at (126, 156), 334 by 264, acting as both its row painter and its
 * event listener. Each row is a bar with three separators, and the row whose index equals
 * pressIndex is drawn highlighted. pressIndex follows the list's selection on event 0. Since
 * pressIndex starts at 0, row 0 is highlighted before any selection.
 */
package com.evrabex.game.sociaty.mainview.battletable.pvp;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;

import javax.microedition.lcdui.Graphics;

public class SPvpList extends Control implements IListDrawLine, IEventCallback {
    private RectList rectList;
    private int pressIndex;
    private BarDraw barDraw;

    public SPvpList() {
        rectList = new RectList(126, 156, 334, 264, 100, 45);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        barDraw = new BarDraw();
    }

    @Override
    public void destroy() {
        rectList.destroy();
        barDraw.destroy();
    }

    @Override
    public void doing() {
        rectList.doing();
    }

    @Override
    public void draw(Graphics g) {
        rectList.draw(g);
    }

    @Override
    public void drawLine(Graphics g, int index, int x, int y, boolean focus) {
        // The highlight comes from pressIndex, not from the focus argument. Separators sit at x +
        // 100, 160 and 247, centred vertically at y + line height / 2.
        barDraw.drawListBar(g, x, y, rectList.getRectArea().w, rectList.getLineHeight(),pressIndex==index,null);
        barDraw.drawIsolation(g, x + 100, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 160, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 247, rectList.getLineHeight() / 2 + y);
    }

    @Override
    public void eventCallback(EventResult result, Object target) {
        if (target == rectList) {
            if (result.event == 0x00) {
                // Index -1 means nothing is selected, so the previous highlight stays.
                if (rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        rectList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        rectList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        rectList.pointerReleased(x, y);
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}
