/*
 * A pop-up listing pet treasure rewards as a scrolling grid of item icons inside a framed box,
 * with a close button. The item array comes from the pet network handler's drop info once, at
 * construction, and it fixes the grid's cell count. Tapping a cell opens an item detail box in a
 * tip activity. Tapping the close button closes the pop-up. Drawing, the per-frame tick and
 * pointer events are passed on to the button layout and the grid.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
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

public class PetTreasureAward extends PopBox implements IGridDraw, IDrawUIEditor, IDrawImageWidget, IAbsoluteLayoutItem, IEventCallback {

    private PetHandler petHandler;
    private ScrollGrid gridList;
    private PetView petView;
    private Activity currentActivity;
    private ButtonLayout btnLayout;
    private UIEditor uiEditor;

    private Image ui_cw_jlnr;
    private Image imgBtnClose;
    private Image imgItemSelect;

    /**
     * The grid cell count is taken from this array's length at construction, so drawGrid indexes
     * it directly by cell.
     */
    public ItemValue[] goods;

    public PetTreasureAward(Activity activity) {
        currentActivity = activity;
        // The activity must be a PetView, or this cast throws ClassCastException.
        petView = (PetView) currentActivity;
        petHandler = ConnPool.getPetHandler();

        // draw repeats these numbers literally for the outer frame rather than reading the
        // rectangle.
        setBoxRectangle(313, 70, 310, 235);

        imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        ui_cw_jlnr = ImagesUtil.createImage(R.drawable.ui_cw_jlnr);
        imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);

        uiEditor = new UIEditor("/ui/petTreasuerAward", this);
        uiEditor.setDrawImageWidget(this);
        uiEditor.initImages(new Image[]{ui_cw_jlnr,});

        // UI editor widget 2 supplies the grid area. The grid is inset 11 by 20 and made 50
        // narrower and 40 shorter.
        Rectangle rect = uiEditor.getRectWidget(2).getRectangle();

        boxes.loadBoxPop2();
        boxes.loadBoxQ4();

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // Close item 0 sits at the top-right corner and is half the close image's width.
        btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY, imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());

        goods = petHandler.petDropTreasureInfo.arrayItemInfo;
        // drawGrid centres each cell's content at +31, half of the 62 passed here.
        gridList = new ScrollGrid(rect.x + 11, rect.y + 20, rect.w - 50, rect.h - 40, goods.length, 62, 3, true);
        gridList.setEventCallback(this);
        gridList.setGridDraw(this);

    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        switch (index) {
            case 0:
                // Close art uses a 35x32 frame at source x 45 when focused and 10 otherwise.
                HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, focus ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object o) {
        if (o == btnLayout) {
            if (eventResult.value == 0) {
                switch (eventResult.value) {
                    case 0:
                        closeBox();
                        break;
                }
            }
        } else if (o == gridList) {
            // The grid's value is the tapped cell index into goods; negative values mean no cell
            // and are ignored.
            if (eventResult.value > -1) {
                ItemInfoBox ii = new ItemInfoBox(goods[eventResult.value]);
                ii.init((byte) 0);
                ii.setOnlySelfPress(true);
                activity.show(new TipActivity(ii, this));
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the images and box frames loaded in the constructor, then clears the layout and
        // the grid.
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
    public void drawGridBackground(Graphics g, boolean focus, int col, int x, int y) {

    }

    @Override
    public void drawGrid(Graphics g, boolean focus, int col, int x, int y) {
        // An 82x82 highlight and the item are both centred in the cell; col is the index into
        // goods.
        HighGraphics.drawImage(g, imgItemSelect, x + 31, y + 31, 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
        goods[col].draw(g, x + 31, y + 31, true);
    }


    @Override
    public void doing() {
        super.doing();
        // The grid is ticked here so its scrolling advances each frame.
        gridList.doing();
    }

    @Override
    public void draw(Graphics g) {
        if (visible) {
            super.draw(g);
            // Order matters: frames first, then the editor layout and close button, and the grid
            // last so icons draw on top.
            boxes.draw(g, (byte) 54, 313, 70, 310, 235);
            boxes.draw(g, (byte) 56, 322, 101, 290, 185);
            uiEditor.draw(g);
            btnLayout.draw(g);
            gridList.draw(g);
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        switch (id) {
        }
    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget iw, int x, int y) {
        iw.draw(g, x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        if (visible) {
            btnLayout.pointerReleased(x, y);
            gridList.pointerReleased(x, y);
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        if (visible) {
            btnLayout.pointerPressed(x, y);
            gridList.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Only forwards to the children; the inherited drag handling is not called.
        if (visible) {
            btnLayout.pointerDragged(x, y);
            gridList.pointerDragged(x, y);
        }

    }
}
