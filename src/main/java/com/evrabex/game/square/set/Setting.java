/*
 * Runs a modal settings dialog over its parent activity for image quality, music, sound effects
 * and vibration, plus, in full mode, location sharing, online-hint and invite-refusal flags. The
 * constructor copies the current values from ResSetting, SoundManager, Devices and HeroData into
 * the static state array and imgState, and builds one control per row. eventCallback edits only
 * those copies. Saving in compact mode writes local settings at once. In full mode it sends a
 * server request, and doing() applies everything once roleHandler.updateSettingEnable turns true.
 * btnLayout draws through this class's drawLayoutItem, and layout draws through the inner
 * layoutItem drawer.
 */
package com.evrabex.game.square.set;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.Devices;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the dialog's activity, the listener for every control, and the drawer for btnLayout's
 * items.
 */
public class Setting extends Activity implements IEventCallback, IAbsoluteLayoutItem {
    private Image btn_img_back;
    private Image set_bg5;
    private Image set_title;
    private Image aw_bg2;
    private Image btn_2t_green;
    private Image vip_re_bg_top;
    private Image set_text;
    private Image set_text1;
    private Image btn_text_ok_cancel;
    /**
     * Holds the close button, the two checkbox rows and the save button, as item indices 0 to 3
     * added in init.
     */
    private ButtonLayout btnLayout;
    /**
     * Draws only row titles and state labels, with items indexed 0 to 4 in the same order
     * layoutItem switches on.
     */
    private AbsoluteLayout layout;
    /**
     * Three-way image-quality selector whose value 0, 1 or 2 is stored straight into imgState.
     */
    private MultChange imgQual;
    /**
     * Each STabChange uses value 0 for on and 1 for off, the inverse of the boolean kept in state.
     */
    private STabChange shock;
    private STabChange sound;
    private STabChange effect;
    /**
     * Stays null unless showFullSet is true, so every use of it is guarded by showFullSet or a
     * null check.
     */
    private STabChange lbsCtrl;

    private AnimiModules stateText;
    private AnimiModules titleText;
    private Boxes boxes;
    private RoleHandler roleHandler;
    /**
     * Selects the full layout with the server-backed rows; otherwise the dialog shows only the
     * four local settings, 20 pixels lower.
     */
    public boolean showFullSet;
    /**
     * Indices into state; the first three are device settings, the last three are copies of
     * HeroData flags.
     */
    private static final byte TYPE_SOUND = 0;
    private static final byte TYPE_EFFECT = 1;
    private static final byte TYPE_SHOCK = 2;
    private static final byte TYPE_LBS_CTRL = 3;
    private static final byte TYPE_ONLINE_HINT = 4;
    private static final byte TYPE_RECEIVE_INVETE = 5;
    /**
     * Static and shared by every instance, but each constructor reloads it, so nothing carries
     * over between dialogs.
     */
    public static byte imgState;
    /**
     * Working copy of the six toggles indexed by the TYPE_ constants, allocated once and
     * overwritten on each construction.
     */
    public static boolean[] state;

