/*
 * Shows the reward summary after a guild battle ends, as a popup. When items is null, it draws the
 * fail banner, uses a shorter box and has no item row. Otherwise each reward item becomes an 82×82
 * button that opens an item detail tip when tapped. Drawing goes through two layouts: layoutItem
 * paints the banner, title, experience and wealth rows, and btnItem paints the item buttons.
 * destroy frees the popup's images and also releases the battle data held by the shared
 * SociatyHandler.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SDupSettlement extends PopBox implements IEventCallback {
    private Image gameover_win;
    private Image gameover_fail;
    private Image s_text41;
    private Image task_exp_bg;
    private Image item_selected_bg;
    private AbsoluteLayout layout;
    private ButtonLayout btnLayout;

    private ItemsArray items;
    private int exp;
    private int wealth;

    private SociatyHandler sociatyHandler;

    /**
     * Paints the fixed regions. Case 0 is the win or fail banner, chosen only by whether items is
     * null. Case 1 is the title image, and cases 2 and 3 are the experience and wealth rows.
     */
    private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
            switch (id) {
                case 0:
                    if (items == null) {
                        HighGraphics.drawImage(g, gameover_fail, x, y, 3);
                    } else {
                        HighGraphics.drawImage(g, gameover_win, x, y, 3);
                    }
                    break;
                case 1:
                    HighGraphics.drawImage(g, s_text41, x, y);
                    break;
                case 2:
                    // The row background is drawn at y + h/2 and the text at y + (h - small font
                    // height)/2, so both sit vertically centred in the 25-pixel rows added by
                    // init. The text starts 30 pixels in from the row's left edge.
                    HighGraphics.drawImage(g, task_exp_bg, x, h / 2 + y, 2);
                    HighGraphics.drawString(g, Strings.format(R.string.sociaty_exp, exp),
                            x + 30, (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y, 0xf2ff);
                    break;
                case 3:
                    HighGraphics.drawImage(g, task_exp_bg, x, h / 2 + y, 2);
                    HighGraphics.drawString(g, Strings.format(R.string.sociaty_wealth, wealth),
                            x + 30, (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y, 0xf2ff);
                    break;
            }
        }
    };

    private ItemInfoBox itemInfoBox;
    /**
     * Paints one reward button, using id as the index into items. Buttons are only added when
     * items is non-null, so items is set whenever this runs.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
            // The source x of 82 when selected, or 0 otherwise, picks one of two 82×82 cells of
            // item_selected_bg as the button frame.
            HighGraphics.drawImage(g, item_selected_bg, x, y, selected ? 82 : 0, 0, 82, 82);
            items.getByIndex(id).getItemBase().di.draw(g, w / 2 + x, h / 2 + y, 3);
            // The count badge is drawn only for stacks larger than one. The font is set back to
            // SMALL_FONT afterwards so the name below and later text keep the usual size.
            if (items.getByIndex(id).getCount() > 1) {
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, "×" + items.getByIndex(id).getCount(),
                        x + 65, y + 55, 0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
            }
            HighGraphics.drawString(g,
                    items.getByIndex(id).getItemBase().getName(),
                    x + w / 2, y + h - 10, 1, 0xf2ff);
        }
    };

    public SDupSettlement(ItemsArray items, int exp, int wealth) {
        this.items = items;
        this.exp = exp;
        this.wealth = wealth;

        gameover_win = ImagesUtil.createImage(R.drawable.gameover_win);
        gameover_fail = ImagesUtil.createImage(R.drawable.gameover_fail);
        s_text41 = ImagesUtil.createImage(R.drawable.s_text41);
        task_exp_bg = ImagesUtil.createImage(R.drawable.task_exp_bg);
        item_selected_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        // Box top and height change together so both versions share a vertical centre: 159 + 190/2
        // = 254 and 104 + 300/2 = 254. This must run before init, which places everything relative
        // to rectX, rectY and rectW.
        setBoxRectangle(164, items == null ? 159 : 104, 472, items == null ? 190 : 300);

        layout = new AbsoluteLayout(layoutItem);
        layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Button presses come back to eventCallback with btnLayout as the data argument.
        btnLayout.setIEventCallback(this);

        // These box frame loads are paired with the matching destroy calls in destroy.
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        boxes.loadBoxImgq1();

        sociatyHandler = ConnPool.getSociatyHandler();

        init();
    }

    private void init() {
        // Each region is placed at a fixed offset from the box's top-left corner, so moving the
        // box moves them all.
        layout.addItem(rectX + 243, rectY + 9, 1, 1);
        layout.addItem(rectX + 28, rectY + 59, 58, 30);
        layout.addItem(rectX + 33, rectY + 108, 167, 25);
        layout.addItem(rectX + 245, rectY + 108, 167, 25);

        if (items != null) {
            // With an even count the 41 shift is dropped. For two items, 400 - 100 = 300, so the
            // buttons start at 300 and 400.
            for (int i = 0; i < items.getSize(); i++) {
                // Buttons are 82 wide and 100 apart. For three items: 400 - 100 - 41 = 259, so
                // they sit at x 259, 359 and 459.
                btnLayout.addItem(rectX + rectW / 2 - items.getSize() / 2 * 100 - (items.getSize() % 2 == 0 ? 0 : 41) + i * 100
                        , rectY + 162, 82, 82);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // All five images are recycled and cleared together, so checking gameover_win alone lets a
        // second destroy call skip recycling.
        if (gameover_win != null) {
            gameover_win.recycle();
            gameover_win = null;
            gameover_fail.recycle();
            gameover_fail = null;
            s_text41.recycle();
            s_text41 = null;
            task_exp_bg.recycle();
            task_exp_bg = null;
            item_selected_bg.recycle();
            item_selected_bg = null;
        }
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        boxes.destroyBoxImgq1();
        btnLayout.removeALl();
        // The battle data stored on the shared handler is released here. After this popup is
        // destroyed, the handler holds none of multRole, multBattleVo or singleBattleVo.
        // multBattleVo is released under the multRole check.
        if (sociatyHandler.multRole != null) {
            sociatyHandler.multRole.destroy();
            sociatyHandler.multRole = null;
            sociatyHandler.multBattleVo.destroy();
            sociatyHandler.multBattleVo = null;
        }
        if (sociatyHandler.singleBattleVo != null) {
            sociatyHandler.singleBattleVo.destroy();
            sociatyHandler.singleBattleVo = null;
        }
    }

    public void doing() {

    }

    /**
     * Drawing goes in this order: outer frame, inner panel from 71 pixels down to 20 above the
     * bottom, the item panel (only when items exist), the buttons, and the text regions on top.
     */
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 16, rectY + 71
                , 437, rectH - 71 - 20);
        if (items != null) {
            boxes.draw(g, (byte) 35, rectX + 26, rectY + 151, 417, 120);
        }
        btnLayout.draw(g);
        layout.draw(g);
    }

    @Override
    public void eventCallback(EventResult event, Object data) {
        // An event of 0 from the button layout carries the pressed button's index in event.value,
        // which is used directly as the item index. The detail tip reports back with itemInfoBox
        // as the data, and that is when the tip is freed.
        if (data == btnLayout) {
            if (event.event == 0) {
                itemInfoBox = new ItemInfoBox(items.getByIndex(event.value));
                itemInfoBox.init((byte) 0);
                activity.show(new TipActivity(itemInfoBox, this));
            }
        } else if (data == itemInfoBox) {
            itemInfoBox.destroy();
            itemInfoBox = null;
        }
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    /**
     * The button layout sees the press first, and the value returned is the one from PopBox.
     */
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }
}
