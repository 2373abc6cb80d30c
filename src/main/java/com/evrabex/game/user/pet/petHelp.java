/*
 * A help pop-up that joins the given strings into one text, wraps it and shows it in a scrollable
 * list under a title, with one confirm button. The box is centred on the point (400, 240). The
 * list shows one row per wrapped line. The button's layout event triggers destroy, which releases
 * the images, list and frame. Pointer events go to both the list and the button layout.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class petHelp extends PopBox implements IListDrawLine, IAbsoluteLayoutItem, IEventCallback {

    /**
     * Loaded by field initialisers, before the constructor body runs; destroy recycles all three.
     */
    private Image btn_4t_b = ImagesUtil.createImage(R.drawable.btn_4t_b);
    private Image btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
    private Image reg_line = ImagesUtil.createImage(R.drawable.reg_line);

    private Rectangle rect;
    private MultiText mt;
    private RectList list;
    private ButtonLayout btnLayout;

    public petHelp(String[] appendText) {
        this.rectW = 500;
        this.rectH = 300;
        // Centres the box on (400, 240): rectX = 400 - 250 = 150 and rectY = 240 - 150 = 90.
        this.rectX = 400 - this.rectW / 2;
        this.rectY = 240 - this.rectH / 2;
        rect = new Rectangle(this.rectX, this.rectY, this.rectW, this.rectH);

        boxes.loadBoxPop();
        boxes.loadBoxPop2();

        // Strings are joined with no separator. An empty array gives empty text and a list with
        // zero rows.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < appendText.length; i++) {
            sb.append(appendText[i]);
        }
        // Wraps at 450 px, the box width less 50.
        mt = MultiText.parse(sb + "", SimpleUtil.SMALL_FONT, rect.w - 50);
        // The list area is x 150, y 130, width 460 and height 200, with one SMALL_FONT_HEIGHT row
        // per wrapped line.
        list = new RectList(rect.x, rect.y + 40, rect.w - 40, rect.h - 100, mt.getLineCount(), SimpleUtil.SMALL_FONT_HEIGHT);
        list.setListDrawLine(this);

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // The button is centred on x 400 with its top 50 px above the box bottom (y 340). Its
        // height is half the image, since drawLayoutItem takes the lower half when focused.
        btnLayout.addItem(400 - btn_4t_b.getWidth() / 2, rect.y + rect.h - 50, btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
    }

    @Override
    public void destroy() {
        super.destroy();
        btn_4t_b.recycle();
        btn_4t_b = null;
        btn_bg_4t_1.recycle();
        btn_bg_4t_1 = null;
        reg_line.recycle();
        reg_line = null;
        list.destroy();
        boxes.destroyBoxPop2();
    }

    @Override
    public void doing() {
        list.doing();
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        String str = Strings.getString(R.string.pet_Help);
        // The title is centred horizontally and 20 px below the box top.
        HighGraphics.drawString(g, str, rect.x + rect.w / 2, rect.y + 20, Graphics.HCENTER | Graphics.VCENTER, 0xF2F8);
        list.draw(g);
    }

    @Override
    protected void drawBackground(Graphics g) {
        boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
        btnLayout.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        // The label's top is placed so SMALL_FONT text sits vertically centred in the button.
        HighGraphics.drawImage(g, btn_bg_4t_1, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
        HighGraphics.drawImage(g, btn_4t_b, x, y, 0, focus ? h : 0, w, h);
        HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0xFFFFFF);
    }

    @Override
    public void drawLine(Graphics g, int line, int x, int y, boolean focus) {
        // Each wrapped line is drawn 10 px right and 5 px below its row origin.
        mt.drawLine(g, line, x + 10, y + 5, 0xFFFFFF);
    }

    @Override
    public void eventCallback(EventResult eventResult, Object o) {
        if (o == btnLayout) {
            // Event 0 from the only button destroys the box.
            if (eventResult.event == 0) {
                destroy();
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        list.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        list.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        list.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

}
