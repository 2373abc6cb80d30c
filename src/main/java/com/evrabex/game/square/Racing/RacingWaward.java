/*
 * Shows a pop-up box that lists reward items as a scrollable grid. The items come from the racing
 * handler or the pet handler, depending on the state passed in. The constructor loads images and
 * box skins, adds a close button, and places the grid inside a rectangle taken from widget 2 of
 * the UI editor layout; destroy releases these again. The owner calls doing, draw and the pointer
 * methods, which forward to the button layout and the grid. Their events return through
 * eventCallback, where the close button closes the box and a grid tap opens an info tip for that
 * item.
 */
package com.evrabex.game.square.Racing;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RacingWaward extends PopBox implements IGridDraw, IDrawUIEditor, IDrawImageWidget, IAbsoluteLayoutItem, IEventCallback {
    /**
     * These are compared with the byte passed to the constructor. Any value other than STATE_RACE
     * takes the pet branch, so STATE_PET is never checked itself.
     */
    public static int STATE_RACE = 0;
    public static int STATE_PET = 1;
    /**
     * This holds the same array reference as the handler's treasure info. The grid's cell count
     * and the indexes used in drawGrid and eventCallback all come from its length.
     */
    public ItemValue[] goods;
    private Activity currentActivity;
    private RacingHandler racingHandler;
    private Image imgBtnClose;
    private Image ui_cw_jlnr;
    private Image imgItemSelect;
    private UIEditor uiEditor;
    private ButtonLayout btnLayout;
    private ScrollGrid gridList;
    private PetHandler petHandler;

    public RacingWaward(Activity _parent, byte state) {
        super();
        currentActivity = _parent;
        if (STATE_RACE == state) {
            racingHandler = ConnPool.getRacingHandler();
            goods = racingHandler.RacingTreasureInfo.arrayItemInfo;
        } else {
            petHandler = ConnPool.getPetHandler();
            goods = petHandler.RacingTreasureInfo.arrayItemInfo;
        }
        setBoxRectangle(313, 70, 310, 235);
        imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        ui_cw_jlnr = ImagesUtil.createImage(R.drawable.ui_cw_jlnr);
        imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
        uiEditor = new UIEditor("/ui/petTreasuerAward", this);
        uiEditor.setDrawImageWidget(this);
        uiEditor.initImages(new Image[]{ui_cw_jlnr});
        // Widget 2 of the layout gives the area the grid is placed in. The grid is inset 11 from
        // the left and 20 from the top, and is 50 narrower and 40 shorter.
        Rectangle rectWidget = uiEditor.getRectWidget(2).getRectangle();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // The hit area is half the close image's width and ends exactly at the box's right edge
        // (rectX + rectW), at the box's top.
        btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY, imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());
        gridList = new ScrollGrid(rectWidget.x + 11, rectWidget.y + 20, rectWidget.w - 50, rectWidget.h - 40, goods.length, 62, 3, true);
        gridList.setEventCallback(this);
        gridList.setGridDraw(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        imgBtnClose.recycle();
        imgBtnClose = null;
        ui_cw_jlnr.recycle();
        ui_cw_jlnr = null;
        imgItemSelect.recycle();
        imgItemSelect = null;
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        btnLayout.removeALl();
        gridList.destroy();
    }

    @Override
    public void doing() {
        super.doing();
        gridList.doing();
    }

    @Override
    public void draw(Graphics g) {
        if (!visible) {
            return;
        }
        super.draw(g);
        boxes.draw(g, (byte) 54, 313, 70, 310, 235);
        boxes.draw(g, (byte) 56, 322, 101, 290, 185);
        uiEditor.draw(g);
        btnLayout.draw(g);
        gridList.draw(g);
    }

    @Override
    public void drawGrid(Graphics g, boolean isFocus, int id, int x, int y) {
        // The selection background and the item are both centered 31 past the cell origin, which
        // is half of the 62 given to the grid.
        HighGraphics.drawImage(g, imgItemSelect, x + 31, y + 31, 0, 0, 82, 82, Graphics.VCENTER | Graphics.HCENTER);
        goods[id].draw(g, x + 31, y + 31, true);
    }

    @Override
    public void drawGridBackground(Graphics g, boolean isFocus, int id, int x, int y) {
    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget imageWidget, int id, int index) {
        imageWidget.draw(g, id, index);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isFocus) {
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isFocus ? 45 : 10, 11, 35, 32, 24);
                break;
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        switch (id) {

        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object eventObject) {
        // Event 0 with value 0 from the button layout is the only button added in the constructor,
        // the close button.
        if (eventObject == btnLayout) {
            switch (eventResult.event) {
                case 0:
                    switch (eventResult.value) {
                        case 0:
                            closeBox();
                            break;
                    }
                    break;
            }
        } else if (eventObject == gridList) {
            // A negative value means no cell was hit. Otherwise the value indexes goods, and the
            // item box is shown in a TipActivity that is given this box.
            if (eventResult.value > -1) {
                ItemInfoBox itemInfoBox = new ItemInfoBox(goods[eventResult.value]);
                itemInfoBox.init((byte) 0);
                itemInfoBox.setOnlySelfPress(true);
                activity.show(new TipActivity(itemInfoBox, this));
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (!visible) {
            return;
        }
        btnLayout.pointerDragged(x, y);
        gridList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The children only receive presses while the box is visible, but the returned result is
        // always the superclass's.
        if (visible) {
            btnLayout.pointerPressed(x, y);
            gridList.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // The superclass sees the release even when the box is hidden; the children see it only
        // when visible.
        super.pointerReleased(x, y);
        if (!visible) {
            return;
        }
        btnLayout.pointerReleased(x, y);
        gridList.pointerReleased(x, y);
    }
}
