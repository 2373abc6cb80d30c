/*
 * Draws the details card of a pet that can be acquired, with two buttons. The card shows a frame,
 * a name plate, quality stars, five stat values, the price, an element badge and the pet's
 * animation. doing() is meant to run every frame; it builds the animation once
 * eagesPo.eagIconImage is downloaded and then advances it on every second call. The corner button
 * raises a query and, on confirm, calls AchievePet.reqRemovePetAchievePop. The bottom button asks
 * to pay eagesPo.price and calls reqAchievePet only when the hero's honor covers it. Every dialog
 * answers through eventCallback, and destroy releases the images and both box sets loaded in the
 * constructor.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetEagesPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetAchievePop implements IEventCallback, IAbsoluteLayoutItem {
    public PetEagesPo eagesPo;
    private AchievePet currentAchievePet;
    private Activity currentActivity;
    // 样式（1~3）
    private int random;
    private MessageBox mb;
    private MessageBox newEagQuary;

    /**
     * Frame renderer for the card. Both pop box sets are loaded in the constructor and released in
     * destroy.
     */
    Boxes boxes;
    private int rectW;
    private int rectH;
    private int rectX;
    private int rectY;

    /**
     * When set, the matching stat value in drawBackground is drawn in red instead of the normal
     * colour.
     */
    private boolean fightFlag = false;
    private boolean agileFlag = false;
    private boolean defenceFlag = false;
    private boolean luckyFlag = false;

    private ButtonLayout btnLayout;

    private AnimiPlayer petAni;

    /**
     * Call counter for doing(). It cycles 0, 1, 2, 3 and back to 0, and is used to slow the
     * animation.
     */
    private int interval = 0;

    private Image ui_cw_an1;
    private Image ui_cw_an2;
    private Image ui_cw_tm;
    private Image ui_cw_dikuang;
    private Image chat_bg11;
    private Image buy_line;
    private Image ui_cw_xx; // 星星
    private Image ui_cw_xxx;
    private Image btn_2t_y;
    private Image ui_cw_sy;
    private Image ui_cw_zdl;
    private Image ui_cw_smz;
    private Image ui_cw_sx;
    /**
     * Indexed by eagesPo.element. With six icons, only element values 0 to 5 can draw a badge.
     */
    private Image[] elementImages;

    public PetAchievePop(Activity currentActivity, int rectX, int rectY, AchievePet currentAchievePet,
            PetEagesPo eagesPo, int result) {
        this.currentActivity = currentActivity;
        this.random = result == 0 ? SimpleUtil.getRndAt(1, 3) : result;
        this.eagesPo = eagesPo;
        this.currentAchievePet = currentAchievePet;

        ui_cw_an1 = ImagesUtil.createImage(R.drawable.ui_cw_an1);
        ui_cw_an2 = ImagesUtil.createImage(R.drawable.ui_cw_an2);
        ui_cw_tm = ImagesUtil.createImage(R.drawable.ui_cw_tm);
        ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        buy_line = ImagesUtil.createImage(R.drawable.buy_line);
        ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
        ui_cw_xxx = ImagesUtil.createImage(R.drawable.ui_cw_xxx);
        btn_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        ui_cw_sy = ImagesUtil.createImage(R.drawable.ui_cw_sy);
        ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
        ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
        chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
        ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);

        elementImages = new Image[6];
        elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
        elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
        elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
        elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
        elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
        elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);

        boxes = new Boxes();
        boxes.loadBoxPop();
        boxes.loadBoxPop2();
        // Like the cooldown panel, 220 × 0.66 truncates to 145. rectH is only used as the y
        // position of the bottom button.
        rectW = (int) (220 * 0.66f);
        rectH = 390;
        this.rectX = rectX;
        this.rectY = rectY;
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Item 0 is a 50 by 50 hit area in the card's top-right corner. Item 1 sits at y = rectH
        // and is as tall as half of ui_cw_dikuang, matching the half drawn for it in
        // drawLayoutItem.
        btnLayout.addItem(rectW - 50 + this.rectX, this.rectY, 50, 50);
        btnLayout.addItem(35 + this.rectX, rectH, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
    }

    /**
     * Builds the purchase confirmation. It is kept in mb so that eventCallback can recognise its
     * answer.
     */
    private void creatQuaryBox(String msg) {
        mb = new MessageBox();
        mb.init(msg, (byte) 1, 0xF6FF);
        currentActivity.show(new TipActivity(mb, this));
    }

    /**
     * Images are nulled after recycling, so no draw or second destroy may follow. The element
     * icons are released in the loop at the end.
     */
    public void destroy() {
        boxes.destroyBoxPop();
        boxes.destroyBoxPop2();
        ui_cw_an1.recycle();
        ui_cw_an1 = null;
        ui_cw_an2.recycle();
        ui_cw_an2 = null;
        ui_cw_tm.recycle();
        ui_cw_tm = null;
        ui_cw_dikuang.recycle();
        ui_cw_dikuang = null;
        chat_bg11.recycle();
        chat_bg11 = null;
        buy_line.recycle();
        buy_line = null;
        ui_cw_xx.recycle();
        ui_cw_xx = null;
        ui_cw_xxx.recycle();
        ui_cw_xxx = null;
        btn_2t_y.recycle();
        btn_2t_y = null;
        ui_cw_sy.recycle();
        ui_cw_sy = null;
        ui_cw_zdl.recycle();
        ui_cw_zdl = null;
        ui_cw_smz.recycle();
        ui_cw_smz = null;
        ui_cw_sx.recycle();
        ui_cw_sx = null;
        for (int i = 0; i < elementImages.length; i++) {
            elementImages[i].recycle();
            elementImages[i] = null;
        }

        Debug.w("PetAchievePop destroy");

    }

    public void doing() {
        // interval runs 0, 1, 2, 3 and back to 0. The even test below passes on the calls that
        // land on 2 and 0, which halves the frame rate.
        if (interval > 2) {
            interval = 0;
        } else {
            interval++;
        }
        // The animation is created only once, after the icon image has finished downloading. Until
        // then, draw shows no pet.
        if (eagesPo.eagIconImage.isDownloaded() && petAni == null) {
            petAni = new AnimiPlayer(eagesPo.petEagAni.getAnimi());
            petAni.setImage(eagesPo.eagIconImage.getImg());
        }
        if (petAni != null && interval % 2 == 0) {
            petAni.nextFrame();
        }
    }

    public void draw(Graphics g) {
        drawBackground(g);
        btnLayout.draw(g);
    }

    protected void drawBackground(Graphics g) {
        int detailUiHeight = 236;
        int lineX = 26;
        // 底框
        boxes.draw(g, (byte) 42, rectX, 209, rectW, detailUiHeight);
        boxes.draw(g, (byte) 54, rectX + 10, 220, rectW - 22, 150);

        HighGraphics.drawImage(g, ui_cw_tm, rectX + 10, 220);
        // 名字背景
        // 缩小
        Canvas canvas = g.getCanvas();
        // Translating to (rectX + 20, 224), scaling by 0.72 and translating back shrinks the name
        // plate about that point. save and restore keep the scale from reaching anything drawn
        // afterwards.
        canvas.save();
        canvas.translate(rectX + 20, 224);
        canvas.scale(0.72f, 0.72f);
        canvas.translate(-(rectX + 20), -224);
        HighGraphics.drawImage(g, chat_bg11, rectX + 20, 222, 0, 4, 143, 28);
        canvas.restore();

        // 品级
        for (int i = 0; i < 5; i++) {
            // ui_cw_xx holds two star frames side by side. The right half is drawn in all five
            // slots first, each half an image width apart. The left half is then drawn over the
            // first eagesPo.quality slots; for example, quality 3 overlays slots 0 to 2.
            HighGraphics.drawImage(g, ui_cw_xx, rectX + 24 + (ui_cw_xx.getWidth() * i / 2), 224, ui_cw_xx.getWidth() / 2,
                    0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
        }
        for (int i = 0; i < eagesPo.quality; i++) {
            HighGraphics.drawImage(g, ui_cw_xx, rectX + 24 + (ui_cw_xx.getWidth() * i / 2), 224, 0, 0,
                    ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
        }
        // 宠物名称
        g.setFont(SimpleUtil.SSMALL_FONT);
        // rectW >> 1 centres the name across the card. Half the font height is taken off so the
        // text lands centred near y = 259.
        HighGraphics.drawString(g, eagesPo.name, rectX + (rectW >> 1), 259 - (SimpleUtil.SSMALL_FONT_HEIGHT >> 1),
                Graphics.VCENTER | Graphics.HCENTER, 0xFFDA44);
        g.setFont(SimpleUtil.SMALL_FONT);
        // 分隔线
        HighGraphics.drawImageRotate(g, buy_line, rectX + lineX, 268, buy_line.getWidth(), buy_line.getHeight(), 0, 0,
                5);
        // A 32 by 20 slice starting at source y 19 of ui_cw_zdl labels the life value drawn at y
        // 273.
        HighGraphics.drawImage(g, ui_cw_zdl, rectX + 30, 272, 0, 19, 32, 20);
        // 属性名
        HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 290, 0, 0, 33, 19);
        HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 308, 0, 19, 33, 19);
        HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 326, 0, 38, 33, 19);
        HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 344, 0, 57, 33, 19);
        g.setFont(SimpleUtil.SSMALL_FONT);
        // 命
        HighGraphics.drawString(g, eagesPo.life + "", rectX + 70, 273, 0xBDF6FF);
        // 攻
        HighGraphics.drawString(g, eagesPo.fight + "", rectX + 70, 291, fightFlag ? 0xff0000 : 0xBDF6FF);
        // 防
        HighGraphics.drawString(g, eagesPo.defense + "", rectX + 70, 308, defenceFlag ? 0xff0000 : 0xBDF6FF);
        // 敏
        HighGraphics.drawString(g, eagesPo.agile + "", rectX + 70, 327, agileFlag ? 0xff0000 : 0xBDF6FF);
        // 运
        HighGraphics.drawString(g, eagesPo.lucky + "", rectX + 70, 345, luckyFlag ? 0xff0000 : 0xBDF6FF);
        g.setFont(SimpleUtil.SMALL_FONT);
        // 价格
        ImagesUtil.drawWealth(g, rectX + 20, 380, rectX + 20 + 35, 380, 3, eagesPo.price);
        // 分割线
        HighGraphics.drawImageRotate(g, ui_cw_xxx, rectX + 2, 409, ui_cw_xxx.getWidth(), ui_cw_xxx.getHeight(), 0, 0, 2);
        HighGraphics.drawImage(g, ui_cw_xxx, rectX + rectW - 3, 409, Graphics.TOP | Graphics.RIGHT);
        // 星象

        if (eagesPo.element < elementImages.length) {
            // Unlike the rest of the card, the badge is placed relative to rectY.
            HighGraphics.drawImage(g, ui_cw_sx, rectX + 16, rectY + 26, Graphics.VCENTER | Graphics.HCENTER);
            HighGraphics.drawImage(g, elementImages[eagesPo.element], rectX + 15, rectY + 24,
                    Graphics.VCENTER | Graphics.HCENTER);
            ImagesUtil.drawPetElementLeve(g, rectX + 15, rectY + 24, eagesPo.elementLv);
        }

        if (petAni != null) {
            petAni.draw(g, rectX + 72, 150);
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
        switch (index) {
        case 0:
            // Anchored at its top-right corner, two pixels past the hit area's right edge. The
            // pressed state swaps the image to ui_cw_an2.
            HighGraphics.drawImage(g, isPress ? ui_cw_an2 : ui_cw_an1, x + w + 2, y, Graphics.TOP | Graphics.RIGHT);
            break;
        // Only the top half of ui_cw_dikuang is drawn as the slot. btn_2t_y and ui_cw_sy are
        // two-state strips; their lower halves show while pressed, and both are centred on the
        // item.
        case 1:
            // 底框
            HighGraphics.drawImage(g, ui_cw_dikuang, x, y, 0, 0, ui_cw_dikuang.getWidth(),
                    ui_cw_dikuang.getHeight() / 2);
            // 按钮
            HighGraphics.drawImage(g, btn_2t_y, x + (w / 2), y + (h / 2), 0,
                    isPress ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            HighGraphics.drawImage(g, ui_cw_sy, x + (w / 2), y + (h / 2), 0,
                    isPress ? ui_cw_sy.getHeight() / 2 : 0, ui_cw_sy.getWidth(), ui_cw_sy.getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            break;
        default:
            break;
        }
    }

    @Override
    public void eventCallback(EventResult er, Object obj) {
        if (obj == btnLayout) {
            // Only event 0 from the layout is handled. er.value is switched over the same indices
            // that drawLayoutItem uses: 0 for the corner button and 1 for the bottom button.
            if (er.event == 0) {
                switch (er.value) {
                case 0:
                    newEagQuary = new MessageBox();
                    // The query text is filled with the pet's name and its quality, which is boxed
                    // as a Byte for Strings.format.
                    newEagQuary.init(
                            Strings.format(R.string.pet_achieveNew, eagesPo.name, Byte.valueOf(eagesPo.quality)),
                            (byte) 1,
                            0xF6FF);
                    currentActivity.show(new TipActivity(newEagQuary, this));
                    break;
                case 1:
                    creatQuaryBox(Strings.format(R.string.petQuary_Achieve, eagesPo.price + ""));
                    break;
                default:
                    break;
                }
            }
        } else if (obj == mb) {
            // The dialog is destroyed and its field cleared before acting, so each box answers at
            // most once.
            mb.destroy();
            mb = null;
            if (er.event == 0)// 选择确定
            {
                // 荣誉不足提示
                if (HeroData.getInstance().honor < eagesPo.price) {
                    MessageManager.getInstance()
                            .addMessageItem(new MessageItem(Strings.getString(R.string.petNoEnoughHonorTip)));
                } else {
                    currentAchievePet.reqAchievePet(this);
                }
            }
        } else if (obj == newEagQuary) {
            newEagQuary.destroy();
            newEagQuary = null;
            // Only a confirm sends the removal request; any other answer just closes the query.
            if (er.event == 0) {
                currentAchievePet.reqRemovePetAchievePop(this);
            }
        }
    }

    /**
     * Pointer input goes straight to the button layout, whose hits return through eventCallback as
     * obj == btnLayout.
     */
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }
}
