/*
 * Base panel for the bag protection screen. It loads shared button images and builds a two-item
 * ButtonLayout inside the static uiBounds rectangle, and subclasses add edit fields and actions on
 * top of it. On each draw pass the layout calls back drawLayoutItem for every item, and button
 * events return through eventCallback, where item 0 opens a help popup. Pointer input is forwarded
 * to the layout, and the first doing() call runs the editBoxVisible hook once. uiBounds must be
 * assigned before any instance is built.
 */
package com.evrabex.game.user.item.protect;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.item.protect.popbox.HelpBox;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainUI extends Control implements IEventCallback, IAbsoluteLayoutItem {
    protected Activity activity;
    protected Image imgBtnSmithyBg1;// 按钮背景图
    protected Image imgBtns2ty;
    protected Image imgBtn4ty;
    protected Image imgBtn4tBg;
    protected Image imgBtnTexts;// 按钮文字
    protected Image imgSmithyBtnTexts;
    protected Image imgCdFrame02;
    protected ButtonLayout btnLayout;
    protected AnimiModules btnModules;
    /**
     * Guards the editBoxVisible() hook so it runs only on the first doing() call.
     */
    protected boolean editBoxVisible;
    /**
     * Shared by every instance and read in the constructor, so it must be assigned first;
     * ProtectView sets it to the rectangle of its UI editor widget 1.
     */
    public static Rectangle uiBounds;

    public MainUI() {
        this(null);
    }

    public MainUI(Activity activity) {
        this.activity = activity;
        imgBtnSmithyBg1 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_1);
        imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        imgBtn4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
        imgBtn4tBg = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
        imgBtnTexts = ImagesUtil.createImage(R.drawable.ui_cd_word01);
        imgSmithyBtnTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts);
        imgCdFrame02 = ImagesUtil.createImage(R.drawable.ui_cd_frame02);
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        // uiBounds must already be non-null here, since its fields are read directly.
        btnLayout.setDrawRect(uiBounds.x, uiBounds.y, uiBounds.w, uiBounds.h);
        // Two items, handled as ids 0 and 1 in drawLayoutItem: a 72x36 item at (440,70) and a
        // 120x40 item at (224,272).
        btnLayout.addItem(440, 70, 72, 36);
        btnLayout.addItem(224, 272, 120, 40);
        btnModules = new AnimiModules();
        btnModules.img = imgBtnTexts;
        // Each row of four shorts describes one cell of the text image; the four cells are 100x28
        // and stacked at y 0, 28, 56 and 84.
        btnModules.setModule(new short[][] {
                { 0, 0, 100, 28 },
                { 0, 28, 100, 28 },
                { 0, 56, 100, 28 },
                { 0, 84, 100, 28 }
        });
        editBoxVisible = false;
    }

    public void resume() {
    }

    @Override
    public void destroy() {
        super.destroy();
        imgBtnSmithyBg1.recycle();
        imgBtnSmithyBg1 = null;
        imgBtns2ty.recycle();
        imgBtns2ty = null;
        imgBtn4ty.recycle();
        imgBtn4ty = null;
        imgBtn4tBg.recycle();
        imgBtn4tBg = null;
        imgBtnTexts.recycle();
        imgBtnTexts = null;
        imgSmithyBtnTexts.recycle();
        imgSmithyBtnTexts = null;
        imgCdFrame02.recycle();
        imgCdFrame02 = null;
    }

    @Override
    public void doing() {
        if (!editBoxVisible) {
            editBoxVisible();
            editBoxVisible = true;
        }
    }

    @Override
    public void draw(Graphics g) {
        btnLayout.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean onKey) {
        switch (id) {
            case 0:
                HighGraphics.drawImage(g, imgBtnSmithyBg1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
                HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, onKey ? imgBtns2ty.getHeight() / 2 : 0,
                        imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                // The label is a 42x24 cut from the texts image at x 208, taken from row 24 when
                // pressed and row 0 otherwise.
                HighGraphics.drawImage(g, imgSmithyBtnTexts, x + w / 2, y + h / 2, 208, onKey ? 24 : 0, 42, 24, Graphics.HCENTER
                        | Graphics.VCENTER);
                break;
            case 1:
                HighGraphics.drawImage(g, imgBtn4tBg, x + w / 2, y + h / 2,  Graphics.HCENTER | Graphics.VCENTER);
                HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0, onKey ? imgBtn4ty.getHeight() / 2 : 0,
                        imgBtn4ty.getWidth(), imgBtn4ty.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            // Ids other than 0 and 1 draw nothing in this class.
            default:
                break;
        }
    }

    /**
     * Empty hook; subclasses override it to show their edit fields, and doing() calls it once.
     */
    protected void editBoxVisible(){
        
    }

    @Override
    public void eventCallback(EventResult event, Object source) {
        if (event.event == 0) {
            if (source == btnLayout) {
                switch (event.value) {
                    case 0:
                        // Wraps a HelpBox in a MessageBox and shows it as a TipActivity through
                        // the activity given to the constructor.
                        MessageBox box = new MessageBox();
                        box.init(new HelpBox());
                        activity.show(new TipActivity(box, this));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The layout sees a press before the Control base does, while drag and release go to the
        // base first and the layout second.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

}