    /**
     * Loads images, builds both layouts and controls, and snapshots the current settings. init()
     * must run before the item-based drawing or input can hit anything, because the layouts start
     * empty.
     */
    public Setting(boolean isFull) {
        MainCanvas.getInstance().hideOtherView();
        btn_img_back = ImagesUtil.createImage(R.drawable.box_close);
        set_bg5 = ImagesUtil.createImage(R.drawable.set_bg5);
        set_title = ImagesUtil.createImage(R.drawable.set_title);
        aw_bg2 = ImagesUtil.createImage(R.drawable.aw_bg2);
        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        vip_re_bg_top = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
        set_text = ImagesUtil.createImage(R.drawable.set_text);
        set_text1 = ImagesUtil.createImage(R.drawable.set_text1);
        btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // layoutItem is an instance field initialiser, so it has already run and is non-null when
        // the constructor body uses it.
        layout = new AbsoluteLayout(null, layoutItem);
        layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        showFullSet = isFull;

        if (state == null) {
            state = new boolean[6];
        }
        // Maps performance level 1 to 0, 2 to 1 and anything else to 2; for example a stored level
        // of 2 gives imgState 1, and storeUnFullState later writes it back as 2.
        imgState = (ResSetting.getInstance().getPerformance() == 1 ? (byte) 0
                : ResSetting.getInstance().getPerformance() == 2 ? (byte) 1
                        : (byte) 2);
        state[TYPE_SHOCK] = Devices.getInstance().shakeEnable();
        state[TYPE_SOUND] = SoundManager.getInstance().soundEnable();
        state[TYPE_EFFECT] = SoundManager.getInstance().effectEnable();
        // In compact mode the three server flags are forced to false, since their rows and
        // controls are never created.
        state[TYPE_LBS_CTRL] = showFullSet ? HeroData.getInstance().lbsOpen : false;
        state[TYPE_ONLINE_HINT] = showFullSet ? HeroData.getInstance().noPrompt : false;
        state[TYPE_RECEIVE_INVETE] = showFullSet ? HeroData.getInstance().refuseInvite : false;
        // Both branches place the same controls, but compact mode moves them 20 pixels down and
        // omits lbsCtrl.
        if (showFullSet) {
            imgQual = new MultChange(227, 123, imgState);
            imgQual.setIEventCallback(this);
            // A true state becomes value 0, matching eventCallback, where value 0 sets the flag
            // back to true.
            shock = new STabChange(227, 245, state[TYPE_SHOCK] ? (byte) 0 : (byte) 1);
            shock.setIEventCallback(this);
            sound = new STabChange(227, 185, state[TYPE_SOUND] ? (byte) 0 : (byte) 1);
            sound.setIEventCallback(this);

            effect = new STabChange(500, 185, state[TYPE_EFFECT] ? (byte) 0 : (byte) 1);
            effect.setIEventCallback(this);
            lbsCtrl = new STabChange(500, 245, state[TYPE_LBS_CTRL] ? (byte) 0 : (byte) 1);
            lbsCtrl.setIEventCallback(this);
        } else {
            imgQual = new MultChange(227, 143, imgState);
            imgQual.setIEventCallback(this);
            shock = new STabChange(227, 265, state[TYPE_SHOCK] ? (byte) 0 : (byte) 1);
            shock.setIEventCallback(this);
            sound = new STabChange(227, 205, state[TYPE_SOUND] ? (byte) 0 : (byte) 1);
            sound.setIEventCallback(this);
            effect = new STabChange(500, 205, state[TYPE_EFFECT] ? (byte) 0 : (byte) 1);
            effect.setIEventCallback(this);

        }
        stateText = new AnimiModules();
        stateText.img = set_text;
        if (Region.isEn()) {
            // Eight label modules, used as two alternates for the left (0, 1) and right (3, 2)
            // quality labels, plus on/off pairs 4/5 and 6/7. The English and other-region atlases
            // need separate rectangles.
            stateText.setModule(new short[][] { { 165, 0, 38, 28 }, { 165, 27, 38, 28 }, { 163, 54, 35, 28 },
                    { 163, 80, 35, 28 }, { 201, 61, 31, 20 }, { 201, 86, 31, 20 }, { 205, 0, 27, 23 },
                    { 205, 25, 27, 23 } });
        } else {
            stateText.setModule(new short[][] { { 69, 0, 24, 25 }, { 69, 25, 24, 25 }, { 95, 0, 24, 25 },
                    { 95, 25, 24, 25 }, { 119, 0, 24, 25 }, { 119, 25, 24, 25 }, { 145, 0, 24, 25 }, { 145, 25, 24, 25 } });
        }
        // Five title modules, one per layoutItem index: quality, vibration, music, effects and
        // location control.
        titleText = new AnimiModules();
        titleText.img = set_text;
        if (Region.isEn()) {
            titleText.setModule(new short[][] { { 0, 0, 85, 60 }, { 87, 30, 75, 27 }, { 85, 0, 79, 28 }, { 0, 60, 81, 52 },
                    { 80, 61, 55, 28 } });
        } else {
            titleText.setModule(new short[][] { { 0, 0, 69, 30 }, { 0, 63, 69, 30 }, { 0, 32, 69, 30 }, { 0, 95, 69, 30 },
                    { 0, 127, 103, 35 } });
        }
        // Loads the two frame styles that paint() draws with box types 49 and 52; destroy releases
        // both.
        boxes = new Boxes();
        boxes.loadBoxImg24();
        boxes.loadBoxImg27();

        // Save in full mode talks to the server through this handler, and doing() polls its
        // updateSettingEnable flag.
        roleHandler = ConnPool.getRoleHandler();
    }

