/*
 * Lists the skill levels held in the shared element handler, one row per SkillData. The pressIndex
 * row is filled red and the other rows white. RectList handles placement and input, calling
 * drawLine for each row and eventCallback on a selection. A selection reaches the listener as a
 * 1-based level. EStudy also overwrites pressIndex every frame through setPressIndex.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.elementskill.SkillData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;

public class EStudyList extends Control implements IListDrawLine, IEventCallback {

    private RectList rectList;
    private ElementHandler elementHandler;
    private int tempX;
    private int tempY;
    private int pressIndex;

    public EStudyList(byte num, int tempX, int tempY) {
        this.tempX = tempX;
        this.tempY = tempY;
        // Starts at num - 1, clamped at 0. EStudy replaces it on its first frame with showLevel -
        // 1.
        pressIndex = num - 1 < 0 ? 0 : num - 1;
        rectList = new RectList(this.tempX, this.tempY, 310, 200, 0, 40);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        elementHandler = ConnPool.getElementHandler();
    }

    private void specialDraw(Graphics g, SkillData skillData, int tempX, int tempY, boolean b) {
        HighGraphics.drawString(g, skillData.name, tempX + 50, tempY + 7, 1, 0);
        HighGraphics.drawString(g, "Lv." + (int) skillData.level, tempX + 120, tempY + 7, 1, 0);
    }

    @Override
    public void destroy() {
        rectList.destroy();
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
    public void drawLine(Graphics g, int index, int tempX, int tempY, boolean b) {
        // Rows beyond the loaded data are left blank, so an empty list draws no rows.
        if (index < elementHandler.skillDatas.size()) {
            // The fill is inset 2 px from the row top and is 4 px shorter than a row, which leaves
            // a gap between rows.
            HighGraphics.fillRect(g, tempX, tempY + 2, rectList.getRectArea().w, rectList.getLineHeight() - 4, pressIndex == index ? 0xff0000 : 0xffffff);
            specialDraw(g, elementHandler.skillDatas.get(index), tempX, tempY, pressIndex == index);
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == rectList) {
            if (result.event == 0) {
                // The row index becomes a 1-based level: the third row, index 2, is reported as 3.
                pressIndex = rectList.getSelectedIndex();
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, pressIndex + 1), this);
                }
            }
        }
    }

    /**
     * Exposed so that EStudy can call resumeCount with the element count from the detail reply.
     */
    public RectList getRectList() {
        return rectList;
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

    public void setIEventCallback(IEventCallback i) {
        eventCallback = i;
    }

    public void setPressIndex(int pressIndex) {
        this.pressIndex = pressIndex;
    }
}
