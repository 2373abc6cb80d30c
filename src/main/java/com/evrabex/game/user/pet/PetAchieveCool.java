/*
 * Shows a cooldown panel for a pet offer, with a styled background, a countdown in
 * hours:minutes:seconds and one button that asks to end the wait at once. doing() must be called
 * each frame; it counts eagesPo.coolTime down in whole seconds against the system clock and asks
 * PetHandler for a new list once the count reaches zero. Button presses, the price confirmation
 * and the recharge prompt all come back through eventCallback, which tells them apart by the
 * object that raised them. The caller must call destroy to recycle the images and box resources
 * loaded in the constructor.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetEagesPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetAchieveCool implements IAbsoluteLayoutItem, IEventCallback {
    private PetHandler petHandler = ConnPool.getPetHandler();
    private MessageBox mb;
    public PetEagesPo eagesPo;
    private AchievePet currentAchievePet;
    private Activity currentActivity;
    /**
     * Stays true until the countdown expires. Clearing it both limits reqEagList to a single call
     * and stops the button from reacting once the wait is over.
     */
    public boolean enableNewEagFlag;
    // 样式（1~3）
    public int random;
    private Boxes boxes;
    // 充值提示
    private MessageBox chargeBox;
    // 剩余冷却时间
    private int maxTime;
    /**
     * Wall-clock base in milliseconds for the countdown. It is first set in the constructor, at
     * the moment maxTime is copied from coolTime.
     */
    private long startTickTime;

    private ButtonLayout btnLayout;
    private int rectX;
    private int rectY;
    private int rectW;

    private Image btn_bg_4t_2;
    private Image ui_cw_nnn;
    private Image ui_cw_ljfh;
    private Image shop_item_selected;
    private Image ui_cw_lqsj;

    private Image ui_cw_an1;
    private Image ui_cw_an2;
    private Image ui_gh_sx_namebg;
    private Image ui_cw_d1;
    private Image ui_cw_d2;
    private Image ui_cw_d3;

    public PetAchieveCool(Activity currentActivity, int rectX, int rectY, AchievePet currentAchievePet,
            PetEagesPo eagesPo, int result) {
        this.currentActivity = currentActivity;
        // A result of 0 lets SimpleUtil.getRndAt(1, 3) pick the style; any other value is kept
        // exactly as given.
        this.random = result == 0 ? SimpleUtil.getRndAt(1, 3) : result;
        enableNewEagFlag = true;
        btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
        ui_cw_nnn = ImagesUtil.createImage(R.drawable.ui_cw_nnn);
        ui_cw_ljfh = ImagesUtil.createImage(R.drawable.ui_cw_ljfh);
        shop_item_selected = ImagesUtil.createImage(R.drawable.shop_item_selected);
        ui_cw_lqsj = ImagesUtil.createImage(R.drawable.ui_cw_lqsj);
        ui_cw_an1 = ImagesUtil.createImage(R.drawable.ui_cw_an1);
        ui_cw_an2 = ImagesUtil.createImage(R.drawable.ui_cw_an2);
        ui_gh_sx_namebg = ImagesUtil.createImage(R.drawable.ui_gh_sx_namebg);
        ui_cw_d1 = ImagesUtil.createImage(R.drawable.ui_cw_d1);
        ui_cw_d2 = ImagesUtil.createImage(R.drawable.ui_cw_d2);
        ui_cw_d3 = ImagesUtil.createImage(R.drawable.ui_cw_d3);

        this.eagesPo = eagesPo;
        this.currentAchievePet = currentAchievePet;
        boxes = new Boxes();
        boxes.loadBoxPop2();
        // 220 scaled by 0.66 truncates to 145. This width is only used to centre the name plate
        // and the timer horizontally from rectX.
        rectW = (int) (220 * 0.66f);
        this.rectX = rectX;
        this.rectY = rectY;
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // The layout covers the whole screen, but its single item is the button at x = rectX + 10,
        // y = 387, sized to btn_bg_4t_2. drawLayoutItem draws it as index 0.
        btnLayout.addItem(10 + this.rectX, 387, btn_bg_4t_2.getWidth(), btn_bg_4t_2.getHeight());
        startTickTime = System.currentTimeMillis();
        maxTime = eagesPo.coolTime;

    }

    /**
     * Builds the price confirmation. It is kept in mb because its answer comes back to
     * eventCallback as obj == mb.
     */
    private void creatQuaryBox(String msg) {
        mb = new MessageBox();
        mb.init(msg, (byte) 1, 0xF6FF);
        currentActivity.show(new TipActivity(mb, this));
    }

    /**
     * Every image is nulled after it is recycled, so neither draw nor a second destroy may run
     * afterwards.
     */
    public void destroy() {
        boxes.destroyBoxPop2();
        btn_bg_4t_2.recycle();
        btn_bg_4t_2 = null;
        ui_cw_nnn.recycle();
        ui_cw_nnn = null;
        ui_cw_ljfh.recycle();
        ui_cw_ljfh = null;
        shop_item_selected.recycle();
        shop_item_selected = null;
        ui_cw_lqsj.recycle();
        ui_cw_lqsj = null;
        ui_cw_an1.recycle();
        ui_cw_an1 = null;
        ui_cw_an2.recycle();
        ui_cw_an2 = null;
        ui_gh_sx_namebg.recycle();
        ui_gh_sx_namebg = null;
        ui_cw_d1.recycle();
        ui_cw_d1 = null;
        ui_cw_d2.recycle();
        ui_cw_d2 = null;
        ui_cw_d3.recycle();
        ui_cw_d3 = null;
        Debug.w("PetAchieveCool destroy");
    }

    public void doing() {
        // All whole seconds elapsed are taken off per call, and the base advances by that much, so
        // the remainder carries over and the display never runs ahead of real time.
        long now = System.currentTimeMillis();
        // Strictly more than 1000 ms must pass. For example, 2500 ms elapsed gives passed = 2,
        // moves the base on by 2000 and leaves 500 ms for the next call.
        if ((now - startTickTime) > 1000) {
            int passed = (int) ((now - startTickTime) / 1000);
            startTickTime += passed * 1000L;
            maxTime -= passed;
        }
        // The flag is cleared before the request so the list is asked for only once, even though
        // doing() keeps running after the time is up.
        if (maxTime <= 0 && enableNewEagFlag) {
            enableNewEagFlag = false;
            petHandler.reqEagList();
        }
    }

    public void draw(Graphics g) {
        drawBackground(g);
        btnLayout.draw(g);
        HighGraphics.drawImage(g, ui_gh_sx_namebg, rectX + (rectW / 2), 335, Graphics.VCENTER | Graphics.HCENTER);
        // 冷却CD
        int by60 = 3600;
        // Example: maxTime 3725 gives hour 1, min (3725 - 3600) / 60 = 2 and second 5. This is
        // drawn as 1:2:5, without zero padding.
        int hour = maxTime / by60;
        int min = (maxTime - hour * 60 * 60) / 60;
        int second = (maxTime % 60);

        String str = hour + ":" + min + ":" + second;
        HighGraphics.drawString(g, str, rectX + (rectW / 2), 337 - (SimpleUtil.SMALL_FONT_HEIGHT / 2),
                Graphics.VCENTER | Graphics.HCENTER, 0xEAFF);
    }

    protected void drawBackground(Graphics g) {
        // Only the upper half of shop_item_selected is used as the panel background.
        HighGraphics.drawImage(g, shop_item_selected, rectX, 284, 0, 0, shop_item_selected.getWidth(),
                shop_item_selected.getHeight() / 2);
        HighGraphics.drawImage(g, ui_cw_lqsj, rectX + 30, 295);
        // Picks the decoration image from the style chosen in the constructor. Any value other
        // than 1, 2 or 3 draws nothing here.
        switch (random) {
        case 1:
            HighGraphics.drawImage(g, ui_cw_d1, rectX + 40, 110);
            break;

        case 2:
            HighGraphics.drawImage(g, ui_cw_d2, rectX + 40, 110);
            break;
        case 3:
            HighGraphics.drawImage(g, ui_cw_d3, rectX + 40, 110);
            break;
        default:
            break;
        }

    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
        switch (index) {
        case 0:
            HighGraphics.drawImage(g, btn_bg_4t_2, x, y);
            // ui_cw_nnn and ui_cw_ljfh are two-state strips stacked vertically. The top half is
            // drawn normally and the bottom half while pressed, each centred on the button.
            HighGraphics.drawImage(g, ui_cw_nnn, x + (w / 2), y + (h / 2), 0,
                    isPress ? ui_cw_nnn.getHeight() / 2 : 0, ui_cw_nnn.getWidth(), ui_cw_nnn.getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            HighGraphics.drawImage(g, ui_cw_ljfh, x + (w / 2), y + (h / 2), 0,
                    isPress ? ui_cw_ljfh.getHeight() / 2 : 0, ui_cw_ljfh.getWidth(), ui_cw_ljfh.getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            break;
        default:
            break;
        }
    }

    @Override
    public void eventCallback(EventResult er, Object obj) {
        // The button only acts while enableNewEagFlag is still true. A positive InstantlyPrice
        // asks for confirmation first; otherwise the removal request is sent directly.
        if (obj == btnLayout && enableNewEagFlag) {
            if (er.event == 0) {
                if (petHandler.InstantlyPrice > 0) {

                    creatQuaryBox(Strings.format(R.string.petQuary_NewEag, petHandler.InstantlyPrice + ""));
                } else {
                    currentAchievePet.reqRemovePetAchieveCoolInstantly(this);
                }

            }
        } else if (obj == mb) {
            // Each dialog is destroyed and its field cleared before its answer is acted on.
            mb.destroy();
            mb = null;
            if (er.event == 0)// 选择确定
            {
                // 充值
                if (HeroData.getInstance().ticket < eagesPo.price) {
                    chargeBox = new MessageBox();
                    chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
                    currentActivity.show(new TipActivity(chargeBox, this));
                } else {
                    currentAchievePet.reqRemovePetAchieveCoolInstantly(this);
                }
            }
        } else if (obj == chargeBox) {
            chargeBox.destroy();
            chargeBox = null;
            if (er.event == 0) { // 选择确定
                // Event 0 from the recharge query hands the current activity to
                // FactoryChannel.showPay.
                FactoryChannel.showPay(currentActivity);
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