    // Applies and persists performance, sound, effect and shake settings
    private void storeUnFullState() {
        // Reverses the constructor's mapping: imgState 0, 1 and 2 become performance 1, 2 and 3.
        // Any other value leaves the performance unchanged, but it is still written.
        switch (imgState) {
        case 0:
            ResSetting.getInstance().setPerformance((byte) 1);
            break;
        case 1:
            ResSetting.getInstance().setPerformance((byte) 2);
            break;
        case 2:
            ResSetting.getInstance().setPerformance((byte) 3);
            break;
        }
        ResSetting.getInstance().writePerformance();

        // Enables sound before playing the current track and stops the track before disabling it,
        // so the player is never started while disabled.
        if (state[TYPE_SOUND]) {
            SoundManager.getInstance().setSoundEnable(true);
            SoundManager.getInstance().playCurrSound();
        } else {
            SoundManager.getInstance().stopCurrSound();
            SoundManager.getInstance().setSoundEnable(false);
        }
        if (state[TYPE_EFFECT]) {
            SoundManager.getInstance().setEffectEnable(true);
        } else {
            SoundManager.getInstance().setEffectEnable(false);
        }

        ResSetting.getInstance().setBGMusicOpen(state[TYPE_SOUND]);
        ResSetting.getInstance().setSoundEffectOpen(state[TYPE_EFFECT]);
        ResSetting.getInstance().writeMusic();

        if (state[TYPE_SHOCK]) {
            Devices.getInstance().setShakeEnable(true);
        } else {
            Devices.getInstance().setShakeEnable(false);
        }
        // Persists the value read back from Devices rather than state, so what is stored is what
        // the device accepted.
        ResSetting.getInstance().setShakeEnable(Devices.getInstance().shakeEnable());
        ResSetting.getInstance().writeShakeState();
        Debug.w("devices shakeEnable?" + Devices.getInstance().shakeEnable());
    }

    @Override
    public void back() {
        destroy();
    }

    @Override
    public void destroy() {
        // Recycles each image and nulls it, so no draw or input call may reach this instance
        // afterwards.
        super.destroy();
        // 释放图片资源
        btn_img_back.recycle();
        btn_img_back = null;
        set_bg5.recycle();
        set_bg5 = null;
        set_title.recycle();
        set_title = null;

        aw_bg2.recycle();
        aw_bg2 = null;
        vip_re_bg_top.recycle();
        vip_re_bg_top = null;
        set_text.recycle();
        set_text = null;
        btn_2t_green.recycle();
        btn_2t_green = null;
        set_text1.recycle();
        set_text1 = null;
        btn_text_ok_cancel.recycle();
        btn_text_ok_cancel = null;
        btnLayout.removeALl();
        imgQual.destroy();
        sound.destroy();
        effect.destroy();
        shock.destroy();
        // lbsCtrl exists only in full mode, so it is the one control that needs a null check here.
        if (lbsCtrl != null) {
            lbsCtrl.destroy();
        }

        boxes.destroyBoxImg24();
        boxes.destroyBoxImg27();
    }

