/*
 * A singleton chat log for battles. Added messages go into a Messages list, and updateMessage
 * works out destY from the total height of the showable messages. doing() then walks the scroll
 * offset ry toward destY in 2 px steps while startMove is set, and two arrow buttons jump both ry
 * and the list by two line heights. draw paints a box background, then a ClipRect whose callback
 * clips to drawRect for the text and draws the buttons unclipped. Pointer input goes to the arrow
 * buttons first, else to the list shifted up 74 px; clear() frees resources and drops the
 * singleton.
 */
package com.evrabex.game.battle;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Messages;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.IClipRectDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleMessage implements IClipRectDraw {

    public Messages msg;
    private static BattleMessage instance;
    private boolean visible;

    private final static int MAX_SIZE = 500;
    public final static int ME_COLOR = 0xffff33;

    private Boxes boxes;
    private Image b_btn1;

    private Rectangle rectangle;
    private Rectangle drawRect;
    private IAbsoluteLayoutItem btnItem;
    private IEventCallback btnCallback;
    private Button btnLayout;
    private int ry;
    private int destY;

    private ClipRect clipRect;

    private BattleMessage() {

        // Items are twice the image width and one image height, so w/2 by h/2 is the full image
        // width and half its height: b_btn1 holds two stacked states, with the top half used when
        // flag is set. Item 2 has no case, so nothing is drawn for it.
        btnItem = new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean flag) {
                switch (index) {
                    case 0:
                        HighGraphics.drawImage(g, b_btn1, x + w, -1,
                                0, flag ? 0 : h / 2, w / 2, h / 2, 8);
                        break;
                    case 1:
                        HighGraphics.drawImageRotate(g, b_btn1, x + w / 2, h / 2 + y - 75, w / 2, h / 2,
                                0, flag ? 0 : h / 2, 3);
                        break;
                }
            }
        };
        btnCallback = new IEventCallback() {
            @Override
            public void eventCallback(EventResult eventResult, Object target) {
                // Value 0 raises ry by two line heights, capped at 0, and moves the list the same
                // way; either arrow clears startMove so the automatic easing stops. The list moves
                // even when ry is already at its limit.
                switch (eventResult.value) {
                    case 0:
                        if (ry < 0) {
                            startMove = false;
                            ry += (Message.lineHeight * 2);
                            if (ry > 0) {
                                ry = 0;
                            }
                        }
                        msg.move(Message.lineHeight * 2);
                        break;
                    case 1:
                        // Value 1 lowers ry by two line heights, but never below destY.
                        if (ry != destY) {
                            startMove = false;
                            ry -= (Message.lineHeight * 2);
                            if (ry < destY) {
                                ry = destY;
                            }
                        }
                        msg.move(-Message.lineHeight * 2);
                        break;
                }
            }
        };
        // Messages gets its own Rectangle with the same values, so updatePosition moving drawRect
        // does not move the list's rectangle.
        drawRect = new Rectangle(0, -4, 307, Message.lineHeight * 5 + 5);
        msg = new Messages(new Rectangle(0, -4, 307, Message.lineHeight * 5 + 5));
        boxes = new Boxes();
        boxes.loadChat1();

        b_btn1 = ImagesUtil.createImage(R.drawable.b_btn1);
        btnLayout = new Button(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(btnCallback);
        // Both arrows sit at the right edge, 5 px in: the first 79 px below drawRect's top, the
        // second ending 76 px below its bottom. The third item sits 80 px above and is skipped by
        // the pointer methods.
        btnLayout.addItem(drawRect.x + drawRect.w - 2 * b_btn1.getWidth() - 5, drawRect.y + 79,
                b_btn1.getWidth() * 2, b_btn1.getHeight());
        btnLayout.addItem(drawRect.x + drawRect.w - 2 * b_btn1.getWidth() - 5, drawRect.y + drawRect.h
                - b_btn1.getHeight() + 76, b_btn1.getWidth() * 2, b_btn1.getHeight());
        btnLayout.addItem(drawRect.x + 150, drawRect.y - 80, b_btn1.getWidth() * 2, b_btn1.getHeight());
        visible = true;

        // Clip area for ClipRect, starting at screen y 74; this matches the 74 px shift used for
        // list hit tests.
        rectangle = new Rectangle(0,74,307, Message.lineHeight * 5-5);
        clipRect = new ClipRect(rectangle, this);
        msg.showVoiceState = 1;
    }

    public static BattleMessage getInstance() {
        if (instance == null) {
            instance = new BattleMessage();
        }
        return instance;
    }

    /**
     * The first message sets ry to the box height so the log starts below the box; this overload
     * skips the enable check and the MAX_SIZE cap.
     */
    public void add(com.evrabex.data.Message message) {
        msg.addMessage(message);
        msg.init();
        if (msg.size() == 1) {
            ry = drawRect.h;
        }
        updateMessage();
    }

    public void add(String message) {
        // The player's own messages get a capitalised first letter, ME_COLOR and state 8.
        add(SimpleUtil.capitalizeToFristLetter(message), ME_COLOR, (byte)8);
    }

    public void add(String message, int color, byte state) {
        add(message, color, 0, state);
    }

    
    private boolean enable;
    public void setEnable(boolean b){
    	enable = b;
    }

    public void add(String message, int color, int bgColor, byte state) {
        // enable starts false, so messages added this way are dropped until setEnable(true).
        if(enable){
        Message m = new Message(message, color, state);
        msg.addMessage(m);
        msg.init();
        if (msg.size() == 1) {
            ry = drawRect.h;
        }
        // Only one message is added per call, so removing the oldest keeps the list at 500; the
        // 501st add drops index 0.
        if (msg.size() > MAX_SIZE) {
            msg.remove(0);
        }
        updateMessage();
        }
    }

    public void clear() {
        msg.clear();
        Message.width = 668;
        if (b_btn1 != null) {
            b_btn1.recycle();
            b_btn1 = null;
        }
        if(clipRect != null){
            clipRect.destroy();
            clipRect = null;
        }
        boxes.destroyChat1();
        btnLayout.removeALl();
        // Dropping the singleton makes the next getInstance build a fresh log and reload its
        // images; this object is unusable afterwards because b_btn1 and the boxes are gone.
        instance = null;
    }

    private final byte SPEED = 2;

    public void doing() {
        // Example: one 30 px message gives destY = drawRect.h - 30, and ry falls from drawRect.h
        // to it in 15 ticks.
        if (visible && msg.size() > 0 && ry > destY && startMove) {
            ry -= SPEED;
            if (ry <= destY) {
                ry = destY;
                startMove = false;
            }
        }
    }

    public void draw(Graphics g) {
        // Nothing is drawn while the guide is active, even if messages exist.
        if (!visible || msg.size() <= 0 || Guide.getInstance().isEnable()) {
            return;
        }
        // The box uses drawRect's x, width and height but a fixed y of 70, so updatePosition does
        // not move it.
        boxes.draw(g, (byte) 44, drawRect.x, 70, drawRect.w, drawRect.h);
        if(clipRect != null){
            clipRect.draw(g);
        }
    }

    @Override
    public void drawClipRect(Graphics g, int x, int y, int w, int h) {
        Canvas canvas = g.getCanvas();
        // save/restore confines the clip to the message text; Canvas.clipRect takes left, top,
        // right, bottom, so the text is inset 5 px on each side.
        canvas.save();
        canvas.clipRect(drawRect.x+5, drawRect.y, drawRect.getRight()-5, drawRect.getBottom());
        g.setFont(SimpleUtil.SMALL_FONT);
        msg.draw(g);
        canvas.restore();
        // Drawn after restore, so the arrows are not cut by the text clip.
        btnLayout.draw(g);
    }

    private boolean startMove;

    private class Message extends com.evrabex.data.Message {

        public Message(String message, int color, byte style) {
            super(style, 0, "", message, 299 - 9, 0);
        }
    }

    private class Button extends ButtonLayout {

        public Button(ILayoutBackground layoutBackground, IAbsoluteLayoutItem o) {
            super(layoutBackground, o);
        }

        /**
         * Moves every item rectangle by i, keeping the buttons aligned when updatePosition shifts
         * drawRect.
         */
        public void updateY(int i) {
            for (int index = 0; index < array.size(); index++) {
                ((Rectangle) array.elementAt(index)).y += i;
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean pointerDragged(int x, int y) {
        boolean isIn = false;
        // Only arrows 0 and 1 take input, and a true result means an arrow was hit. List hits use
        // y - 74 because the list's rectangle starts at -4, not at the on-screen 70.
        if (Rectangle.isIn(x, y, btnLayout.getRectangle(0)) || Rectangle.isIn(x, y, btnLayout.getRectangle(1))) {
            isIn = true;
            btnLayout.pointerDragged(x, y);
        } else if (Rectangle.isIn(x, y - 74, msg.getRect())) {
            msg.pointerDragged(x, y-74);
        }
        return isIn;
    }

    public boolean pointerPressed(int x, int y) {
        boolean isIn = false;
        if (Rectangle.isIn(x, y, btnLayout.getRectangle(0)) || Rectangle.isIn(x, y, btnLayout.getRectangle(1))) {
            isIn = true;
            btnLayout.pointerPressed(x, y);
        } else if (Rectangle.isIn(x, y - 74, msg.getRect())) {
            msg.pointerPressed(x, y - 74);
        }
        return isIn;
    }

    public boolean pointerReleased(int x, int y) {
        boolean isIn = false;
        if (Rectangle.isIn(x, y, btnLayout.getRectangle(0)) || Rectangle.isIn(x, y, btnLayout.getRectangle(1))) {
            isIn = true;
            btnLayout.pointerReleased(x, y);
        } else if (Rectangle.isIn(x, y - 74, msg.getRect())) {
            msg.pointerReleased(x, y - 74);
        }
        return isIn;
    }

    public void showVoiceMessages() {
        if (msg.showVoiceState == 0) {
            msg.showVoiceState = 1;
        } else {
            msg.showVoiceState = 0;
        }
    }

    /**
     * Shifts the box and buttons by 200 px; a down call followed by an up call returns them to
     * where they were.
     */
    public void updatePosition(boolean down) {
        if (down) {
            drawRect.y += moveHeight;
            btnLayout.updateY(moveHeight);
        } else {
            drawRect.y -= moveHeight;
            btnLayout.updateY(-moveHeight);
        }
    }

    private int moveHeight = 200;

    /**
     * Only messages that canShow accepts count, so the target depends on the current voice
     * setting.
     */
    public void updateMessage() {
        int sumHeight = 0;
        for (int index = 0; index < msg.size(); index++) {
            com.evrabex.data.Message m = msg.getByIndex(index);
            if (msg.canShow(m)) {
                sumHeight += m.getMsgHeight();
            }
        }
        // The content's bottom lines up with the box's bottom; if drawRect.h is 105 and the shown
        // messages total 150, destY is -45, and it is positive while the content is shorter than
        // the box.
        destY = drawRect.h - sumHeight;
        startMove = true;
    }
}
