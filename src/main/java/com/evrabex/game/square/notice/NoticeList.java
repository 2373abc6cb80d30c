/*
 * Shows one tab's notice headlines as a scrollable list and reports the chosen row to its owner.
 * Construction empties the notice list held by the shared AttachHandler and sends a request for
 * the tab index. After that, doing() polls the handler's noticeEnable flag each frame. When the
 * flag is set, it sizes the list to the received notices, selects the first row and fires event 0.
 * Later taps reach eventCallback through the RectList and fire event 0 again only when the
 * selection moves to a different row.
 */
package com.evrabex.game.square.notice;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NoticeList extends Control implements IListDrawLine, IEventCallback {

    private AttachHandler attachHandler;

    /**
     * Tab index sent with every notice request; the constructor narrows it to a byte.
     */
    private byte currIndex;
    /**
     * Row drawn as pressed and last reported to the owner; it stays -1 until the first batch of
     * notices arrives.
     */
    private int pressIndex;

    private RectList rectList;
    private Image n_bg1;

    public NoticeList(int index) {
        currIndex = (byte) index;

        n_bg1 = ImagesUtil.createImage(R.drawable.n_bg1);

        // The list starts with zero rows; doing() sets the real count with resumeCount once the
        // notices are in.
        rectList = new RectList(140, 144, 134, 240, 0, 56);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);

        attachHandler = ConnPool.getAttachHandler();

        init();
    }

    private void init() {
        pressIndex = -1;
        // The notices live in the shared handler rather than in this control, so they are emptied
        // before the new request is sent.
        attachHandler.notices.clear();
        reqNotice();
        WaitingShow.show();
    }

    private void reqNotice() {
        // The flag is cleared before sending, so doing() reacts only once it is set again.
        attachHandler.noticeEnable = false;
        attachHandler.reqNotice(currIndex);
    }

    @Override
    public void destroy() {
        n_bg1.recycle();
        n_bg1 = null;
        rectList.destroy();
    }

    @Override
    public void doing() {
        rectList.doing();

        // This runs once per reply because the flag is reset here. Event 0 with value 0 is fired
        // even when no notices arrived, which leaves the owner to check hasData().
        if (attachHandler.noticeEnable) {
            attachHandler.noticeEnable = false;
            WaitingShow.cancel();
            rectList.resumeCount(attachHandler.notices.size());
            pressIndex = 0;
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(0, pressIndex), this);
            }
        }
    }

    @Override
    public void draw(Graphics graphics) {
        rectList.draw(graphics);
    }

    @Override
    public void drawLine(Graphics graphics, int index, int width, int height, boolean isSel) {
        if (index < attachHandler.notices.size()) {
            graphics.setFont(SimpleUtil.SSMALL_FONT);
            // n_bg1 holds two row backgrounds stacked vertically: the lower half is used for the
            // pressed row, the upper half for the others.
            HighGraphics.drawImage(graphics, n_bg1, width, height, 0,
                    pressIndex == index ? (n_bg1.getHeight() / 2) : 0, n_bg1
                            .getWidth(), n_bg1.getHeight() / 2);
            graphics.setTextBold(true);
            HighGraphics.drawString(graphics, attachHandler.notices.get(index).shortTitle,
                    width + 10, height + 12, pressIndex == index ? 0x4166
                            : 0xFFFFFF);
            graphics.setTextBold(false);
            Canvas canvas = graphics.getCanvas();
            canvas.save();
            // Shrinks the time text to 80% around a point near the row's right edge (row width
            // 134), so its right-aligned anchor stays close to where it was placed; restore()
            // undoes the scale for the rows drawn after it.
            canvas.scale(0.8f, 0.8f, (width + 134 - 10), (height + 35));
            HighGraphics.drawString(graphics, attachHandler.notices.get(index).time,
                    width + 134 - 12, height + 35, Graphics.RIGHT, pressIndex == index ? 0x4166
                            : 0xFFFFFF);
            canvas.restore();
            // Puts the font back to SMALL_FONT for whatever is drawn next.
            graphics.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        if (obj == rectList) {
            if (eventResult.event == 0) {
                // Ignores taps on the row already reported and the -1 that means no selection, so
                // the owner rebuilds its detail panel only on a real change.
                if (pressIndex != rectList.getSelectedIndex() && rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                    if (eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0, pressIndex),
                                this);
                    }
                }
            }
        }
    }

    public boolean hasData() {
        return attachHandler.notices.size() > 0;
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
