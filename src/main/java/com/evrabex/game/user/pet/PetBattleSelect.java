/*
 * Shows a modal panel for choosing which pets go into battle. The constructor clears the pet
 * handler's shared battle list, shows a waiting indicator and asks the server for the list. Each
 * draw call then renders three slot frames, plus one animated pet and stat card for every entry
 * the handler holds, placed in the column given by the entry's index. Per-pet buttons are added to
 * the ButtonLayout inside draw once the handler raises its petBattleSelectEanble flag. Pointer
 * input goes to the ButtonLayout, which calls eventCallback to close the panel, open help, or
 * request a battle change for the chosen pet.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetBattleSetPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBattleSelect implements IAbsoluteLayoutItem, IDrawUIEditor, IEventCallback {
    /**
     * Kept as both the generic Activity, used to show the help tip, and the PetView cast below, so
     * the activity passed in must be a PetView or the constructor throws ClassCastException.
     */
    private Activity currentActivity;
    public PetView petView;
    private PetHandler petHandler;

    private Image ms_help;
    private Image btn_s_2t_y;
    private Image ui_cw_fhq;
    private Image ui_cw_tm;
    private Image ui_cw_dikuang;
    private Image buy_line;
    private Image ui_cw_xx;
    private Image ui_cw_xxx;
    private Image btn_2t_y;
    private Image ui_cw_sy;
    private Image ui_cw_zdl;
    private Image ui_cw_smz;
    private Image chat_bg11;
    private Image ui_cw_sx;
    private Image fightStrength;
    private Image ui_cw_sh;
    private Image ui_cw_fs;
    private Image ui_cw_z;
    private Image box_close_2;
    private Image ui_cz_czsz;
    private Image ui_cz_dka;
    private Image ui_cz_dks;
    private Image ui_cz_xx;
    private Image ui_cz_cdl;
    private Image ui_cz_ys;
    private Image smithy_help_line;


    /**
     * Each flag turns one stat value in drawBackground red (0xff0000) instead of light blue.
     * Nothing in this class sets them, so they stay false here.
     */
    private boolean fightFlag = false;
    private boolean agileFlag = false;
    private boolean defenceFlag = false;
    private boolean luckyFlag = false;

    private Boxes boxes;
    /**
     * Panel rectangle centred on the point (400, 240). With 570x360 this gives rectX = 115 and
     * rectY = 60; rectX is the left origin of the three columns.
     */
    private int rectW;
    private int rectH;
    private int rectX;
    private int rectY;

    private ButtonLayout btnLayout;
    /**
     * Horizontal distance between pet columns. Column i's card starts at rectX + 10 + i * 205,
     * giving x = 125, 330 and 535.
     */
    private int ROW_W = 205;
    private int rectWPet = 145;

    /**
     * One lazily created player per list position, allocated in draw and released by cleanAni. A
     * null slot means that pet's animation resources were not ready yet.
     */
    private AnimiPlayer[] toFightPetAniList;

    public PetBattleSelect(Activity activity) {
        currentActivity = activity;
        petView = (PetView) currentActivity;
        petHandler = ConnPool.getPetHandler();
        // The list lives in the shared handler from ConnPool, so it is cleared first. Otherwise
        // entries from an earlier opening would be drawn before the new reply arrives.
        petHandler.petBattleSetPoList.clear();
        WaitingShow.show();
        petHandler.reqPetBattleSetList();

        ms_help = ImagesUtil.createImage(R.drawable.ms_help);
        btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        ui_cw_fhq = ImagesUtil.createImage(R.drawable.ui_cw_fhq);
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
        fightStrength = ImagesUtil.createImage(R.drawable.h_text1);
        ui_cw_sh = ImagesUtil.createImage(R.drawable.ui_cw_sh);
        ui_cw_fs = ImagesUtil.createImage(R.drawable.ui_cw_fs);
        ui_cw_z = ImagesUtil.createImage(R.drawable.ui_cw_z);

        box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
        ui_cz_czsz = ImagesUtil.createImage(R.drawable.ui_cz_czsz);
        ui_cz_dka = ImagesUtil.createImage(R.drawable.ui_cz_dka);
        ui_cz_dks = ImagesUtil.createImage(R.drawable.ui_cz_dks);
        ui_cz_xx = ImagesUtil.createImage(R.drawable.ui_cz_xx);
        ui_cz_cdl = ImagesUtil.createImage(R.drawable.ui_cz_cdl);
        ui_cz_ys = ImagesUtil.createImage(R.drawable.ui_cz_ys);
        smithy_help_line = ImagesUtil.createImage(R.drawable.smithy_help_line);


        // The three box image sets loaded here are released by the matching destroy calls in
        // destroy().
        boxes = new Boxes();
        boxes.loadBoxImg28();
        boxes.loadBoxPop();
        boxes.loadBoxPop2();

        rectW = 570;
        rectH = 360;
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;


        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        // Covers the whole screen so the layout receives every touch while the panel is open.
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Button 0 is the close button, SCREEN_W - 188 from the left. Its sizes come from
        // box_close_2, so that image must be created before this line.
        btnLayout.addItem(btnLayout.getDrawRect().w - 188, 20, box_close_2.getWidth(), box_close_2.getHeight());


        // Button 1 is the help area; drawLayoutItem draws nothing for it, so only its hit area
        // exists. Ids 2 and up are added later in draw.
        btnLayout.addItem(61, 20, 77, 42);

    }


    /**
     * Draws the total battle strength from petHandler.petBattleSetFight, centred around (x, y).
     * With the call in draw using (180, 420), the icon sits at (110, 415), the label at (180, 426)
     * and the number at (250, 420).
     */
    private void drawFight(Graphics g, int x, int y) {

        HighGraphics.drawImage(g, ui_cz_ys, x - 70, y - 5);
        // Only the top half of the h_text1 image is shown.
        HighGraphics.drawImage(g, fightStrength, x, y + 6, 0, 0, fightStrength.getWidth(), fightStrength.getHeight() / 2, 3);

        Numbers.draw(g, (byte) 32, petHandler.petBattleSetFight, x + 70, y, 17);
        HighGraphics.drawImage(g, smithy_help_line, x - 30, y + 26, 0, 0, 48, 20);
    }

    /**
     * The first call that finds both the icon and the animation loaded creates the player and
     * draws its current frame without advancing. Later calls advance one frame before drawing.
     * While resources are missing it returns without drawing anything, including the state marker.
     */
    private void drawPetAnim(Graphics g, PetBattleSetPo po, byte idx, int x, int y) {
        if (toFightPetAniList[idx] == null) {
            if (po.petBattleIcon == null || po.petBattleIcon.getImg() == null
                    || po.petBattleAni == null || po.petBattleAni.getAnimi() == null) {
                return;
            }
            toFightPetAniList[idx] = new AnimiPlayer(po.petBattleAni.getAnimi());
            toFightPetAniList[idx].setImage(po.petBattleIcon.getImg());
            toFightPetAniList[idx].draw(g, x, y);
            // A pet whose state is true gets the ui_cw_z marker, centred 63 px right of and 14 px
            // above the animation point.
            if (po.state)
                HighGraphics.drawImage(g, ui_cw_z, x + 63, y - 14, 3);
        } else {
            toFightPetAniList[idx].nextFrame();
            toFightPetAniList[idx].draw(g, x, y);
            if (po.state)
                HighGraphics.drawImage(g, ui_cw_z, x + 63, y - 14, 3);
        }

    }

    /**
     * Dropping the array makes the next draw allocate a fresh one sized to the current list, so
     * animations rebuild from the first frame.
     */
    public void cleanAni() {
        if (toFightPetAniList != null) {
            for (int i = 0; i < toFightPetAniList.length; i++) {
                toFightPetAniList[i] = null;
            }
        }
        toFightPetAniList = null;
    }

    /**
     * Recycles every image and box set this panel loaded and drops the animations; after this the
     * panel must not be drawn again.
     */
    public void destroy() {
        boxes.destroyBoxImg28();
        boxes.destroyBoxPop2();
        boxes.destroyBoxPop();


        ms_help.recycle();
        ms_help = null;
        btn_s_2t_y.recycle();
        btn_s_2t_y = null;
        ui_cw_fhq.recycle();
        ui_cw_fhq = null;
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
        fightStrength.recycle();
        fightStrength = null;
        ui_cw_sh.recycle();
        ui_cw_sh = null;
        ui_cw_fs.recycle();
        ui_cw_fs = null;
        ui_cw_z.recycle();
        ui_cw_z = null;

        box_close_2.recycle();
        box_close_2 = null;

        ui_cz_czsz.recycle();
        ui_cz_czsz = null;

        ui_cz_dka.recycle();
        ui_cz_dka = null;

        ui_cz_dks.recycle();
        ui_cz_dks = null;

        ui_cz_xx.recycle();
        ui_cz_xx = null;

        ui_cz_cdl.recycle();
        ui_cz_cdl = null;
        ui_cz_ys.recycle();
        ui_cz_ys = null;

        smithy_help_line.recycle();
        smithy_help_line = null;

        cleanAni();
    }

    public void doing() {

    }

    /**
     * Order matters: the dim overlay, frame and title go first, then the slot frames, pets and
     * cards, the strength row, and finally the buttons on top.
     */
    public void draw(Graphics g) {
        // Dims the whole screen with alpha 0x7f, about half opacity, behind the panel.
        UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x7f);

        boxes.draw(g, (byte) 54, 90, 20, 620, 440);
        HighGraphics.drawImage(g, ui_cz_czsz, 400, 40, 3);    //场上宠物

        for (byte i = 0; i < 3; i++) {     //3个场上坐标位置
            // Slot frame i spans from x = 109 + 205 * i. The image is drawn once and then again
            // directly to its right through drawImageRotate, so one image forms both halves.
            HighGraphics.drawImage(g, ui_cz_dka, rectX + 10 + i * ROW_W - 16, 75);

            HighGraphics.drawImageRotate(g, ui_cz_dka, rectX + 10 + i * ROW_W - 16 + ui_cz_dka.getWidth(), 75, ui_cz_dka.getWidth(),
                    ui_cz_dka.getHeight(), 0, 0, 2);
        }
        for (byte i = 0; i < 3; i++) {
            HighGraphics.drawImage(g, ui_cw_fhq, rectX + 82 + i * ROW_W, 170, 3);


            HighGraphics.drawImage(g, ui_cz_dks, rectX + 6 + i * ROW_W, 170);

            HighGraphics.drawImageRotate(g, ui_cz_dks, rectX + 6 + i * ROW_W + ui_cz_dks.getWidth(), 170, ui_cz_dks.getWidth(),
                    ui_cz_dks.getHeight(), 0, 0, 2);


        }
        // The flag is cleared right after, so one button per list entry is added for each time the
        // handler raises it. Button x is entry.index * 205 + 160, so index 1 gives 365.
        if (petHandler.petBattleSelectEanble && petHandler.petBattleSetPoList != null) {
            for (byte i = 0; i < petHandler.petBattleSetPoList.size(); i++) {
                //参战按钮
                btnLayout.addItem(petHandler.petBattleSetPoList.get(i).index * ROW_W + 160, 338, 77, 42);
            }
            petHandler.petBattleSelectEanble = false;
        }


        if (petHandler.petBattleSetPoList != null) {

            for (byte i = 0; i < petHandler.petBattleSetPoList.size(); i++) {
                // Sized from the list length at the first pet drawn after the array was null.
                if (toFightPetAniList == null) {
                    toFightPetAniList = new AnimiPlayer[petHandler.petBattleSetPoList.size()];
                }

                PetBattleSetPo battlepeo = petHandler.petBattleSetPoList.get(i);
                // The pet animation is centred at rectX + 80 + index * 205, so index 0, 1 and 2
                // give x = 195, 400 and 605. The card below takes its data from list position i.
                drawPetAnim(g, battlepeo, i, rectX + 80 + battlepeo.index * ROW_W, 116);
                drawBackground(g, i, rectX + 10 + battlepeo.index * ROW_W, 175);
            }
        }

        drawFight(g, 180, 420);
        btnLayout.draw(g);

    }

    /**
     * Draws one pet card from list position idx: frame, rarity stars, name and the five stat rows
     * with their values.
     */
    protected void drawBackground(Graphics g, byte idx, int x, int y) {
        //下框
        HighGraphics.drawImage(g, ui_cw_tm, x + 10, y);
        //上框
        Canvas canvas = g.getCanvas();
        // Scales chat_bg11 by 0.72 around the point (x + 20, y + 4): translating there, scaling
        // and translating back keeps that corner fixed. The restore undoes the transform for later
        // drawing.
        canvas.save();
        canvas.translate(x + 10 + 10, y + 4);
        canvas.scale(0.72f, 0.72f);
        canvas.translate(-(x + 10 + 10), -(y + 4));
        HighGraphics.drawImage(g, chat_bg11, x + 10 + 10, y + 2, 0, 4, 143, 28);
        canvas.restore();

        // Five empty stars are drawn first from the right half of ui_cw_xx, spaced half the image
        // width apart. The filled left halves for po.rarity are then drawn over the first slots.
        for (byte j = 0; j < 5; j++) {
            HighGraphics.drawImage(g, ui_cw_xx, x + 14 + 10 + ui_cw_xx.getWidth() * j / 2, y + 4, ui_cw_xx.getWidth() / 2, 0,
                    ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
        }

        PetBattleSetPo po = petHandler.petBattleSetPoList.get(idx);
        //星级
        for (byte j = 0; j < po.rarity; j++) {
            HighGraphics.drawImage(g, ui_cw_xx, x + 14 + 10 + ui_cw_xx.getWidth() * j / 2, y + 4, 0, 0,
                    ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
        }
        //名称
        g.setFont(SimpleUtil.SSMALL_FONT);
        // The name is centred at x + rectWPet / 2, that is x + 72, in the small yellow font.
        HighGraphics.drawString(g, po.name, x + rectWPet / 2, y + 10 + 29 - SimpleUtil.SSMALL_FONT_HEIGHT / 2,
                3, 0xffda44);
        // Each font switch in this method ends back on SMALL_FONT, the font the other drawing
        // expects.
        g.setFont(SimpleUtil.SMALL_FONT);

        //属性
        HighGraphics.drawImageRotate(g, buy_line, x + 16 + 10, y + 48, buy_line.getWidth(),
                buy_line.getHeight(), 0, 0, 5);

        // ui_cw_zdl and ui_cw_smz are used as vertical sprite strips, with one 19 px band per stat
        // label cut at offsets 0, 19, 38 and 57.
        HighGraphics.drawImage(g, ui_cw_zdl, x + 20 + 10, y + 52, 0, 19, 32, 20);
        HighGraphics.drawImage(g, ui_cw_smz, x + 20 + 10, y + 70, 0, 0, 33, 19);
        HighGraphics.drawImage(g, ui_cw_smz, x + 20 + 10, y + 88, 0, 19, 33, 19);
        HighGraphics.drawImage(g, ui_cw_smz, x + 20 + 10, y + 106, 0, 38, 33, 19);
        HighGraphics.drawImage(g, ui_cw_smz, x + 20 + 10, y + 124, 0, 57, 33, 19);

        g.setFont(SimpleUtil.SSMALL_FONT);


        // Values sit at x + 70, on the same rows as the labels above.
        HighGraphics.drawString(g, "" + po.health, x + 10 + 60, y + 52 + 1, 0xbdf6ff);
        HighGraphics.drawString(g, "" + po.attack, x + 10 + 60, y + 71
                        , (fightFlag ? 0xff0000 : 0xbdf6ff)
        );
        HighGraphics.drawString(g, "" + po.defense, x + 10 + 60, y + 88
                , (defenceFlag ? 0xff0000 : 0xbdf6ff));
        HighGraphics.drawString(g, "" + po.agility, x + 10 + 60, y + 107
                , (agileFlag ? 0xff0000 : 0xbdf6ff));
        HighGraphics.drawString(g, "" + po.luck, x + 10 + 60, y + 125
                , (luckyFlag ? 0xff0000 : 0xbdf6ff));

        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isPress) {
        switch (id) {
            case 0:        //关闭按钮
                // The close icon's source x is 45 when pressed and 10 otherwise, cutting a 35x32
                // area.
                HighGraphics.drawImage(g, box_close_2, x + w + 2, y, isPress ? 45 : 10, 11, 35, 32, 24);
                break;
            case 1:
                break;
            case 2:
            case 3:
            case 4:

                // Ids 2 to 4 map to list positions 0 to 2. The size check skips drawing when the
                // list has no entry for that position, for example when it was cleared for a new
                // request.
                if (petHandler.petBattleSetPoList != null && petHandler.petBattleSetPoList.size() > id - 2) {
                    PetBattleSetPo po = petHandler.petBattleSetPoList.get(id - 2);
                    //参战按钮
                    HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0, isPress ? btn_s_2t_y.getHeight() / 2 : 0,
                            btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, 3);

                    // The caption depends on po.state: one fixed band of ui_cw_fs when false,
                    // otherwise a ui_cz_xx half that switches with the press state.
                    if (!po.state) {
                        HighGraphics.drawImage(g, ui_cw_fs, x + w / 2, y + h / 2, 0, 20,
                                40, 19, 3);
                    } else {
                        HighGraphics.drawImage(g, ui_cz_xx, x + w / 2, y + h / 2, 0, isPress ? 0 : ui_cz_xx.getHeight() / 2,
                                ui_cz_xx.getWidth(), ui_cz_xx.getHeight() / 2, 3);

                    }


                }

                break;
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        switch (id) {
            case 0:
                boxes.draw(g, (byte) 53, x, y, w, h);
                break;
            case 1:
                boxes.draw(g, (byte) 54, x, y, w, h);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult e, Object obj) {
        // Only event 0 from this panel's own ButtonLayout is handled; e.value is the id of the
        // button that fired.
        if (e.event == 0 && obj == btnLayout) {
            if (e.value == 0) {    //关闭按钮
                PetView view = (PetView) currentActivity;
                // Closing goes through the PetView, which is expected to call destroy on this
                // panel.
                view.closePetBattleSelectView();
            } else if (e.value == 1) {
                // Opens the help tip built from the pet_helpAchieve string array, with this panel
                // passed as the second argument.
                currentActivity.show(new TipActivity(new petHelp(Strings.getStringArray(R.array.pet_helpAchieve)), this));
            } else if (e.value == 2 || e.value == 3 || e.value == 4) {
                // List position e.value - 2 is the pet whose button was pressed; the request sends
                // its petId while the waiting indicator is shown.
                if (petHandler.petBattleSetPoList != null && petHandler.petBattleSetPoList.size() > e.value - 2) {
                    Debug.i("to fight =");
                    PetBattleSetPo po = petHandler.petBattleSetPoList.get(e.value - 2);
                    WaitingShow.show();
                    petHandler.reqPetBattleSet(po.petId);

                }
            }
        }
    }


    /**
     * All three pointer methods only forward to the ButtonLayout, which hit-tests its items and
     * reports presses through eventCallback.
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
