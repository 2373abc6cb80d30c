/*
 * Tracks vertical drag scrolling for a region and draws its scroll bar. Pointer events update the
 * drag state and speed. The callback gets EventResult(0, delta): each drag move, or in showInPage
 * mode the whole drag distance at release. doing() is meant to run every frame to decay speed,
 * report inertial movement, clamp offset and cycle the tick used for blinking arrows. resumeHeight
 * or initHeight sets the content height that decides whether the bar is shown.
 */
package com.evrabex.tool;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TouchScroll {

    private static final int MAX_SPEED = 50;

    public int contentHeight;
    public Rectangle scrollArea;
    private int scrollHeight;

    /**
     * Last pointer position, used to turn each drag event into a per-event delta.
     */
    private Point p = new Point();
    private boolean pressed;
    private boolean released;
    private IEventCallback callback;

    public boolean hasScrollBar;
    public Image imgScrollBar;
    public boolean isBarVisible;

    public int offset;
    public int scrollBarOffset;
    private int speed;

    private int tick;
    private int updateY;
    private int showY;
    public boolean showInPage;

    public TouchScroll(IEventCallback callback, int x, int y, int w, int h) {
        this(callback, x, y, w, h, true);
    }

    public TouchScroll(IEventCallback callback, int x, int y, int w, int h, boolean hasScrollBar) {
        this.callback = callback;
        this.hasScrollBar = hasScrollBar;
        scrollArea = new Rectangle(x, y, w, h);
        // Bar track length: the area height minus 40; the thumb travels over this minus 50.
        scrollHeight = h - 40;
    }

    protected void calcScrollBarOffset() {
        if (!hasScrollBar || !isBarVisible) {
            return;
        }
        // maxY is positive here because the bar is only visible when contentHeight exceeds the
        // area height. Example: area height 200 gives scrollHeight 160; with contentHeight 600 and
        // offset 100 the ratio is 0.25, so the thumb moves 27 pixels.
        int maxY = contentHeight - scrollArea.h;
        int off = Math.abs(offset);
        float per = (float) off / (float) maxY;
        scrollBarOffset = (int) (per * (float) (scrollHeight - 50));
    }

    public void cancel() {
        speed = 0;
        pressed = false;
        released = false;
    }

    public void doing() {
        if (!showInPage) {
            // Speed decays by one per call toward zero; after release the remaining speed is
            // reported as the movement for that frame, giving an inertial glide.
            if (speed > 0) {
                speed--;
            } else if (speed < 0) {
                speed++;
            }
            if (released && !pressed) {
                callback.eventCallback(new EventResult(0, speed), this);
            }
        }
        // Clamps offset to [0, contentHeight - area height]. When content is shorter than the
        // area, the first clamp goes negative and the second resets it to 0.
        if (offset > (contentHeight - scrollArea.h)) {
            offset = contentHeight - scrollArea.h;
            speed = 0;
        }
        if (offset < 0) {
            offset = 0;
            speed = 0;
        }
        calcScrollBarOffset();
        // tick counts up to 11, then restarts at -10, so it is negative for 10 of every 22 calls;
        // drawScrollBar uses that half to switch the arrow frames.
        if (tick++ > 10) {
            tick = -10;
        }
    }

    public void draw(Graphics g) {
        if (hasScrollBar && isBarVisible) {
            drawScrollBar(g);
        }
    }

    protected void drawScrollBar(Graphics g) {
        final int x = scrollArea.x + scrollArea.w;
        final int y = scrollArea.y;
        // Each arrow blinks only while content lies beyond that edge. The up arrow also switches
        // frame while speed is negative, the down arrow while it is positive.
        final boolean tickTop = tick < 0 && offset != 0;
        final boolean tickBottom = tick < 0 && contentHeight - offset > scrollArea.h;
        final int w = 30;

        // scroll up button
        HighGraphics.drawImage(g, imgScrollBar, x, y - 4, speed >= 0 && !tickTop ? w : 0, 0, w, 24, Graphics.HCENTER);
        // 竖条 top
        HighGraphics.drawImage(g, imgScrollBar, x, y + 20, 82, 3, 11, 5, Graphics.HCENTER);
        // 竖条 body
        HighGraphics.drawFillImage(g, imgScrollBar, x - 5, y + 25, 11, scrollHeight - 10, 82, 9, 11, 7);
        // scroll down button
        HighGraphics.drawImage(g, imgScrollBar, x, y + 4 + scrollArea.h, speed <= 0 && !tickBottom ? 0 : w, 24, w, 24, Graphics.BOTTOM
                | Graphics.HCENTER);
        // 竖条 down
        HighGraphics.drawImage(g, imgScrollBar, x, y - 20 + scrollArea.h, 82, 17, 11, 5, Graphics.BOTTOM | Graphics.HCENTER);
        // 滚动块
        HighGraphics.drawImage(g, imgScrollBar, x, y + 20 + 25 + scrollBarOffset, 62, 0, w / 2, 55, Graphics.HCENTER
                | Graphics.VCENTER);

    }

    public void initHeight(int height) {
        resumeHeight(height);
        offset = 0;
    }

    public void pointerDragged(int x, int y) {
        if (pressed) {
            int moveY = y - p.y;
            p.x = x;
            p.y = y;
            // Speed is clamped to ±MAX_SPEED, but the callback still receives the unclamped moveY.
            speed = moveY;
            if (speed > MAX_SPEED) {
                speed = MAX_SPEED;
            } else if (speed < -MAX_SPEED) {
                speed = -MAX_SPEED;
            }
            if (!showInPage) {
                callback.eventCallback(new EventResult(0, moveY), this);
            }
        }
    }

    public void pointerPressed(int x, int y) {
        p.x = x;
        p.y = y;
        pressed = true;
        released = false;
        // showY records where the drag started, so a release in showInPage mode can report the
        // total distance.
        showY = y;
    }

    /**
     * Returns false when no press is in progress, so callers can tell the release was not handled
     * here.
     */
    public boolean pointerReleased(int x, int y) {
        if (pressed) {
            pressed = false;
            released = true;
            if (showInPage) {
                callback.eventCallback(new EventResult(0, y - showY), this);
            }
        } else {
            return false;
        }
        return true;
    }

    public void resumeHeight(int height) {
        contentHeight = height;
        if (contentHeight <= scrollArea.h) {
            isBarVisible = false;
        } else {
            isBarVisible = true;
        }
        // The bar image is loaded once, and only when a visible bar needs it.
        if (hasScrollBar && isBarVisible && imgScrollBar == null) {
            imgScrollBar = ImagesUtil.createImage(R.drawable.scroll_bar);
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setUpdateY(int updateY) {
        this.updateY = updateY;
    }

    public void updateOffset(int off) {
        this.offset = off;
    }
}
