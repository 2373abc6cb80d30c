/*
 * Hosts a PopBox as a layer over the parent activity. It ticks and paints the box along with the
 * parent, forwards key and back input to the box, and routes pointer events either to the box or
 * to the parent. It registers itself as the box's callback and passes each box event on to its own
 * listener with the box as target. It destroys the box on event 1.
 */
package com.evrabex.game.sociaty.mainview.invite;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class SPopActivity extends Activity implements IEventCallback {
    private PopBox popBox;
    private IEventCallback eventCallback;

    public SPopActivity(PopBox popBox, IEventCallback eventCallback) {
        this.popBox = popBox;
        popBox.setIEventCallback(this);
        popBox.setActivity(this);
        this.eventCallback = eventCallback;
    }

    @Override
    public void back() {
        popBox.back();
    }

    @Override
    public void doing() {
        popBox.doing();
        if (parent != null)
            parent.doing();
    }

    @Override
    public void eventCallback(EventResult result, Object target) {
        if (eventCallback != null) {
            // A fresh EventResult carries the same event and value. The listener runs before the
            // destroy below, so it still sees a live box.
            eventCallback.eventCallback(new EventResult(result.event, result.value), popBox);
        }
        // event 1 closes the pop box
        if (result.event == 1) {
            popBox.destroy();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        popBox.keyPressed(keyCode);
    }

    @Override
    public void paint(Graphics g) {
        // The parent is painted first so that the box overlays it.
        if (parent != null)
            parent.paint(g);
        popBox.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // The box takes every drag when isOnlySelfPress is true, and otherwise only the drags
        // inside it. The rest go to the parent, or are dropped when there is no parent. Press and
        // release below use the same rule.
        if (popBox.isOnlySelfPress()) {
            popBox.pointerDragged(x, y);
        } else if (popBox.isPressIn(x, y)) {
            popBox.pointerDragged(x, y);
        } else if (parent != null) {
            parent.pointerDragged(x, y);
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        if (popBox.isOnlySelfPress()) {
            popBox.pointerPressed(x, y);
        } else if (popBox.isPressIn(x, y)) {
            popBox.pointerPressed(x, y);
        } else if (parent != null) {
            parent.pointerPressed(x, y);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (popBox.isOnlySelfPress()) {
            popBox.pointerReleased(x, y);
        } else if (popBox.isPressIn(x, y)) {
            popBox.pointerReleased(x, y);
        } else if (parent != null) {
            parent.pointerReleased(x, y);
        }
    }

    @Override
    public void resume() {
        super.resume();
        popBox.resume();
    }
}
