/*
 * Runs a popup for choosing the guild's default dup. It shows an SDupShow list. The green button
 * sends the selected dup id to the server if that dup is unlocked, and otherwise shows a message.
 * doing watches the handler's reply flag and closes the popup on a success option of 0. Picking a
 * list entry opens a tip listing that dup's drop items, built from the handler's dupLists.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.drop.DupDropItems;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SDupSelect extends PopBox implements IEventCallback {

    private Image btn_2t_green;
    private Image btn_text_ok_cancel;
    private Image box_close_2;

    private Image s_text84;

    private SociatyHandler sociatyHandler;

    private DupDropItems dupDropItems;

    private ButtonLayout btnLayout;

    /**
     * Button 0 is drawn only when the selected dup is unlocked, but its hit area stays active, so
     * eventCallback shows a message in that case. btn_2t_green holds normal and pressed frames
     * stacked, offset by drawH.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int i, int drawX, int drawY, int drawW, int drawH, boolean isSelect) {
            switch (i) {
                case 0://绿色按钮
                    if (sDupShow.isUnLock()) {
                        HighGraphics.drawImage(g, btn_2t_green, drawX, drawY, 0, isSelect ? drawH : 0, drawW, drawH);
                        HighGraphics.drawImage(g, btn_text_ok_cancel, drawX + drawW / 2, drawY + drawH / 2, 0, isSelect ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 1://关闭
                    HighGraphics.drawImage(g, box_close_2, drawX + drawW + 2, drawY, isSelect ? 45 : 10, 11, 35, 32, 24);
                    break;
            }
        }
    };

    private SDupShow sDupShow;

    /**
     * The positions below, including the SDupShow inset of 36 and 42 from the box corner, are read
     * from rectX, rectY and rectW after the box rectangle is set.
     */
    public SDupSelect() {
        setBoxRectangle(143, 49, 504, 402);

        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
        box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
        s_text84 = ImagesUtil.createImage(R.drawable.s_text84);

        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        sDupShow = new SDupShow(rectX + 36, rectY + 42);
        sDupShow.setIEventCallback(this);

        sociatyHandler = ConnPool.getSociatyHandler();

        boxes.loadBoxPop2();
        boxes.loadBoxQ4();

        init();
    }

    /**
     * The confirm button is centred in the box 350 px below its top, and its hit area is half the
     * image height. The close hit area is half the image width at the top-right, e.g. x = 143 +
     * 504 - width/2.
     */
    private void init() {
        btnLayout.addItem(rectX + (rectW - btn_2t_green.getWidth()) / 2, rectY + 350, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
        btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY, box_close_2.getWidth() / 2, box_close_2.getHeight());
    }

    @Override
    public void destroy() {
        super.destroy();

        btn_2t_green.recycle();
        btn_2t_green = null;
        btn_text_ok_cancel.recycle();
        btn_text_ok_cancel = null;
        box_close_2.recycle();
        box_close_2 = null;

        s_text84.recycle();
        s_text84 = null;

        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();

        btnLayout.removeALl();

    }

    @Override
    public void doing() {
        sDupShow.doing();
        // The flag is consumed here. Option 0 closes the popup; any other option leaves it open so
        // the user can choose again.
        if (sociatyHandler.modifyDefDupEnable) {
            sociatyHandler.modifyDefDupEnable = false;
            if (sociatyHandler.modifyDefDupOption == 0) {
                closeBox();
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 34, rectY + 33, rectW - 68, rectH - 94);
        HighGraphics.drawImage(g, s_text84, rectX + rectW / 2, rectY + 6, Graphics.HCENTER);

        btnLayout.draw(g);

        sDupShow.draw(g);
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        if (obj == btnLayout) {
            MessageItem message;
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:
                        if (sDupShow.isUnLock()) {
                            // The flag is cleared before sending, so doing acts only on the reply
                            // to this request.
                            sociatyHandler.modifyDefDupEnable = false;
                            sociatyHandler.reqModifyDefDup(sDupShow.getSelectDupId());
                        } else {
                            message = new MessageItem(Strings.getString(R.string.sociaty_moredrops3));
                            MessageManager.getInstance().addMessageItem(message);
                        }

                        break;
                    case 1:
                        closeBox();
                        break;
                }
            }

        } else if (obj == sDupShow) {
            if (eventResult.event == 0) {
                // The event value indexes dupLists. Showing the list with this as callback makes
                // its closing come back as obj == dupDropItems, which releases it.
                dupDropItems = new DupDropItems(sociatyHandler.dupLists.get(eventResult.value).items);
                activity.show(new TipActivity(dupDropItems, this));
            }
        } else if (obj == dupDropItems) {
            dupDropItems.destroy();
            dupDropItems = null;
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        sDupShow.pointerDragged(x, y);
    }

    /**
     * Both children see the press first, then the base popup's result is returned.
     */
    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        sDupShow.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        sDupShow.pointerReleased(x, y);
    }
}