    @Override
    public void doing() {
        // Lets the underlying activity keep running while the dialog is open.
        parent.doing();
        // Set by the role handler after updateSettingInfo; the Save branch clears it before
        // sending, so a stale true cannot apply the settings early.
        if (roleHandler.updateSettingEnable) {
            roleHandler.updateSettingEnable = false;
            // Applies the local device settings first, then copies the three server-side flags
            // into HeroData.
            storeUnFullState();
            HeroData.getInstance().lbsOpen = state[TYPE_LBS_CTRL];
            HeroData.getInstance().noPrompt = state[TYPE_ONLINE_HINT];
            HeroData.getInstance().refuseInvite = state[TYPE_RECEIVE_INVETE];
            // Removes the waiting indicator shown at Save and posts a confirmation message; the
            // dialog itself stays open.
            WaitingShow.cancel();
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip30)));
        }

    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean per) {
        switch (index) {
        case 0:
            // The close image holds two frames side by side; the pressed state draws the right
            // half starting at x offset w, which is why init sizes this item to half the image
            // width.
            if (per) {
                HighGraphics.drawImage(g, btn_img_back, x, y, w, 0, w, h);
            } else {
                HighGraphics.drawImage(g, btn_img_back, x, y, 0, 0, w, h);
            }
            break;
        case 1:
            // Draws the empty checkbox from the sub-rectangle at (33,4) of aw_bg2 and overlays the
            // 26x28 tick at (0,0) only when the flag is true.
            HighGraphics.drawImage(g, aw_bg2, x, y + h / 2, 33, 4, 22, 21, Graphics.VCENTER);
            if (state[TYPE_ONLINE_HINT]) {
                HighGraphics.drawImage(g, aw_bg2, x + 11, y + h / 2, 0, 0, 26, 28, Graphics.VCENTER | Graphics.HCENTER);
            }
            if (Region.isEn()) {
                HighGraphics.drawImage(g, set_text, x + 30, y + 1, 0, 112, 181, 20);
            } else {
                HighGraphics.drawImage(g, set_text, x + 30, y - 1, 70, 51, 148, 27);
            }
            break;
        case 2:
            HighGraphics.drawImage(g, aw_bg2, x, y + h / 2, 33, 4, 22, 21, Graphics.VCENTER);
            if (state[TYPE_RECEIVE_INVETE]) {
                HighGraphics.drawImage(g, aw_bg2, x + 11, y + h / 2, 0, 0, 26, 28, Graphics.VCENTER | Graphics.HCENTER);
            }
            if (Region.isEn()) {
                HighGraphics.drawImage(g, set_text, x + 30, y + 1, 0, 133, 193, 21);
            } else {
                HighGraphics.drawImage(g, set_text, x + 30, y - 1, 70, 80, 168, 27);
            }
            break;
        case 3:
            // Both button images stack normal and pressed frames vertically; per shifts the source
            // y by one frame height. The label takes the left half of btn_text_ok_cancel's width.
            HighGraphics.drawImage(g, btn_2t_green, x + w / 2, y + h / 2, 0, per ? h : 0, w, h, Graphics.VCENTER
                    | Graphics.HCENTER);
            HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h / 2, 0,
                    per ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2,
                    btn_text_ok_cancel.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            break;
        }
    }

    // Draws the titles and state labels of the setting rows
    private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
        // Draws labels only; the clickable widgets are drawn separately by their own objects in
        // paint().
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean per) {
            switch (index) {
            // Quality row: exactly one of the three labels switches to its alternate. The left
            // uses module 0 only for imgState 0, the middle uses set_text1's lower half only for
            // 1, and the right uses module 2 only for 2.
            case 0:
                if (Region.isEn()) {
                    titleText.drawModule(g, x - 5, y - 20, 0, Graphics.HCENTER);
                    if (imgState == 0) {
                        stateText.drawModule(g, x + 40, y, 0);
                        HighGraphics.drawImage(g, set_text1, x + 100, y + 2, 0, 0, set_text1.getWidth(),
                                set_text1.getHeight() / 2);
                        stateText.drawModule(g, x + 192, y, 3);
                    } else if (imgState == 1) {
                        stateText.drawModule(g, x + 40, y, 1);
                        HighGraphics.drawImage(g, set_text1, x + 100, y + 2, 0, set_text1.getHeight() / 2,
                                set_text1.getWidth(), set_text1.getHeight() / 2);
                        stateText.drawModule(g, x + 192, y, 3);
                    } else if (imgState == 2) {
                        stateText.drawModule(g, x + 40, y, 1);
                        HighGraphics.drawImage(g, set_text1, x + 100, y + 2, 0, 0, set_text1.getWidth(),
                                set_text1.getHeight() / 2);
                        stateText.drawModule(g, x + 192, y, 2);
                    }
                } else {
                    titleText.drawModule(g, x, y, 0, Graphics.HCENTER);
                    if (imgState == 0) {
                        stateText.drawModule(g, x + 50, y + 2, 0);
                        HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
                        stateText.drawModule(g, x + 197, y + 2, 3);
                    } else if (imgState == 1) {
                        stateText.drawModule(g, x + 50, y + 2, 1);
                        HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, set_text1.getHeight() / 2,
                                set_text1.getWidth(), set_text1.getHeight() / 2);
                        stateText.drawModule(g, x + 197, y + 2, 3);
                    } else if (imgState == 2) {
                        stateText.drawModule(g, x + 50, y + 2, 1);
                        HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
                        stateText.drawModule(g, x + 197, y + 2, 2);
                    }
                }

                break;
            // Vibration, music, effects and location rows share one pattern: on draws modules 4
            // and 7, off draws 5 and 6. English text sits 2 pixels lower on the left label and its
            // title 5 pixels left.
            case 1:
                if (Region.isEn()) {
                    titleText.drawModule(g, x - 5, y, 1, Graphics.HCENTER);
                    if (state[TYPE_SHOCK]) {
                        stateText.drawModule(g, x + 50, y + 4, 4);
                        stateText.drawModule(g, x + 125, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50, y + 4, 5);
                        stateText.drawModule(g, x + 125, y + 2, 6);
                    }
                } else {
                    titleText.drawModule(g, x, y, 1, Graphics.HCENTER);
                    if (state[TYPE_SHOCK]) {
                        stateText.drawModule(g, x + 50, y + 2, 4);
                        stateText.drawModule(g, x + 125, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50, y + 2, 5);
                        stateText.drawModule(g, x + 125, y + 2, 6);
                    }
                }
                break;
            case 2:
                if (Region.isEn()) {
                    titleText.drawModule(g, x - 5, y, 2, Graphics.HCENTER);
                    if (state[TYPE_SOUND]) {
                        stateText.drawModule(g, x + 50, y + 4, 4);
                        stateText.drawModule(g, x + 125, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50, y + 4, 5);
                        stateText.drawModule(g, x + 125, y + 2, 6);
                    }
                } else {
                    titleText.drawModule(g, x, y, 2, Graphics.HCENTER);
                    if (state[TYPE_SOUND]) {
                        stateText.drawModule(g, x + 50, y + 2, 4);
                        stateText.drawModule(g, x + 125, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50, y + 2, 5);
                        stateText.drawModule(g, x + 125, y + 2, 6);
                    }
                }
                break;
            case 3:
                if (Region.isEn()) {
                    titleText.drawModule(g, x - 5, y - 10, 3, Graphics.HCENTER);
                    if (state[TYPE_EFFECT]) {
                        stateText.drawModule(g, x + 50, y + 4, 4);
                        stateText.drawModule(g, x + 125, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50, y + 4, 5);
                        stateText.drawModule(g, x + 125, y + 2, 6);
                    }
                } else {
                    titleText.drawModule(g, x, y, 3, Graphics.HCENTER);
                    if (state[TYPE_EFFECT]) {
                        stateText.drawModule(g, x + 50, y + 2, 4);
                        stateText.drawModule(g, x + 125, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50, y + 2, 5);
                        stateText.drawModule(g, x + 125, y + 2, 6);
                    }
                }
                break;
            // Location row labels are offset 20 pixels right, because its title module is wider;
            // the row is only drawn in full mode, where layout has a fifth item.
            case 4:
                if (Region.isEn()) {
                    titleText.drawModule(g, x - 5, y, 4, Graphics.HCENTER);
                    if (state[TYPE_LBS_CTRL]) {
                        stateText.drawModule(g, x + 50 + 20, y + 4, 4);
                        stateText.drawModule(g, x + 125 + 20, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50 + 20, y + 4, 5);
                        stateText.drawModule(g, x + 125 + 20, y + 2, 6);
                    }
                } else {
                    titleText.drawModule(g, x, y, 4, Graphics.HCENTER);
                    if (state[TYPE_LBS_CTRL]) {
                        stateText.drawModule(g, x + 50 + 20, y + 2, 4);
                        stateText.drawModule(g, x + 125 + 20, y + 2, 7);
                    } else {
                        stateText.drawModule(g, x + 50 + 20, y + 2, 5);
                        stateText.drawModule(g, x + 125 + 20, y + 2, 6);
                    }
                }
                break;
            }
        }
    };

    @Override
    public void eventCallback(EventResult result, Object src) {
        // Button values follow the order of addItem calls in init: 0 close, 1 online hint, 2
        // refuse invite, 3 save.
        if (src == btnLayout) {
            switch (result.event) {
            case 0:
                switch (result.value) {
                case 0:
                    destroy();
                    break;
                // Only the local copy is toggled; HeroData changes after the server confirms the
                // save in doing().
                case 1:
                    state[TYPE_ONLINE_HINT] = !state[TYPE_ONLINE_HINT];
                    break;
                case 2:
                    state[TYPE_RECEIVE_INVETE] = !state[TYPE_RECEIVE_INVETE];
                    break;
                case 3:
                    // 点击保存
                    if (showFullSet) {
                        // Clears the flag before requesting, so doing() reacts only to this
                        // request's reply; the waiting indicator is cancelled there.
                        roleHandler.updateSettingEnable = false;
                        roleHandler.updateSettingInfo();
                        WaitingShow.show();
                    } else {
                        // Compact mode has no server flags, so it writes local settings
                        // immediately and closes.
                        storeUnFullState();
                        destroy();
                    }
                    break;
                }
                break;
            }

        } else if (src == imgQual) {
            // Values outside 0 to 2 are ignored and leave imgState unchanged.
            switch (result.event) {
            case 0:
                switch (result.value) {
                case 0:
                    imgState = 0;
                    break;
                case 1:
                    imgState = 1;
                    break;
                case 2:
                    imgState = 2;
                    break;
                }
                break;
            }
        } else if (src == shock) {// shock
            switch (result.event) {
            case 0:
                switch (result.value) {
                // Value 0 means on and 1 means off, the inverse of the mapping used when the
                // constructor builds each STabChange; the next three branches follow the same
                // rule.
                case 0:
                    state[TYPE_SHOCK] = true;
                    break;
                case 1:
                    state[TYPE_SHOCK] = false;
                    break;
                }
                break;
            }
        } else if (src == sound) {// sound
            switch (result.event) {
            case 0:
                switch (result.value) {
                case 0:
                    state[TYPE_SOUND] = true;
                    break;
                case 1:
                    state[TYPE_SOUND] = false;
                    break;
                }
                break;
            }
        } else if (src == effect) {// effect
            switch (result.event) {
            case 0:
                switch (result.value) {
                case 0:
                    state[TYPE_EFFECT] = true;
                    break;
                case 1:
                    state[TYPE_EFFECT] = false;
                    break;
                }
                break;
            }
        } else if (src == lbsCtrl) {// lbsCtrl
            switch (result.event) {
            case 0:
                switch (result.value) {
                case 0:
                    state[TYPE_LBS_CTRL] = true;
                    break;
                case 1:
                    state[TYPE_LBS_CTRL] = false;
                    break;
                }
                break;
            }
        }

    }

    @Override
    public void init() {
        // Close button at the top right, sized to one of the two side-by-side frames in
        // btn_img_back.
        btnLayout.addItem(664, 53, btn_img_back.getWidth() / 2, btn_img_back.getHeight());
        // The two checkbox rows; their fifth argument passes showFullSet, tying them to the full
        // layout.
        btnLayout.addItem(180, 307, 180, 25, showFullSet);
        btnLayout.addItem(440, 307, 180, 25, showFullSet);
        // Save button, sized to one of the two vertically stacked frames in btn_2t_green.
        btnLayout.addItem(366, 353, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
        // Label anchors sit just left of each control created in the constructor; compact mode
        // uses the same x values 20 pixels lower and has no fifth location item.
        if (showFullSet) {
            layout.addItem(190, 130, 10, 10);
            layout.addItem(190, 250, 10, 10);

            layout.addItem(190, 190, 10, 10);
            layout.addItem(462, 190, 10, 10);
            layout.addItem(444, 250, 10, 10);
        } else {
            layout.addItem(190, 150, 10, 10);
            layout.addItem(190, 270, 10, 10);

            layout.addItem(190, 210, 10, 10);
            layout.addItem(462, 210, 10, 10);
        }
    }

    @Override
    public void paint(Graphics g) {
        // The parent is painted first so the shadow frame and dialog overlay it.
        parent.paint(g);
        UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x7f);
        HighGraphics.drawImage(g, vip_re_bg_top, 117, 52);
        // Draws box 49 as the outer frame and box 52 inside it, with heights reduced by 3 pixels.
        boxes.draw(g, (byte) 49, 121, 92, 573, 313 - 3);
        boxes.draw(g, (byte) 52, 130, 92, 548, 268 - 3);
        HighGraphics.drawImage(g, set_bg5, 333, 38);
        HighGraphics.drawImage(g, set_title, 410, 52, Graphics.HCENTER);
        imgQual.draw(g);
        sound.draw(g);
        effect.draw(g);
        shock.draw(g);
        if (showFullSet) {
            lbsCtrl.draw(g);
        }
        // Labels are drawn after the controls and buttons last, so the buttons end up on top.
        layout.draw(g);
        btnLayout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Every control gets each pointer event and does its own hit testing; lbsCtrl is skipped
        // in compact mode because it is null there.
        imgQual.pointerDragged(x, y);
        sound.pointerDragged(x, y);
        effect.pointerDragged(x, y);
        shock.pointerDragged(x, y);
        if (showFullSet) {
            lbsCtrl.pointerDragged(x, y);
        }
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Controls receive the press before btnLayout; a close click there destroys the dialog
        // after the controls have already handled the event.
        imgQual.pointerPressed(x, y);
        sound.pointerPressed(x, y);
        effect.pointerPressed(x, y);
        shock.pointerPressed(x, y);
        if (showFullSet) {
            lbsCtrl.pointerPressed(x, y);
        }
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        imgQual.pointerReleased(x, y);
        sound.pointerReleased(x, y);
        effect.pointerReleased(x, y);
        shock.pointerReleased(x, y);
        if (showFullSet) {
            lbsCtrl.pointerReleased(x, y);
        }
        btnLayout.pointerReleased(x, y);
    }
}
