/*
 * Shows one speaker's chat messages one at a time in a speech bubble. addQueue appends text and
 * makes the bubble visible. doing releases the next queued message once more than MAX_TIME has
 * passed, and hides the bubble when the queue is empty. speak wraps the text and sizes the bubble,
 * and draw paints box, fill, tail and text only while visible.
 */
package com.evrabex.game.room.chat;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import java.util.LinkedList;

import javax.microedition.lcdui.Graphics;

public class RoomSender {

    protected int senderID;

    protected MultiText mt;

    protected LinkedList<String> wordQueue;

    protected Rectangle rect;

    /**
     * Time the last message was shown; starting at 0 makes the first doing after addQueue show a
     * message at once.
     */
    protected long lastTime;

    /**
     * Bottom edge of the bubble; speak grows the bubble upward from here.
     */
    protected int sy;

    protected boolean isLeft;

    protected Boxes boxes;

    protected String channelString;

    protected boolean visible;

    public static final long MAX_TIME = 3 * 1000;

    public RoomSender(int id, int x, int y, boolean isleft) {
        this.isLeft = isleft;
        rect = new Rectangle();
        rect.w = 280;
        rect.x = x;
        sy = y;
        wordQueue = new LinkedList<String>();
        senderID = id;
        boxes = new Boxes();
        Boxes.loadDialog();
    }

    public void addQueue(String word) {
        wordQueue.add(word);
        visible = true;
    }

    public void clean() {

    }

    public void doing() {
        // Each message stays up for more than 3000 ms before the next one replaces it, and the
        // bubble hides only after the last message has had its full time.
        if (visible&&System.currentTimeMillis() - lastTime > MAX_TIME) {
            if (wordQueue.isEmpty()) {
                visible = false;
            } else {
                speak(wordQueue.getFirst());
                wordQueue.removeFirst();
                lastTime = System.currentTimeMillis();
            }
        }
    }

    public void draw(Graphics g) {
        if(visible){
        boxes.draw(g, (byte) 4, rect.x, rect.y, rect.w, rect.h);

        // bg
        HighGraphics.drawFillImage(g, Boxes.imgBoxDialog, rect.x + 36, rect.y + 33, rect.w - 72, rect.h - 66, 89, 98,
                15, 16);

        // Puts the tail 40 px from the left edge, or 80 px from the right edge, with a different
        // transform value for each side.
        int tx = isLeft ? 40 : rect.w - 80;
        int transform = isLeft ? 2 : 0;
        HighGraphics.drawImageRotate(g, Boxes.imgBoxDialog, rect.x + tx, rect.y + rect.h - 33, 48, 61, 18, 82, transform);

        HighGraphics.clipGame(g);

        // mt
        mt.draw(g, rect.x + 10, rect.y + 10, 0, mt.getLineCount(), SimpleUtil.SMALL_FONT_HEIGHT, 0);

        }
    }

    public int getSenderID() {
        return senderID;
    }

    public boolean isNext() {
        return System.currentTimeMillis() - lastTime > 1000;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public void speak(String s) {
        int minHeight = 80;
        // Wraps at rect.w - 20 = 260 px, which leaves room for the 10 px inset that draw uses.
        mt = MultiText.parse(s, SimpleUtil.SMALL_FONT, rect.w - 20);
        int h = mt.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT + 20;
        // Height is line count times font height plus 20, with a floor of 80. For example, if that
        // comes to 60, the bubble is 80 tall and rect.y becomes sy - 80.
        if (h < minHeight)
            h = minHeight;
        rect.y = sy - h;
        rect.h = h;
        Debug.i("Roomsender.speak=="+s);
    }

}
