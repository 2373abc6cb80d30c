/*
 * Shows a pop-up box with seven reward rows, each holding two clickable item slots. Each slot's
 * icon, name and count come from the podium handler's login gift list. The constructor loads
 * images and box sets, fixes the box rectangle, then has init register one close button and
 * fourteen slot buttons on a ButtonLayout. That layout draws each button through drawLayoutItem
 * and reports clicks through eventCallback. A slot click opens an ItemInfoBox for the matching
 * gift, and while one is open further slot clicks are ignored. destroy recycles the three images
 * and destroys the three box sets the constructor loaded.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AllLoginAwardItem extends PopBox implements IAbsoluteLayoutItem, IEventCallback {

    /**
     * Full-screen button layout whose ids follow the order init adds buttons: the switches treat 0
     * as close and 1–14 as the slots, two per row.
     */
    private ButtonLayout btnLayout;

    private Image box_close_2;
    private Image ui_hd_lianxu;
    private Image ui_hd_num;

    private Boxes boxes;
    private PodiumHandler podiumHandler;

    /**
     * Detail popup currently shown, or null; the slot click handler uses it as a guard against
     * opening a second one.
     */
    private ItemInfoBox itemInfoBox;

    public AllLoginAwardItem() {
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

        box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
        ui_hd_lianxu = ImagesUtil.createImage(R.drawable.ui_hd_lianxu);
        ui_hd_num = ImagesUtil.createImage(R.drawable.ui_hd_num);
        podiumHandler = ConnPool.getPodiumHandler();
        boxes = new Boxes();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        boxes.loadBoxQ8();

        // init places every button from rectX, rectY and rectW, so the box rectangle has to be set
        // before it runs.
        setBoxRectangle(193, 9, 440, 460);
        init();
    }

    /**
     * Draws the background and label for a row index from 0 to 6. Even rows get a box style 1
     * panel and the first band of each strip image; odd rows get no panel and the second band. The
     * number cell is read at source x (index+1)*13, so index 2 reads from x 39.
     */
    private void drawItemInfo(Graphics g, int index) {
        boolean read = false;
        if (index % 2 == 0) {
            read = true;
        }
        int x = rectX + 12;
        // Rows sit 62 px apart, starting 13 px inside the box. With rectY 9, row 6 starts at 394
        // and ends at 456, inside the 460-high box.
        int y = rectY + 13 + 62 * index;
        if (read) {
            boxes.draw(g, (byte) 1, x, y, 416, 62);
            HighGraphics.drawImage(g, ui_hd_lianxu, x + 12, y + 20, 0, 0, 83, 23);
            HighGraphics.drawImage(g, ui_hd_num, x + 12 + 40, y + 20 + 2, (index + 1) * 13, 0, 13, 16);
        } else {
            HighGraphics.drawImage(g, ui_hd_lianxu, x + 12, y + 20, 0, 23, 83, 23);
            HighGraphics.drawImage(g, ui_hd_num, x + 12 + 40, y + 20 + 2, (index + 1) * 13, 16, 13, 16);
        }
    }

    private void init() {
        // The close button sits half over the right edge and is half the sheet wide, because
        // drawLayoutItem shows only one of its two 35-px frames.
        btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY,
                box_close_2.getWidth() / 2, box_close_2.getHeight());
        for (int i = 0; i < 7; ++i) {
            int x = rectX + 12;
            int y = rectY + 13 + 62 * i;
            // Slot buttons are 53 px square and sit 104 and 258 px into the row; with rectX 193,
            // row 0's buttons sit at x 309 and 463.
            btnLayout.addItem(x + 104, y + 5, 53, 53);
            btnLayout.addItem(x + 258, y + 5, 53, 53);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Images are set to null after recycling, so draw must not run after destroy.
        box_close_2.recycle();
        box_close_2 = null;
        ui_hd_lianxu.recycle();
        ui_hd_lianxu = null;
        ui_hd_num.recycle();
        ui_hd_num = null;
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        boxes.destroyBoxQ8();
        btnLayout.removeALl();
    }

    @Override
    public void doing() {
    }

    @Override
    public void draw(Graphics g) {
        // The frame is drawn first, then the row panels, then the buttons on top.
        drawInfo(g, rectX, rectY, rectW, rectH);
        for (int i = 0; i < 7; ++i) {
            drawItemInfo(g, i);
        }
        btnLayout.draw(g);
    }

    /**
     * Draws an outer frame in box style 54 and an inner panel in style 56, inset 7 px sideways and
     * 8 px vertically. For example, 440×460 at (193,9) gives an inner panel of 426×444 at
     * (200,17).
     */
    public void drawInfo(Graphics g, int x, int y, int w, int h) {
        boxes.draw(g, (byte) 54, x, y, w, h);
        boxes.draw(g, (byte) 56, x + 7,
                y + 8, w - 14, h - 16);
    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
                               boolean focused) {
        // Slot ids 1–14 read gift list entries 0–13, so the list needs at least 14 entries while
        // this box is drawn.
        int index = id - 1;
        switch (id) {
            case 0: //关闭
                // The frame depends on focus: source x 45 when focused, 10 otherwise, anchored
                // top-right just past the button's right edge.
                HighGraphics.drawImage(g, box_close_2, x + w + 2, y,
                        (focused ? 45 : 10), 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
                break;
            // Every slot case draws the same way: the icon centred in the 53-px button, the name
            // beside it and the count centred below. Only the colour differs. Ids 1–2, 5–6, 9–10
            // and 13–14 lie on even rows, which have a panel, and use dark 0x212d69; the other ids
            // lie on odd rows and use white.
            case 1:
            case 2:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getDi().draw(g, x + 26, y + 26, Graphics.HCENTER | Graphics.VCENTER, true);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getName(), x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getCount() + "", x + 104, y + 35, Graphics.HCENTER | Graphics.VCENTER, 0x212d69);
                // The font is switched back to SMALL_FONT at the end of every slot case.
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 3:
            case 4:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getDi().draw(g, x + 26, y + 26, Graphics.HCENTER | Graphics.VCENTER, true);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getName(), x + 56, y + 15, 0xffffff);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getCount() + "", x + 104, y + 35, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 5:
            case 6:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getDi().draw(g, x + 26, y + 26, Graphics.HCENTER | Graphics.VCENTER, true);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getName(), x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getCount() + "", x + 104, y + 35, Graphics.HCENTER | Graphics.VCENTER, 0x212d69);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 7:
            case 8:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getDi().draw(g, x + 26, y + 26, Graphics.HCENTER | Graphics.VCENTER, true);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getName(), x + 56, y + 15, 0xffffff);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getCount() + "", x + 104, y + 35, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 9:
            case 10:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getDi().draw(g, x + 26, y + 26, Graphics.HCENTER | Graphics.VCENTER, true);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getName(), x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getCount() + "", x + 104, y + 35, Graphics.HCENTER | Graphics.VCENTER, 0x212d69);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 11:
            case 12:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getDi().draw(g, x + 26, y + 26, Graphics.HCENTER | Graphics.VCENTER, true);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getName(), x + 56, y + 15, 0xffffff);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getCount() + "", x + 104, y + 35, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 13:
            case 14:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getDi().draw(g, x + 26, y + 26, Graphics.HCENTER | Graphics.VCENTER, true);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getName(), x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(g, podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem.getItemBase().getCount() + "", x + 104, y + 35, Graphics.HCENTER | Graphics.VCENTER, 0x212d69);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;

        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object source) {
        if (source == btnLayout) {
            final int value = eventResult.value;
            // Only event 0 from the layout is handled, and its value is the button id.
            switch (eventResult.event) {
                case 0: {
                    switch (value) {
                        case 0:
                            closeBox();
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            // While a detail popup is referenced, further slot clicks do nothing.
                            if (itemInfoBox == null) {
                                int index = value - 1;
                                itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(index).giftItem, eventCallback);
                                itemInfoBox.init((byte) 0);
                                activity.show(new TipActivity(itemInfoBox, eventCallback));
                            }
                            break;
                    }
                }
                break;
            }
        } else if (source == itemInfoBox) {
            // A callback coming from the detail popup clears the guard so the next slot click can
            // open a new one.
            itemInfoBox = null;
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The buttons see a press before PopBox does; on release PopBox goes first.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }
}
