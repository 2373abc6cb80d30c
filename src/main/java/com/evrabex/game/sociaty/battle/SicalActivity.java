/*
 * Shows the guild activity text in a popup box. The constructor asks the shared SociatyHandler for
 * the text; doing() polls until it arrives, then parses it once into a MultiText wrapped at 505
 * pixels and sizes the RectList to its line count. The RectList then calls drawLine for each line
 * it shows. The close button is the only button.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SicalActivity extends InfoBox implements IListDrawLine {

    private MultiText text;
    private Image imgBgTop = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
    private Image box_close = ImagesUtil.createImage(R.drawable.box_close);
    private SociatyHandler socialtyHandler;
    RectList rectList;

    public SicalActivity() {
        boxes.loadBoxImg24();
        btnLayout.setIEventCallback(this);
        init((byte) 0);
        socialtyHandler = ConnPool.getSociatyHandler();
        socialtyHandler.reqSocialtyActivity();
        // The list is placed from rectX and rectY, so it is built after init.
        rectList = new RectList(rectX + 40, rectY + 65, 480, 308, 0, SimpleUtil.SMALL_FONT_HEIGHT, true);
        rectList.setListDrawLine(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (imgBgTop != null) {
            imgBgTop.recycle();
            imgBgTop = null;
            box_close.recycle();
            box_close = null;
            boxes.destroyBoxImg24();
        }
        if (text != null) {
            text.dispose();
            text = null;
        }
        rectList.destroy();
    }

    @Override
    public void doing() {
        // The null check on text makes parsing happen once; until the reply arrives the list stays
        // empty.
        if (socialtyHandler.socialtyActivity != null && text == null) {
            text = MultiText.parse(socialtyHandler.socialtyActivity, SimpleUtil.SMALL_FONT, 505);
            rectList.resumeCount(text.getLineCount());
        }
        rectList.doing();
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 49, rectX + 4, rectY + 35, rectW - 8, rectH - 35);
        HighGraphics.drawImage(g, imgBgTop, rectX, rectY);
        btnLayout.draw(g);
        rectList.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int position, int x, int y, int w, int h, boolean touch) {
        int xx = x + w / 2;
        int yy = y + h / 2;
        switch (position) {
            case 0:
                HighGraphics.drawImage(g, box_close, x, y, touch ? w : 0, 0, w, h);
                break;
        }
    }

    @Override
    public void drawLine(Graphics g, int line, int x, int y, boolean cursor) {
        // Only reached for lines counted after text is parsed, and always draws in white.
        text.drawLine(g, line, x, y, 0xffffff);
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        super.eventCallback(result, obj);
        if (obj == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        closeBox();
                        break;
                }
            }
        }
    }

    @Override
    protected void initBtn() {
        // For a close sheet 60 wide with two side-by-side frames, x = 582 - 30 + 15 = 567.
        btnLayout.addItem(rectW - box_close.getWidth() / 2 + 15, 12, box_close.getWidth() / 2, box_close.getHeight());
    }

    @Override
    protected void initRect() {
        rectW = 582;
        rectH = 407;
        // Centres the 582 by 407 box on (400, 240): rectX = 400 - 291 = 109 and rectY = 240 - 203
        // = 37.
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
        btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The box's own result is returned, while the buttons and the list still receive the
        // press.
        boolean is = super.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        return is;
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
    }
}
