/*
 * Runs a pet-training panel with three steps: it shows a pet's four trainable stats as bars with
 * "value/limit" text, lets the player buy one of three training types, and then lets them save or
 * give up the rolled result. Button taps reach eventCallback, which asks for confirmation through
 * a MessageBox, checks the hero's honor or ticket balance, and sends requests through the shared
 * PetHandler. doing() polls that handler's flags to pick up the training and save replies, applies
 * saved deltas to the pet and recomputes the bar percentages. draw and the two layout callbacks
 * then render from that state. The trainingPressed flag switches every part between the idle view
 * (train buttons, saved stats) and the pending view (save and give-up buttons, signed deltas,
 * projected totals).
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetTrainPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetTrain extends Control implements IEventCallback, IDrawUIEditor, IAbsoluteLayoutItem {
    /**
     * Training type codes, sent to the server with the pet id and also stored as quaryOption; all
     * three are non-zero, so they never collide with the give-up option 0, and being static final
     * bytes they can serve as switch labels in eventCallback.
     */
    private static final byte normalTrain = 1;
    private static final byte superTrain = 2;
    private static final byte extremeTrain = 3;
    /**
     * Bar fill percentages, rewritten by doing() and read by drawUIEditor; drawPercentage clamps
     * them at 100 when drawing, not here.
     */
    private int percentageFight = 0;
    private int percentageDefense = 0;
    private int percentageAgile = 0;
    private int percentageLucky = 0;
    /**
     * Vertical nudge added to the y of every delta string in draw and every "value/limit" string
     * in drawUIEditor, so -2 lifts all of them two pixels.
     */
    private int OffY = -2;
    private Activity currentActivity;
    /**
     * True while a trained result is waiting to be saved or given up; it flips button 1 to save,
     * hides button 2, flips button 3 to give up, and makes every readout show projected values.
     */
    public boolean trainingPressed;
    private PetView petview;
    /**
     * Result of this panel's last training request, copied from the handler in doing(); when null,
     * a pending result is read from the pet's own *Change fields instead.
     */
    private PetTrainPo petTrainInfo;
    /**
     * 0 means the open confirmation box is for giving up; any other value means it confirms the
     * training type held in trainTyep.
     */
    private byte quaryOption;
    /**
     * Type of the last chosen training; it starts at 0 and is kept after the request so the later
     * save call sends the same code.
     */
    private byte trainTyep;
    /**
     * Each box field is the callback target that eventCallback compares against, so it must be
     * assigned before its TipActivity can report back, and it is nulled once handled.
     */
    private MessageBox mb;
    private MessageBox chargeBox;
    /**
     * Shared handler whose public flags carry asynchronous replies; this class clears each flag as
     * it consumes it, so a reply is acted on once.
     */
    private PetHandler petHandler = ConnPool.getPetHandler();
    private Image btn_bg_3t_1;
    private Image room_btn_y2;
    private Image ui_cw_dl;

    private Image ui_cw_jt;
    private Image btn_s_2t_y;
    private Image ms_help;
    private Image ui_cw_fangqi;
    private Image ui_cw_baocun;
    private Image ui_cw_ws;
    private Image line01;
    private Image role_icos;
    private Image ui_cw_cwpy;
    private Image ui_cw_dikuang;
    private Image ui_cw_smz;
    private Image ui_cw_ts;
    private UIEditor uiEditor;
    private ButtonLayout btnLayout;
    private AnimiModules menuText;
    private MultiText mt1;
    private MultiText mt2;
    private Boxes boxes;




    /**
     * The activity must be a PetView, because the cast below fails otherwise and currentPet is
     * read from it everywhere.
     */
    public PetTrain(Activity activity) {
        // Clears any save reply left from an earlier panel so doing() does not apply it to the pet
        // a second time.
        petHandler.petSaveTrainEnable = false;
        this.currentActivity = activity;
        petview = (PetView) currentActivity;
        trainTyep = 0;
        trainingPressed = false;
        percentageFight = 0;
        percentageDefense = 0;
        percentageAgile = 0;
        percentageLucky = 0;
        petTrainInfo = null;
        btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
        room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
        ui_cw_dl = ImagesUtil.createImage(R.drawable.ui_cw_dl);
        ui_cw_jt = ImagesUtil.createImage(R.drawable.ui_cw_jt);
        btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        ms_help = ImagesUtil.createImage(R.drawable.ms_help);
        ui_cw_fangqi = ImagesUtil.createImage(R.drawable.ui_cw_fangqi);
        ui_cw_baocun = ImagesUtil.createImage(R.drawable.ui_cw_baocun);
        ui_cw_ws = ImagesUtil.createImage(R.drawable.ui_cw_ws);
        line01 = ImagesUtil.createImage(R.drawable.line01);
        role_icos = ImagesUtil.createImage(R.drawable.role_icos);
        ui_cw_cwpy = ImagesUtil.createImage(R.drawable.ui_cw_cwpy);
        ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
        ui_cw_ts = ImagesUtil.createImage(R.drawable.ui_cw_ts);
        // The editor layout draws its fixed parts from the six images passed next and calls
        // drawUIEditor back for the slots this class fills itself.
        uiEditor = new UIEditor("/ui/pet/pet_train", this);
        uiEditor.initImages(new Image[]{line01, role_icos, ui_cw_cwpy, ui_cw_dikuang, ui_cw_smz, ui_cw_ts});
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Item order sets the button index used in drawLayoutItem and eventCallback: 0 is the help
        // button at the top right, and 1 to 3 are the three equal buttons along the bottom row,
        // 106 by 46 each and 126 pixels apart.
        btnLayout.addItem(626, 82, 77, 42);
        btnLayout.addItem(346, 399, 106, 46);
        btnLayout.addItem(472, 399, 106, 46);
        btnLayout.addItem(597, 399, 106, 46);
        menuText = new AnimiModules();
        menuText.img = ui_cw_dl;
        // Three 82 by 24 label frames stacked in ui_cw_dl at y 72, 96 and 120; frame 0, 1 and 2
        // label buttons 1, 2 and 3 in the idle state.
        menuText.setModule(new short[][]{{0, 72, 82, 24},
                {0, 96, 82, 24}, {0, 120, 82, 24}});
        // Tip texts wrapped to 320 pixels: mt1 is shown while a result is pending, mt2 otherwise.
        mt1 = MultiText.parse(Strings.getString(R.string.petTrainTip1), SimpleUtil.SSMALL_FONT, 320);
        mt2 = MultiText.parse(Strings.getString(R.string.petTrainTip2), SimpleUtil.SSMALL_FONT, 320);
        boxes = new Boxes();
        boxes.loadBoxImg28();
    }

    /**
     * Returns the activity that the pay screen should open on: the parent when there is one, in
     * which case this activity is destroyed first, or else this activity itself.
     */
    private Activity cleanChild() {
        Activity ac = currentActivity;
        if (currentActivity.getParent() != null) {
            ac = currentActivity.getParent();
            currentActivity.destroy();
        }
        return ac;
    }

    /**
     * Opens a confirmation box over the current activity with this panel as its callback; option
     * records what a confirm means, 0 for give up or a training type code.
     */
    private void creatQuaryBox(String tip, byte option) {
        mb = new MessageBox();
        mb.init(tip, (byte) 1, 63231);
        currentActivity.show(new TipActivity(mb, this));
        quaryOption = option;
    }

    /**
     * Draws one stat bar in up to three pieces: a left cap up to 10 pixels, a middle strip up to
     * 65 source pixels stretched three times wide, and a right cap up to 10 pixels at x + 204.
     * isFight picks 64 over 79 as the row argument, so fight and defense share one look and agile
     * and lucky share another. Nothing is drawn when no pet is selected.
     */
    private void drawPercentage(Graphics g, int Percentage, int x, int y, boolean isFight) {
        if (petview.currentPet != null) {
            if (Percentage > 100) {
                Percentage = 100;
            }
            // At 5 percent or less only the cap is drawn, 2 pixels per percent, so 0 draws nothing
            // and 5 draws 10 pixels.
            if (Percentage <= 5) {
                HighGraphics.drawImage(g, role_icos, x, y, 3, isFight ? 64 : 79, Percentage * 2, 14);
            } else if (Percentage > 5 && Percentage <= 95) {
                // From 6 to 95 percent the cap is full and the strip grows with the remaining 90
                // percent over 65 source pixels; for 50 percent, (50 - 5) * 65 / 90 = 32 after
                // integer division, which the scale turns into 96 screen pixels.
                HighGraphics.drawImage(g, role_icos, x, y, 3, isFight ? 64 : 79, 10, 14);
                Canvas canvas = g.getCanvas();
                canvas.save();
                // Translating to the strip's left edge, scaling, and translating back keeps (x +
                // 10, y) fixed, so the strip stretches to the right from where the cap ends
                // instead of moving.
                canvas.translate(x + 10, y);
                canvas.scale(3, 1);
                canvas.translate(-x - 10, -y);
                // The restore after this draw is required so the 3x scale does not leak into the
                // rest of the frame.
                HighGraphics.drawImage(g, role_icos, x + 10, y, 13, isFight ? 64 : 79, (Percentage - 5) * 65 / 90, 14);
                canvas.restore();
            } else if (Percentage > 95) {
                HighGraphics.drawImage(g, role_icos, x, y, 3, isFight ? 64 : 79, 10, 14);
                Canvas canvas = g.getCanvas();
                canvas.save();
                canvas.translate(x + 10, y);
                canvas.scale(3, 1);
                canvas.translate(-x - 10, -y);
                // Above 95 percent the strip is full, 65 * 3 = 195 pixels ending near x + 205, and
                // the right cap adds 2 pixels per percent beyond 95, so 100 percent adds 10.
                HighGraphics.drawImage(g, role_icos, x + 10, y, 13, isFight ? 64 : 79, 65, 14);
                canvas.restore();
                HighGraphics.drawImage(g, role_icos, x + 204, y, 78, isFight ? 64 : 79, (Percentage - 95) * 2, 14);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Every image field is recycled and nulled here, so draw and drawLayoutItem must not run
        // on this panel after destroy.
        boxes.destroyBoxImg28();
        line01.recycle();
        line01 = null;
        role_icos.recycle();
        role_icos = null;
        ui_cw_cwpy.recycle();
        ui_cw_cwpy = null;
        ui_cw_dikuang.recycle();
        ui_cw_dikuang = null;
        ui_cw_smz.recycle();
        ui_cw_smz = null;
        ui_cw_ts.recycle();
        ui_cw_ts = null;
        ms_help.recycle();
        ms_help = null;
        ui_cw_fangqi.recycle();
        ui_cw_fangqi = null;
        ui_cw_baocun.recycle();
        ui_cw_baocun = null;
        ui_cw_ws.recycle();
        ui_cw_ws = null;
        btn_bg_3t_1.recycle();
        btn_bg_3t_1 = null;
        room_btn_y2.recycle();
        room_btn_y2 = null;
        ui_cw_dl.recycle();
        ui_cw_dl = null;
        ui_cw_jt.recycle();
        ui_cw_jt = null;
        btn_s_2t_y.recycle();
        btn_s_2t_y = null;
    }

    /**
     * Polls the handler for the two asynchronous replies, then recomputes the four bar percentages
     * for the current view.
     */
    @Override
    public void doing() {
        // A training reply enters the pending state; its deltas are only shown, not applied, until
        // the player saves.
        if (petHandler.petTrainEnable) {
            petHandler.petTrainEnable = false;
            petTrainInfo = petHandler.petTrainInfo;
            trainingPressed = true;
        }
        if (petHandler.petSaveTrainEnable) {
            petHandler.petSaveTrainEnable = false;
            // On a successful save the pending deltas become permanent: each stat and the fight
            // strength move by the delta with a floor of 0, and each *Add total, which measures
            // progress toward trainLimit, grows by the same delta.
            if (petHandler.petSaveTrainSuccess) {
                trainingPressed = false;
                petHandler.petSaveTrainSuccess = false;
                // The deltas come from this panel's reply if there was one; otherwise from the
                // pet's own *Change fields, which describe a result that was already pending.
                if (petTrainInfo != null) {
                    petview.currentPet.fight = Math.max(0, petview.currentPet.fight + petTrainInfo.fight);
                    petview.currentPet.defense = Math.max(0, petview.currentPet.defense + petTrainInfo.defense);
                    petview.currentPet.agile = Math.max(0, petview.currentPet.agile + petTrainInfo.agile);
                    petview.currentPet.lucky = Math.max(0, petview.currentPet.lucky + petTrainInfo.lucky);
                    petview.currentPet.fightStrength = Math.max(0, petview.currentPet.fightStrength + petTrainInfo.fightStrength);
                    petview.currentPet.fightAdd += petTrainInfo.fight;
                    petview.currentPet.defenseAdd += petTrainInfo.defense;
                    petview.currentPet.agileAdd += petTrainInfo.agile;
                    petview.currentPet.luckyAdd += petTrainInfo.lucky;
                } else {
                    petview.currentPet.fight = Math.max(0, petview.currentPet.fight + petview.currentPet.fightChange);
                    petview.currentPet.defense = Math.max(0, petview.currentPet.defense + petview.currentPet.defenseChange);
                    petview.currentPet.agile = Math.max(0, petview.currentPet.agile + petview.currentPet.agileChange);
                    petview.currentPet.lucky = Math.max(0, petview.currentPet.lucky + petview.currentPet.luckyChange);
                    petview.currentPet.fightStrength = Math.max(0, petview.currentPet.fightStrength + petview.currentPet.fightStrengthChange);
                    petview.currentPet.fightAdd += petview.currentPet.fightChange;
                    petview.currentPet.defenseAdd += petview.currentPet.defenseChange;
                    petview.currentPet.agileAdd += petview.currentPet.agileChange;
                    petview.currentPet.luckyAdd += petview.currentPet.luckyChange;
                }
                // The totals are floored at 0 only after adding, so a delta of -5 on a total of 3
                // leaves 0, not -2.
                petview.currentPet.fightAdd = petview.currentPet.fightAdd > 0 ? petview.currentPet.fightAdd : 0;
                petview.currentPet.defenseAdd = petview.currentPet.defenseAdd > 0 ? petview.currentPet.defenseAdd : 0;
                petview.currentPet.agileAdd = petview.currentPet.agileAdd > 0 ? petview.currentPet.agileAdd : 0;
                petview.currentPet.luckyAdd = petview.currentPet.luckyAdd > 0 ? petview.currentPet.luckyAdd : 0;
            }
        }
        // Percent is (total + delta) * 100 / trainLimit with integer division, so a total of 30, a
        // delta of +6 and a limit of 120 give 30; a trainLimit of 0 throws ArithmeticException.
        // While pending with neither a reply nor an isTrain pet, the previous percentages stay
        // unchanged.
        if (trainingPressed) {
            if (petTrainInfo != null && petview.currentPet != null) {
                percentageFight = (petview.currentPet.fightAdd + petTrainInfo.fight) * 100 / petview.currentPet.trainLimit;
                percentageDefense = (petview.currentPet.defenseAdd + petTrainInfo.defense) * 100 / petview.currentPet.trainLimit;
                percentageAgile = (petview.currentPet.agileAdd + petTrainInfo.agile) * 100 / petview.currentPet.trainLimit;
                percentageLucky = (petview.currentPet.luckyAdd + petTrainInfo.lucky) * 100 / petview.currentPet.trainLimit;
            } else if (petview.currentPet != null && petview.currentPet.isTrain) {
                percentageFight = (petview.currentPet.fightAdd + petview.currentPet.fightChange) * 100 / petview.currentPet.trainLimit;
                percentageDefense = (petview.currentPet.defenseAdd + petview.currentPet.defenseChange) * 100 / petview.currentPet.trainLimit;
                percentageAgile = (petview.currentPet.agileAdd + petview.currentPet.agileChange) * 100 / petview.currentPet.trainLimit;
                percentageLucky = (petview.currentPet.luckyAdd + petview.currentPet.luckyChange) * 100 / petview.currentPet.trainLimit;
            }
        } else if (petview.currentPet != null) {
            percentageFight = petview.currentPet.fightAdd * 100 / petview.currentPet.trainLimit;
            percentageDefense = petview.currentPet.defenseAdd * 100 / petview.currentPet.trainLimit;
            percentageAgile = petview.currentPet.agileAdd * 100 / petview.currentPet.trainLimit;
            percentageLucky = petview.currentPet.luckyAdd * 100 / petview.currentPet.trainLimit;
        }
    }

    @Override
    public void draw(Graphics g) {
        int normalColor = 0x4DFF00;
        // The editor layout is drawn first, pulling bars and numbers through drawUIEditor, then
        // the buttons through drawLayoutItem, and then the tip and delta text on top.
        uiEditor.draw(g);
        btnLayout.draw(g);
        // Text here uses the smaller font, and the last line restores SMALL_FONT, which
        // drawUIEditor also sets after each readout.
        g.setFont(SimpleUtil.SSMALL_FONT);
        if (trainingPressed) {
            HighGraphics.clipGame(g);
            mt1.draw(g, 385, 337, SimpleUtil.SMALL_FONT.getHeight(), 0x19EBFF);
            if (petTrainInfo != null && petview.currentPet != null) {
                // Arrow per stat row, fight to fight strength top to bottom; the offset 0 or 15
                // picks the up or down arrow frame of ui_cw_jt by the sign of the delta.
                HighGraphics.drawImage(g, ui_cw_jt, 660, 131, petTrainInfo.fight >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 165, petTrainInfo.defense >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 199, petTrainInfo.agile >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 233, petTrainInfo.lucky >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 277, petTrainInfo.fightStrength >= 0 ? 0 : 15, 0, 15, 23);
                // A non-negative delta gets an explicit "+" and the normal green; a negative one
                // already carries its minus sign and is drawn red, so +4 and -3 appear as "+4" and
                // "-3".
                HighGraphics.drawString(g, petTrainInfo.fight >= 0 ? "+" + petTrainInfo.fight : "" + petTrainInfo.fight,
                        620, OffY + 134, petTrainInfo.fight >= 0 ? normalColor : 0xff0000);
                HighGraphics.drawString(g, petTrainInfo.defense >= 0 ? "+" + petTrainInfo.defense : "" + petTrainInfo.defense,
                        620, OffY + 168, petTrainInfo.defense >= 0 ? normalColor : 0xff0000);
                HighGraphics.drawString(g, petTrainInfo.agile >= 0 ? "+" + petTrainInfo.agile : "" + petTrainInfo.agile,
                        620, OffY + 202, petTrainInfo.agile >= 0 ? normalColor : 0xff0000);
                HighGraphics.drawString(g, petTrainInfo.lucky >= 0 ? "+" + petTrainInfo.lucky : "" + petTrainInfo.lucky,
                        620, OffY + 236, petTrainInfo.lucky >= 0 ? normalColor : 0xff0000);
                // A zero delta counts as non-negative here too, since red applies only below 0, so
                // 0 shows as a green "+0".
                HighGraphics.drawString(g, petTrainInfo.fightStrength >= 0 ? "+" + petTrainInfo.fightStrength : "" + petTrainInfo.fightStrength,
                        620, OffY + 280, petTrainInfo.fightStrength < 0 ? 0xff0000 : normalColor);
            } else if (petview.currentPet != null && petview.currentPet.isTrain) {
                HighGraphics.drawImage(g, ui_cw_jt, 660, 131, petview.currentPet.fightChange >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 165, petview.currentPet.defenseChange >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 199, petview.currentPet.agileChange >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 233, petview.currentPet.luckyChange >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawImage(g, ui_cw_jt, 660, 277, petview.currentPet.fightStrengthChange >= 0 ? 0 : 15, 0, 15, 23);
                HighGraphics.drawString(g, petview.currentPet.fightChange >= 0 ? "+" + petview.currentPet.fightChange
                                : "" + petview.currentPet.fightChange, 620, OffY + 134,
                        petview.currentPet.fightChange >= 0 ? normalColor : 0xff0000);
                HighGraphics.drawString(g, petview.currentPet.defenseChange >= 0 ? "+" + petview.currentPet.defenseChange
                                : "" + petview.currentPet.defenseChange, 620, OffY + 168,
                        petview.currentPet.defenseChange >= 0 ? normalColor : 0xff0000);
                HighGraphics.drawString(g, petview.currentPet.agileChange >= 0 ? "+" + petview.currentPet.agileChange
                                : "" + petview.currentPet.agileChange, 620, OffY + 202,
                        petview.currentPet.agileChange >= 0 ? normalColor : 0xff0000);
                HighGraphics.drawString(g, petview.currentPet.luckyChange >= 0 ? "+" + petview.currentPet.luckyChange
                                : "" + petview.currentPet.luckyChange, 620, OffY + 236,
                        petview.currentPet.luckyChange >= 0 ? normalColor : 0xff0000);
                HighGraphics.drawString(g, petview.currentPet.fightStrengthChange >= 0 ? "+" + petview.currentPet.fightStrengthChange
                                : "" + petview.currentPet.fightStrengthChange,
                        620, OffY + 280,
                        petview.currentPet.fightStrengthChange < 0 ? 0xff0000 : normalColor);
            }
        } else {
            // In the idle view only the general tip is drawn, with no arrows or deltas.
            HighGraphics.clipGame(g);
            mt2.draw(g, 385, 337, SimpleUtil.SMALL_FONT.getHeight(), 0x19EBFF);
        }
        // Every path in draw ends here, so later drawing always starts with SMALL_FONT.
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Draws one of the four buttons; pressed buttons show the other half of their two-state image,
     * which is why each height is halved.
     */
    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
        switch (index) {
            case 0:
                // Help button: the background and the icon both switch to their lower half while
                // pressed.
                HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0, isPress ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, 3);
                HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0, isPress ? ms_help.getHeight() / 2 : 0, ms_help.getWidth(), ms_help.getHeight() / 2, 3);
                break;
            case 1:
                // Button 1 is save while a result is pending and normal training otherwise,
                // labelled with module frame 0.
                if (trainingPressed) {
                    HighGraphics.drawImage(g, ui_cw_dikuang, x + w / 2, y + h / 2, 0, 0, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2, 3);
                    HighGraphics.drawImage(g, ui_cw_ws, x + w / 2, y + h / 2, 0, isPress ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, 3);
                    HighGraphics.drawImage(g, ui_cw_baocun, w / 2 + x, h / 2 + y, 3);
                } else {
                    HighGraphics.drawImage(g, btn_bg_3t_1, x, y);
                    // The idle buttons read room_btn_y2 the other way round from the rest, using
                    // offset 0 when pressed and 44 when released.
                    HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0, isPress ? 0 : 44, 102, 44, 3);
                    menuText.drawModule(g, x + w / 2, y + h / 2, 0, 3);
                }
                break;
            case 2:
                // Button 2, super training, is drawn only in the idle view; taps on it while
                // pending are ignored in eventCallback.
                if (!trainingPressed) {
                    HighGraphics.drawImage(g, btn_bg_3t_1, x, y);
                    HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0, isPress ? 0 : 44, 102, 44, 3);
                    menuText.drawModule(g, x + w / 2, y + h / 2, 1, 3);
                }
                break;
            case 3:
                // Button 3 is give up while a result is pending and extreme training otherwise,
                // labelled with module frame 2.
                if (trainingPressed) {
                    HighGraphics.drawImage(g, ui_cw_dikuang, x + w / 2, y + h / 2, 0, 0, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2, 3);
                    HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0, isPress ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, 3);
                    HighGraphics.drawImage(g, ui_cw_fangqi, w / 2 + x, h / 2 + y, 3);
                } else {
                    HighGraphics.drawImage(g, btn_bg_3t_1, x, y);
                    HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0, isPress ? 0 : 44, 102, 44, 3);
                    menuText.drawModule(g, x + w / 2, y + h / 2, 2, 3);
                }
                break;
        }
    }

    /**
     * Called back by the editor for its custom slots: 39 to 42 are the fight, defense, agile and
     * lucky bars, 28 is a box frame, and 35 is the fight strength figure.
     */
    @Override
    public void drawUIEditor(Graphics g, short idx, int x, int y, short width, short height) {
        switch (idx) {
            // Each stat slot draws the bar from the percentage doing() prepared, then a
            // "value/limit" label centred on the slot.
            case 39:
                drawPercentage(g, percentageFight, x, y, true);
                g.setFont(SimpleUtil.SSMALL_FONT);
                int fightAdd = 0;
                if (trainingPressed) {
                    if (petTrainInfo != null && petview.currentPet != null) {
                        // The shown value is the projected total floored at 0, taken from the same
                        // source doing() uses; if neither source applies while pending it stays 0.
                        fightAdd = (petview.currentPet.fightAdd + petTrainInfo.fight) > 0
                                ? petview.currentPet.fightAdd + petTrainInfo.fight : 0;
                    } else if (petview.currentPet != null && petview.currentPet.isTrain) {
                        fightAdd = (petview.currentPet.fightAdd + petview.currentPet.fightChange) > 0
                                ? petview.currentPet.fightAdd + petview.currentPet.fightChange : 0;
                    }
                } else if (petview.currentPet != null) {
                    fightAdd = petview.currentPet.fightAdd > 0 ? petview.currentPet.fightAdd : 0;
                }
                if (petview.currentPet != null) {
                    // The value is capped at trainLimit, so a total of 118 with a delta of +5 and
                    // a limit of 120 shows "120/120", while a total of 2 with a delta of -5 shows
                    // "0/120".
                    HighGraphics.drawString(g, "" + (fightAdd > petview.currentPet.trainLimit
                                    ? petview.currentPet.trainLimit : fightAdd) + "/"
                                    + petview.currentPet.trainLimit, x + width / 2,
                            y + OffY, 1, 0);
                }
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 40:
                drawPercentage(g, percentageDefense, x, y, true);
                g.setFont(SimpleUtil.SSMALL_FONT);
                int defenseAdd = 0;
                if (trainingPressed) {
                    if (petTrainInfo != null && petview.currentPet != null) {
                        defenseAdd = (petview.currentPet.defenseAdd + petTrainInfo.defense) > 0
                                ? petview.currentPet.defenseAdd + petTrainInfo.defense : 0;
                    } else if (petview.currentPet != null && petview.currentPet.isTrain) {
                        defenseAdd = (petview.currentPet.defenseAdd + petview.currentPet.defenseChange) > 0
                                ? petview.currentPet.defenseAdd + petview.currentPet.defenseChange : 0;
                    }
                } else if (petview.currentPet != null) {
                    defenseAdd = petview.currentPet.defenseAdd > 0 ? petview.currentPet.defenseAdd : 0;
                }
                if (petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + (defenseAdd > petview.currentPet.trainLimit
                                    ? petview.currentPet.trainLimit : defenseAdd) + "/"
                                    + petview.currentPet.trainLimit, x + width / 2,
                            y + OffY, 1, 0);
                }
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 41:
                drawPercentage(g, percentageAgile, x, y, false);
                g.setFont(SimpleUtil.SSMALL_FONT);
                int agileAdd = 0;
                if (trainingPressed) {
                    if (petTrainInfo != null && petview.currentPet != null) {
                        agileAdd = (petview.currentPet.agileAdd + petTrainInfo.agile) > 0
                                ? petview.currentPet.agileAdd + petTrainInfo.agile : 0;
                    } else if (petview.currentPet != null && petview.currentPet.isTrain) {
                        agileAdd = (petview.currentPet.agileAdd + petview.currentPet.agileChange) > 0
                                ? petview.currentPet.agileAdd + petview.currentPet.agileChange : 0;
                    }
                } else if (petview.currentPet != null) {
                    agileAdd = petview.currentPet.agileAdd > 0 ? petview.currentPet.agileAdd : 0;
                }
                if (petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + (agileAdd > petview.currentPet.trainLimit
                                    ? petview.currentPet.trainLimit : agileAdd) + "/"
                                    + petview.currentPet.trainLimit, x + width / 2,
                            y + OffY, 1, 0);
                }
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 42:
                drawPercentage(g, percentageLucky, x, y, false);
                g.setFont(SimpleUtil.SSMALL_FONT);
                int luckyAdd = 0;
                if (trainingPressed) {
                    if (petTrainInfo != null && petview.currentPet != null) {
                        luckyAdd = (petview.currentPet.luckyAdd + petTrainInfo.lucky) > 0
                                ? petview.currentPet.luckyAdd + petTrainInfo.lucky : 0;
                    } else if (petview.currentPet != null && petview.currentPet.isTrain) {
                        luckyAdd = (petview.currentPet.luckyAdd + petview.currentPet.luckyChange) > 0
                                ? petview.currentPet.luckyAdd + petview.currentPet.luckyChange : 0;
                    }
                } else if (petview.currentPet != null) {
                    luckyAdd = petview.currentPet.luckyAdd > 0 ? petview.currentPet.luckyAdd : 0;
                }
                if (petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + (luckyAdd > petview.currentPet.trainLimit
                                    ? petview.currentPet.trainLimit : luckyAdd) + "/"
                                    + petview.currentPet.trainLimit, x + width / 2,
                            y + OffY, 1, 0);
                }
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            // The byte 0x35 is passed through to Boxes unchanged as its style argument.
            case 28:
                boxes.draw(g, (byte) 0x35, x, y, width, height);
                break;
            // Fight strength slot: while pending it shows current plus delta with no floor, unlike
            // the Math.max applied on save, and it draws nothing if neither delta source applies;
            // when idle it shows the stored value.
            case 35:
                if (trainingPressed) {
                    int fightStrength = 0;
                    if (petTrainInfo != null && petview.currentPet != null) {
                        fightStrength = petview.currentPet.fightStrength + petTrainInfo.fightStrength;
                        UIUtil.drawTraceString(g, "" + fightStrength, 0, x + width / 2, y, 0xDFC140, 0x864900, 1);
                    } else if (petview.currentPet != null && petview.currentPet.isTrain) {
                        fightStrength = petview.currentPet.fightStrength + petview.currentPet.fightStrengthChange;
                        UIUtil.drawTraceString(g, "" + fightStrength, 0, x + width / 2, y, 0xDFC140, 0x864900, 1);
                    }
                } else {
                    if (petview.currentPet != null)
                        UIUtil.drawTraceString(g, "" + petview.currentPet.fightStrength, 0, x + width / 2, y, 0xDFC140,
                                0x864900, 1);
                }
                break;

        }
    }

    /**
     * Handles the three callback sources, told apart by identity: the button layout, the
     * confirmation box and the recharge box. Event 0 from a box is taken as confirm.
     */
    @Override
    public void eventCallback(EventResult result, Object target) {
        if (target == btnLayout) {
            // Only event 0 from the layout acts; button indices match the order of addItem in the
            // constructor.
            if (result.event == 0) {
                if (trainingPressed) {
                    switch (result.value) {
                        case 0:
                            // Help opens over the current activity, with the inherited
                            // eventCallback set through setEventCallback as its callback, not this
                            // panel.
                            currentActivity.show(new TipActivity(new petHelp(Strings.getStringArray(R.array.pet_helpTrain)),
                                    eventCallback));
                            break;
                        case 1:
                            // Save sends the pet id and the last training type; the answer comes
                            // back asynchronously through petSaveTrainEnable in doing().
                            petHandler.reqSavePetTrain(petview.currentPet.petId, trainTyep);
                            break;
                        // Button 2 is hidden while pending, so a tap on its area does nothing.
                        case 2:
                            break;
                        case 3:
                            // Give up needs confirmation first; option 0 makes the box's confirm
                            // call giveUpTrain.
                            creatQuaryBox(Strings.getString(R.string.petGiveupTrain), (byte) 0);
                            break;
                    }
                } else {
                    switch (result.value) {
                        case 0:
                            currentActivity.show(new TipActivity(new petHelp(Strings.getStringArray(R.array.pet_helpTrain)),
                                    eventCallback));
                            break;
                        case 1:
                            // trainTyep is set before the null check, so the choice is remembered
                            // even when no pet is selected and no box opens; the box text carries
                            // the price for that type.
                            trainTyep = normalTrain;
                            if (petview.currentPet != null) {
                                creatQuaryBox(Strings.format(R.string.petQuary_normalTrain,
                                        "" + petview.currentPet.normalPrice), trainTyep);
                            }
                            break;
                        case 2:
                            trainTyep = superTrain;
                            if (petview.currentPet != null) {
                                creatQuaryBox(Strings.format(R.string.petQuary_superTrain,
                                        "" + petview.currentPet.superPrice), trainTyep);
                            }
                            break;
                        case 3:
                            trainTyep = extremeTrain;
                            if (petview.currentPet != null) {
                                creatQuaryBox(Strings.format(R.string.petQuary_extremeTrain,
                                        "" + petview.currentPet.extremePrice), trainTyep);
                            }
                            break;
                    }
                }
            }
        } else if (target == mb) {
            // The box is destroyed and the field cleared before acting, so a box opened from this
            // handler, such as the recharge query, is tracked on its own field.
            mb.destroy();
            mb = null;
            if (result.event == 0) {
                // Any non-zero option means a training confirm, and the type is read from
                // trainTyep rather than the option value.
                if (quaryOption == 0) {
                    giveUpTrain();
                } else {
                    switch (trainTyep) {
                        case normalTrain:
                            // Normal training costs honor; when short, only a message is queued
                            // and no request or recharge offer follows.
                            if (HeroData.getInstance().honor < petview.currentPet.normalPrice) {
                                MessageManager.getInstance().addMessageItem(
                                        new MessageItem(Strings.getString(R.string.petNoEnoughHonorTip)));
                            } else {
                                petHandler.reqPetTrain(petview.currentPet.petId, trainTyep);
                            }
                            break;
                        case superTrain:
                            // Super and extreme training cost tickets; when short, a recharge
                            // query opens instead of the request, and its confirm is handled in
                            // the chargeBox branch below.
                            if (HeroData.getInstance().ticket < petview.currentPet.superPrice) {
                                chargeBox = new MessageBox();
                                chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
                                currentActivity.show(new TipActivity(chargeBox, this));
                            } else {
                                petHandler.reqPetTrain(petview.currentPet.petId, trainTyep);
                            }
                            break;
                        case extremeTrain:
                            if (HeroData.getInstance().ticket < petview.currentPet.extremePrice) {
                                chargeBox = new MessageBox();
                                chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
                                currentActivity.show(new TipActivity(chargeBox, this));
                            } else {
                                petHandler.reqPetTrain(petview.currentPet.petId, trainTyep);
                            }
                            break;
                    }
                }
            }
        } else if (target == chargeBox) {
            chargeBox.destroy();
            chargeBox = null;
            if (result.event == 0) {
                // Confirming the recharge may destroy this activity through cleanChild before the
                // pay screen opens on its parent.
                FactoryChannel.showPay(cleanChild());
            }
        }
    }

    /**
     * Does nothing unless a result is pending; it leaves the pending state locally before sending
     * the request, without waiting for the server's answer, and needs a current pet for its id.
     */
    public void giveUpTrain() {
        if (trainingPressed != false) {
            this.trainingPressed = false;
            this.petHandler.reqGiveupPetTrain(petview.currentPet.petId);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The layout sees the press first so its buttons track it, and the return value comes only
        // from the base Control.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    /**
     * Sets the inherited callback that the help tip opens with.
     */
    public void setEventCallback(IEventCallback ec) {
        this.eventCallback = ec;
    }


}
