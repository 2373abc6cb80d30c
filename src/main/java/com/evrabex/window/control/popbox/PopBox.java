/*
 * Provides the base for modal pop-up boxes: a box rectangle, an optional full-screen shadow, and
 * closing through a callback. Creating a box hides the other view through MainCanvas, and destroy
 * shows it again. Subclasses paint through the drawBackground hook, which draw calls after the
 * shadow. Closing never hides the box by itself; closeBox only reports EventResult(1) to the
 * registered callback, which decides what to do.
 */
package com.evrabex.window.control.popbox;

import com.evrabex.MainCanvas;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class PopBox extends Control {

    protected Activity activity;

    protected Boxes boxes;

    protected int rectX, rectY, rectW, rectH;

    protected boolean noShadow;

    protected boolean isOnlySelfPress;

    public PopBox() {
        // The other view is hidden as soon as any box is constructed. The matching showOtherView
        // is reached only from destroy, when an activity is attached.
        MainCanvas.getInstance()
                .hideOtherView();
        boxes = new Boxes();
        // Boxes start out accepting presses only for themselves. This class stores the flag but
        // only exposes it.
        isOnlySelfPress = true;
    }

    public void back() {
        closeBox();
    }

    protected void closeBox() {
        if (eventCallback != null) {
            eventCallback.eventCallback(new EventResult(1), this);
        }
    }

    @Override
    public void destroy() {
        visible = false;
        if (activity != null) {
            // The field is cleared before tmpActivity.destroy() runs, so a nested call to destroy
            // finds no activity and stops.
            Activity tmpActivity = activity;
            activity = null;
            // The other view is restored unless the activity sits inside a TipActivity, which
            // keeps it hidden.
            if(tmpActivity.getParent() == null || !(tmpActivity.getParent() instanceof TipActivity)){
                MainCanvas.getInstance()
                        .showOtherView();
            }
            tmpActivity.destroy();
        }
    }

    @Override
    public void draw(Graphics g) {
        if (visible) {
            HighGraphics.clipGame(g);
            if (!noShadow) {
                // Darkens the whole screen behind the box with a half-transparent shadow, unless
                // setNoShadow(true) was called.
                UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x7f);
            }
            drawBackground(g);
        }
    }

    protected void drawBackground(Graphics g) {
    }

    public Activity getActivity() {
        return activity;
    }

    public Rectangle getRect() {
        // Returns a new Rectangle on each call, so changing it does not move the box.
        return new Rectangle(rectX, rectY, rectW, rectH);
    }

    public int getRectH() {
        return rectH;
    }

    public int getRectW() {
        return rectW;
    }

    public int getRectX() {
        return rectX;
    }

    public int getRectY() {
        return rectY;
    }

    public boolean isOnlySelfPress() {
        return isOnlySelfPress;
    }

    public boolean isPressIn(int x, int y) {
        return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (visible) {
            // A release outside the box rectangle counts as a request to close. A release inside
            // is ignored here.
            if (!isPressIn(x, y)) {
                closeBox();
            }
        }
    }

    public void resume() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBoxRectangle(int x, int y, int w, int h) {
        this.rectX = x;
        this.rectY = y;
        this.rectW = w;
        this.rectH = h;
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setNoShadow(boolean NoShadow) {
        this.noShadow = NoShadow;
    }

    public void setOnlySelfPress(boolean isOnlySelfPress) {
        this.isOnlySelfPress = isOnlySelfPress;
    }

    public void setRectH(int rectH) {
        this.rectH = rectH;
    }

    public void setRectW(int rectW) {
        this.rectW = rectW;
    }

    public void setRectX(int rectX) {
        this.rectX = rectX;
    }

    public void setRectY(int rectY) {
        this.rectY = rectY;
    }
}
