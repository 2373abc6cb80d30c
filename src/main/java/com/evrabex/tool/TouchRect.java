/*
 * Hit-testing for an on-screen rectangle whose touch area is scaled about its centre. It keeps
 * pressed and selected flags from a press, drag and release sequence. A press must land inside the
 * touch area before drags or releases report anything.
 */
package com.evrabex.tool;

import com.evrabex.common.Rectangle;

public class TouchRect {
    private Rectangle rect;
    private Rectangle touch;
    protected boolean pressed;
    protected boolean selected;

    /**
     * TouchRect - 触摸框为按 baseSize 比例绕中心缩放后的矩形
     * 
     * @param baseSize 触摸框相对于矩形的缩放比例
     */
    public TouchRect(int x, int y, int width, int height, float baseSize) {
        rect = new Rectangle(x, y, width, height);
        // Centre uses integer division, so x=10, y=20, width=100, height=40 and baseSize=1.5 give
        // centre (60,40) and touch area (-15,10,150,60).
        int cx = width / 2 + x;
        int cy = height / 2 + y;
        int w = (int) ((float) width * baseSize);
        int h = (int) ((float) height * baseSize);
        touch = new Rectangle(cx - w / 2, cy - h / 2, w, h);
    }

    public void clear() {
        this.pressed = false;
        this.selected = false;
    }

    public Rectangle getRect() {
        return rect;
    }

    public boolean isSelected() {
        return selected;
    }
    
    public boolean isPressed() {
		return pressed;
	}

    /**
     * While pressed, selected follows whether the pointer is still inside the touch area, so
     * dragging out and back toggles it.
     */
    public boolean pointerDragged(int x, int y) {
        if (pressed) {
            selected = Rectangle.isIn(x, y, touch);
            return true;
        }
        return false;
    }

    public boolean pointerPressed(int x, int y) {
        if (Rectangle.isIn(x, y, touch)) {
            pressed = true;
            selected = true;
            return true;
        }
        return false;
    }

    /**
     * Only pressed is cleared, so selected keeps the value from the last press or drag.
     */
    public boolean pointerReleased(int x, int y) {
        if (pressed) {
            pressed = false;
            return true;
        }
        return false;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
