/*
 * Builds and runs a wedding screen that shows a slideable list of images, a cycling line of system
 * text and a text input with two buttons. The constructor loads images and box frames, lays out a
 * UIEditor page, two buttons and an input box, then calls reqShowLove() on the wedding handler.
 * Each frame, draw() lets the UIEditor paint its widgets through drawUIEditor(), then the slide
 * tab, the buttons and the input. Pointer input goes to the slide tab, if built, and then to the
 * buttons, whose events return to eventCallback(). The list, the texts and the current text index
 * live on the wedding handler, not on this control.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.marry.WeddingPo;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.SlideTab;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowLove extends Control implements IListDrawLine, IListDownloadMore, IDrawUIEditor, IEventCallback {
    protected SlideTab mSlideTab;
    private IAbsoluteLayoutItem baseItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isFocus) {

        }
    };

    /**
     * Paints the two buttons from sprite sheets cut in halves, with focus picking which half; the
     * cases match the order items are added in the constructor.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isFocus) {
            switch (index) {
                case 0:
                    // The item width equals skipround1's width, so for a 120 px sheet focus crops
                    // from source x 60 and the unfocused state from x 0, each 60 px wide.
                    HighGraphics.drawImage(g, skipround1, x, y, isFocus ? w / 2 : 0, 0, w / 2, h);
                    HighGraphics.drawImage(g, ui_xea_xtwz, x, y, isFocus ? ui_xea_xtwz.getWidth() / 2 : 0, 0, ui_xea_xtwz.getWidth() / 2, ui_xea_xtwz.getHeight());
                    break;
                case 1:
                    // This sheet is split vertically: focus shows the top half (source y 0) and
                    // the unfocused state the bottom half, drawn 5 px above the slot.
                    HighGraphics.drawImage(g, ui_ea_xan, x, y - 5, 0, isFocus ? 0 : ui_ea_xan.getHeight() / 2, ui_ea_xan.getWidth(), ui_ea_xan.getHeight() / 2);
                    if (Region.isTW()) {
                        // For this region the label sheet is split left and right, so focus picks
                        // by x; the else branch crops by y and by half the width.
                        HighGraphics.drawImage(g, ui_ea_xea, x + 25, y + 27, isFocus ? 0 : ui_ea_xea.getWidth() / 2, 0, ui_ea_xea.getWidth() / 2, ui_ea_xea.getHeight());
                    } else {
                        HighGraphics.drawImage(g, ui_ea_xea, x + 25, y + 27, 0, isFocus ? 0 : ui_ea_xea.getHeight() / 2, ui_ea_xea.getWidth() / 2, ui_ea_xea.getHeight() / 2);
                    }
                    break;
            }
        }
    };

    private Activity activity;
    private Boxes boxes;
    private Image ui_ea_btd;
    private Image ui_xea_ditu;
    private Image ui_xea_xea;
    private Image ui_xea_xtwz;
    private Image room_role_bottom_bg;
    private Image ui_cw_xxx;
    private Image ui_ea_xan;
    private Image ui_ea_xea;
    private Image loading_ani_bg;
    private Image skipround1;
    private UIEditor uiEditor;
    ButtonLayout btnLayout;
    private EditTextShow editText;
    /**
     * Slide position sent with the submit button; it keeps its last value, 0 at first, when the
     * tab has no current item, and the byte cast wraps positions above 127.
     */
    private byte index;
    private byte indexTxt;


    public ShowLove(Activity p) {
        activity = p;
        boxes = new Boxes();
        boxes.loadBoxImg21();
        boxes.loadBoxPop();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        indexTxt = 0;
        ui_ea_btd = ImagesUtil.createImage(R.drawable.ui_ea_btd);
        ui_xea_ditu = ImagesUtil.createImage(R.drawable.ui_xea_ditu);
        ui_xea_xea = ImagesUtil.createImage(R.drawable.ui_xea_xea);
        ui_xea_xtwz = ImagesUtil.createImage(R.drawable.ui_xea_xtwz);
        room_role_bottom_bg = ImagesUtil.createImage(R.drawable.room_role_bottom_bg);
        ui_cw_xxx = ImagesUtil.createImage(R.drawable.ui_cw_xxx);
        ui_ea_xan = ImagesUtil.createImage(R.drawable.ui_ea_xan);
        ui_ea_xea = ImagesUtil.createImage(R.drawable.ui_ea_xea);
        loading_ani_bg = ImagesUtil.createImage(R.drawable.ui_xea_chat);
        skipround1 = ImagesUtil.createImage(R.drawable.skipround1);

        uiEditor = new UIEditor("/marry/love", this);
        uiEditor.initImages(new Image[]{ui_ea_btd, ui_xea_ditu, ui_xea_xea, ui_xea_xtwz, room_role_bottom_bg, ui_cw_xxx});

        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setIEventCallback(this);
        // Buttons sit at fixed coordinates on a full-screen layout; the first added becomes index
        // 0 and the second index 1.
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.addItem(480, 270, skipround1.getWidth(), skipround1.getHeight());
        btnLayout.addItem(570, 280, ui_ea_xan.getWidth(), ui_ea_xan.getHeight());

        // The input takes widget 6's rectangle, the same spot where drawUIEditor paints
        // loading_ani_bg, and its fully transparent background lets that image show through; 48 is
        // Android's Gravity.TOP.
        editText = new EditTextShow("", uiEditor.getRectWidget(6).getRectangle(), 20, true, SimpleUtil.SSMALL_FONT);
        editText.setTextColor(0xff00F2F8);
        editText.setBackGroundColor(0x00000000);
        editText.setGravity(48);
        // Issued last, after every field that draw() uses has been set.
        ConnPool.getWeddingHandler().reqShowLove();
    }

    private void specialDraw(WeddingPo po, int index, int type, Graphics g, boolean isSelect) {

    }

    @Override
    public void destroy() {
        ui_ea_btd.recycle();
        ui_ea_btd = null;
        ui_xea_ditu.recycle();
        ui_xea_ditu = null;
        ui_xea_xea.recycle();
        ui_xea_xea = null;
        ui_xea_xtwz.recycle();
        ui_xea_xtwz = null;
        room_role_bottom_bg.recycle();
        room_role_bottom_bg = null;
        ui_cw_xxx.recycle();
        ui_cw_xxx = null;
        skipround1.recycle();
        skipround1 = null;
        ui_ea_xan.recycle();
        ui_ea_xan = null;
        ui_ea_xea.recycle();
        ui_ea_xea = null;
        loading_ani_bg.recycle();
        loading_ani_bg = null;
        boxes.destroyBoxImg21();
        boxes.destroyBoxQ4();
        boxes.destroyBoxPop();
        boxes.destroyBoxPop2();
        editText.destroy();
        editText = null;
    }

    @Override
    public void doing() {
        if (mSlideTab != null) {
            mSlideTab.doing();
        }
        if (!editText.isFocus() || !editText.isVisible()) {
            editText.resume();
            editText.setFocus(true);
        }
    }

    @Override
    public void downloadMoreList() {
    }

    @Override
    public void downloadFinish() {
    }

    @Override
    public void draw(Graphics g) {
        uiEditor.draw(g);
        if (mSlideTab != null) {
            mSlideTab.draw(g);
        }
        btnLayout.draw(g);
        editText.draw(g);

    }

    @Override
    public void drawLine(Graphics g, int index, int x, int y, boolean isSelect) {
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        switch (id) {
            case 0:
                // Create the slide tab lazily once the love list has arrived
                if (mSlideTab == null) {
                    if (ConnPool.getWeddingHandler().showLoveList != null && ConnPool.getWeddingHandler().showLoveList.size() > 0) {
                        mSlideTab = new SlideTab(0, new Rectangle(x, y, w, h), new IAbsoluteLayoutItem() {
                            @Override
                            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isFocus) {
                                if (ConnPool.getWeddingHandler().showLoveList.get(index).showImg != null && ConnPool.getWeddingHandler().showLoveList.get(index).showImg.getImg() != null) {
                                    Canvas canvas = g.getCanvas();
                                    canvas.save();
                                    canvas.scale(0.9f, 1);
                                    // Centres the image in its cell and shifts it 33 px right; the
                                    // 0.9 horizontal scale also scales the coordinates, so with x
                                    // 0, a 200 px cell and a 100 px image the point 83 lands at
                                    // about 75. save and restore keep the scale from reaching
                                    // later drawing.
                                    HighGraphics.drawImage(g, ConnPool.getWeddingHandler().showLoveList.get(index).showImg.getImg(), (w - ConnPool.getWeddingHandler().showLoveList.get(index).showImg.getImg().getWidth()) / 2 + x + 33, (h - ConnPool.getWeddingHandler().showLoveList.get(index).showImg.getImg().getHeight()) / 2 + y);
                                    canvas.restore();
                                }
                            }
                        });
                        // The count is set once, from the list size at creation; entries added
                        // later are not counted because the tab is never rebuilt.
                        mSlideTab.resumeCount(ConnPool.getWeddingHandler().showLoveList.size());
                        // eventCallback() handles only the button layout, so events from the tab
                        // are ignored.
                        mSlideTab.setCallback(this);
                    }
                }
                boxes.draw(g, (byte) 46, x, y, w, h);
                break;
            case 1:
                boxes.draw(g, (byte) 46, x, y, w, h);
                break;
            case 2:
                // Dims the whole screen with half-transparent black before drawing this widget's
                // frame.
                UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x000000, 0x7f);
                boxes.draw(g, (byte) 54, x, y, w, h);
                break;
            case 5:
                boxes.draw(g, (byte) 56, x, y, w, h);
                // Draws the current system text only while the index is inside the array, which
                // guards against a shortened array.
                if (ConnPool.getWeddingHandler().loveSystemTxt != null && ConnPool.getWeddingHandler().loveSystemTxt.length > ConnPool.getWeddingHandler().systemTxtindex) {
                    HighGraphics.drawString(g, ConnPool.getWeddingHandler().loveSystemTxt[ConnPool.getWeddingHandler().systemTxtindex], x + 10, y + 10, 0x34C5CA);
                }
                break;
            case 6:
                HighGraphics.drawImage(g, loading_ani_bg, x, y);
                break;
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (mSlideTab != null) {
            mSlideTab.pointerDragged(x, y);
        }
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        if (mSlideTab != null) {
            mSlideTab.pointerPressed(x, y);
        }
        btnLayout.pointerPressed(x, y);
        return true;
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (mSlideTab != null) {
            mSlideTab.pointerReleased(x, y);
        }
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            switch (result.value) {
                case 0:
                    // Cycle to the next system text, wrapping around
                    if (ConnPool.getWeddingHandler().loveSystemTxt != null) {
                        // Wraps around: with three texts, index 2 goes back to 0 and index 0 goes
                        // to 1. An empty array makes the length test -1, so the index is reset to
                        // 0.
                        if (ConnPool.getWeddingHandler().systemTxtindex >= ConnPool.getWeddingHandler().loveSystemTxt.length - 1) {
                            ConnPool.getWeddingHandler().systemTxtindex = 0;
                        } else {
                            ConnPool.getWeddingHandler().systemTxtindex += 1;
                        }
                    }
                    break;
                case 1:
                    // A negative current index means no selection, so the previous value is kept.
                    if (mSlideTab != null && mSlideTab.getCurIndex() >= 0) {
                        index = (byte) mSlideTab.getCurIndex();
                    }
                    // Sends the chosen slide position, the shown text index (cast to a byte) and
                    // the typed string.
                    ConnPool.getWeddingHandler().reqShowLove(index, (byte) ConnPool.getWeddingHandler().systemTxtindex, editText.getInputStr());
                    break;
            }
        }
    }

    public void setEventCallback(IEventCallback callback) {
        // Stores into the eventCallback field inherited from Control.
        eventCallback = callback;
    }

}
