/*
 * Runs a popup where the player sends the current pet on a timed treasure run. The player picks
 * one of up to four stages and a normal or VIP run, then starts it, speeds it up with tickets,
 * stops it early, or collects it once the timer reaches zero. Button taps reach eventCallback,
 * which either sends a PetHandler request and shows the waiting indicator, or opens a MessageBox
 * whose confirmation sends the request chosen by CueValue. doing() polls PetHandler's load flags,
 * clearing each one it handles, copies server results into petDropInfo and the pet's status, and
 * calls setTreaseureState() to pick the start, in-progress or collect state. draw paints frames,
 * UIEditor widgets and twelve ButtonLayout items, whose look and active actions depend on
 * nowTreasureState, selectVipType, isSpread and nowTreasureIndex.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetTreasureInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The popup is its own event callback, UI editor drawer, layout item drawer and image widget
 * drawer, so every button, widget and message box reply comes back to this object.
 */
public class PetTreasure extends PopBox implements IEventCallback, IDrawUIEditor, IAbsoluteLayoutItem, IDrawImageWidget {
    /**
     * Screen states read by drawLayoutItem and eventCallback. START shows the green start button
     * (item 10), PROCESS shows speed-up (item 9) and stop (item 11), and INGATHERING shows the
     * yellow collect button (item 10).
     */
    public static int TREASURE_START = 0;
    public static int TREASURE_PROCESS = 1;
    public static int TREASURE_INGATHERING = 2;
    /**
     * Stage numbers 1 to 4. They are matched against PetTreasureInfoPo.stage, passed to
     * reqPetDropTreasure, and reduced by one to pick a stage text frame.
     */
    private static byte PET_MOMENT_ONE = 1;
    private static byte PET_MOMENT_TWO = 2;
    private static byte PET_MOMENT_THREE = 3;
    private static byte PET_MOMENT_FOUR = 4;
    /**
     * Marks which question the open MessageBox asks, so a confirmation in eventCallback knows
     * which request to send.
     */
    private static int StateCue = 0;
    private static int FeedCue = 1;
    private static int SpeedupCue = 2;
    private static int PauseCue = 3;
    private static int ticketCue = 4;
    /**
     * Set just before each creatQuaryBox call, and read when the box reports a confirmation.
     */
    private int CueValue;
    private MessageBox mb;
    /**
     * True only while setTreaseureState has chosen TREASURE_PROCESS. It enables the countdown in
     * doing() and the live progress bar in drawUIEditor.
     */
    private boolean isUpdateTime = false;
    public boolean selectVipType = false;
    public byte nowTreasureIndex = PET_MOMENT_ONE;
    public int nowTreasureState;
    /**
     * Toggled by item 0. When true, the side frame and stage list items 4 to 7 are drawn and can
     * be tapped.
     */
    public boolean isSpread;
    private Activity currentActivity;
    private PetView petView;
    private PetHandler petHandler;
    /**
     * True when the drop info reports more than three treasures. It gates drawing and tapping of
     * the fourth stage.
     */
    private boolean isOpenTreasureFour;
    /**
     * Remaining seconds shown by getTimerText.
     */
    public int timeValue;
    /**
     * Filled width of the progress bar in pixels, from 0 to 330.
     */
    public int loadTimeValue;
    /**
     * Millisecond timestamps. Their difference divided by 1000 gives the seconds elapsed since the
     * countdown baseline, which is compared with petDropInfo.currentTime.
     */
    private long startTickTime;
    private long nowTickTime;
    protected Image imgBtnClose;
    private Image imgGold_bg;
    private Image imgUi_cw_4jbx;
    private Image imgUi_cw_4jcw;
    private Image imgUi_cw_ksjs;
    private Image imgUi_cw_ptjyxb;
    private Image imgUi_cw_sidebut;
    private Image imgUi_cw_tab;
    private Image imgUi_cw_time;
    private Image imgUi_cw_time_bg;
    private Image imgUi_cw_xb;
    private Image imgUi_cw_xbsj;
    private Image imgItem_selected_bg_02;
    private Image btn_2t_green;
    private Image btn_2t_red;
    private Image btn_2t_rosy;
    private Image btn_2t_yellow;
    private Image icon_dj_bx_lv1;
    private Image icon_dj_bx_lv2;
    private Image icon_dj_bx_lv3;
    private Image icon_dj_bx_lv4;
    private Image icon_dj_bxvip_lv1;
    private Image icon_dj_bxvip_lv2;
    private Image icon_dj_bxvip_lv3;
    private Image icon_dj_bxvip_lv4;
    private UIEditor uiEditor;
    private ButtonLayout btnLayout;
    private AnimiModules menuTreasureText;
    private AnimiModules menuPetText;
    private AnimiModules menuBtnText;
    private AnimiModules menuIsVipText;

    /**
     * The callback argument is not used; setup is identical to the single-argument constructor.
     */
    public PetTreasure(IEventCallback call, Activity activity) {
        this(activity);
    }

    public PetTreasure(Activity activity) {
        this.isSpread = false;
        this.nowTreasureState = PetTreasure.TREASURE_PROCESS;
        this.currentActivity = activity;
        // The activity must be a PetView, or this cast throws ClassCastException.
        this.petView = (PetView) this.currentActivity;
        this.petHandler = ConnPool.getPetHandler();
        if (this.petHandler.petDropInfo.treasureCount > 3) {
            this.isOpenTreasureFour = true;
        } else {
            this.isOpenTreasureFour = false;
        }
        // Start value for the timer. setTreaseureState may replace it on the next line but one.
        this.timeValue = this.petHandler.petDropInfo.finnishTime;
        this.loadTimeValue = 0;
        // The stage is read before the state is set, so the first draw already uses the pet's
        // stored stage.
        setPetCurrentStage();
        setTreaseureState();
        // Both ticks start equal, so the elapsed time is zero until doing() refreshes nowTickTime.
        this.startTickTime = System.currentTimeMillis();
        this.nowTickTime = System.currentTimeMillis();
        // The VIP tab starts selected when the stored drop info says the run is a VIP run.
        this.selectVipType = this.petHandler.petDropInfo.isVip != 0;
        // This sets rectX, rectY and rectW, which the close button position below reads, so it has
        // to run before those items are added.
        setBoxRectangle(150, 67, 472, 357);
        Numbers.loadExp();
        ImagesUtil.loadExpIcos();
        this.imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        this.imgGold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
        this.imgUi_cw_4jbx = ImagesUtil.createImage(R.drawable.ui_cw_4jbx);
        this.imgUi_cw_4jcw = ImagesUtil.createImage(R.drawable.ui_cw_4jcw);
        this.imgUi_cw_ksjs = ImagesUtil.createImage(R.drawable.ui_cw_ksjs);
        this.imgUi_cw_ptjyxb = ImagesUtil.createImage(R.drawable.ui_cw_ptjyxb);
        this.imgUi_cw_sidebut = ImagesUtil.createImage(R.drawable.ui_cw_sidebut);
        this.imgUi_cw_tab = ImagesUtil.createImage(R.drawable.ui_cw_tab);
        this.imgUi_cw_time = ImagesUtil.createImage(R.drawable.ui_cw_time);
        this.imgUi_cw_time_bg = ImagesUtil.createImage(R.drawable.ui_cw_time_bg);
        this.imgUi_cw_xb = ImagesUtil.createImage(R.drawable.ui_cw_xb);
        this.imgUi_cw_xbsj = ImagesUtil.createImage(R.drawable.ui_cw_xbsj);
        this.imgItem_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        this.btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        this.btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
        this.btn_2t_rosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
        this.btn_2t_yellow = ImagesUtil.createImage(R.drawable.btn_2t_yellow);
        this.icon_dj_bx_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv1);
        this.icon_dj_bx_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv2);
        this.icon_dj_bx_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv3);
        this.icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
        this.icon_dj_bxvip_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv1);
        this.icon_dj_bxvip_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv2);
        this.icon_dj_bxvip_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv3);
        this.icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
        this.uiEditor = new UIEditor("/ui/petTreasure", this);
        this.uiEditor.setDrawImageWidget(this);
        this.uiEditor.initImages(new Image[]{this.imgUi_cw_4jcw, this.imgUi_cw_sidebut, this.imgGold_bg, this.imgUi_cw_xb, this.imgUi_cw_xbsj});
        // Items are added in a fixed order, and eventCallback and drawLayoutItem both switch on
        // these same indices: 0 side toggle, 1 close, 2 normal tab, 3 VIP tab, 4 to 7 stage list,
        // 8 current stage, 9 speed-up, 10 start or collect, 11 stop.
        this.btnLayout = new ButtonLayout(null, this);
        this.btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        this.btnLayout.setIEventCallback(this);
        this.btnLayout.addItem(225, 160, 43, 58);
        // The close hit area is half the close image wide. It sits flush with the right edge of
        // the box rectangle, so x = rectX + rectW - w/2.
        this.btnLayout.addItem(this.rectX + this.rectW - this.imgBtnClose.getWidth() / 2, this.rectY, this.imgBtnClose.getWidth() / 2, this.imgBtnClose.getHeight());
        this.btnLayout.addItem(264, 112, 161, 40);
        this.btnLayout.addItem(433, 112, 161, 40);
        this.btnLayout.addItem(157, 67, 82, 82);
        this.btnLayout.addItem(157, 154, 82, 82);
        this.btnLayout.addItem(157, 241, 82, 82);
        this.btnLayout.addItem(157, 328, 82, 82);
        this.btnLayout.addItem(262, 143, 82, 82);
        this.btnLayout.addItem(280, 373, 82, 43);
        this.btnLayout.addItem(390, 373, 82, 43);
        this.btnLayout.addItem(500, 373, 82, 43);
        this.boxes.loadBoxPop2();
        this.boxes.loadBoxImg21();
        this.boxes.loadBoxImg26();
        this.menuTreasureText = new AnimiModules();
        this.menuTreasureText.img = this.imgUi_cw_4jbx;
        // Four 67x23 frames stacked vertically, one per stage. The same layout is used for
        // menuPetText.
        this.menuTreasureText.setModule(new short[][]{new short[]{0, 0, 67, 23}, new short[]{0, 23, 67, 23}, new short[]{0, 46, 67, 23}, new short[]{0, 69, 67, 23}});
        this.menuPetText = new AnimiModules();
        this.menuPetText.img = this.imgUi_cw_4jcw;
        this.menuPetText.setModule(new short[][]{new short[]{0, 0, 67, 23}, new short[]{0, 23, 67, 23}, new short[]{0, 46, 67, 23}, new short[]{0, 69, 67, 23}});
        this.menuBtnText = new AnimiModules();
        this.menuBtnText.img = this.imgUi_cw_ksjs;
        // Eight 52x24 frames in two columns, in focused and normal pairs: start uses 0/1, stop
        // 2/3, speed-up 4/5 and collect 6/7.
        this.menuBtnText.setModule(new short[][]{new short[]{0, 0, 52, 24}, new short[]{52, 0, 52, 24}, new short[]{0, 24, 52, 24}, new short[]{52, 24, 52, 24}, new short[]{0, 48, 52, 24}, new short[]{52, 48, 52, 24}, new short[]{0, 72, 52, 24}, new short[]{52, 72, 52, 24}});
        this.menuIsVipText = new AnimiModules();
        this.menuIsVipText.img = this.imgUi_cw_ptjyxb;
        // Four 82x23 frames. The normal tab shows frame 2 or 3 and the VIP tab frame 0 or 1,
        // depending on selectVipType.
        this.menuIsVipText.setModule(new short[][]{new short[]{0, 0, 82, 23}, new short[]{0, 23, 82, 23}, new short[]{0, 46, 82, 23}, new short[]{0, 69, 82, 23}});
    }

    /**
     * Picks the activity to hand to the payment screen. If the current activity has a parent, the
     * current one is destroyed and the parent is returned; otherwise the current activity itself
     * is returned.
     */
    private Activity cleanChild() {
        Activity oldActivity = this.currentActivity;
        if (this.currentActivity.getParent() != null) {
            oldActivity = this.currentActivity.getParent();
            this.currentActivity.destroy();
        }
        return oldActivity;
    }

    /**
     * The two branches differ only in the style byte passed to init: type 0 uses 0 and any other
     * type uses 1. The box is kept in mb so eventCallback can tell its replies from button events.
     */
    private void creatQuaryBox(String title, int type) {
        if (type == 0) {
            this.mb = new MessageBox();
            this.mb.init(title, (byte) 0, 63231);
            this.activity.show(new TipActivity(this.mb, this));
            return;
        }
        this.mb = new MessageBox();
        this.mb.init(title, (byte) 1, 63231);
        this.activity.show(new TipActivity(this.mb, this));
    }

    // Formats timeValue (seconds) as hh:mm:ss
    private String getTimerText() {
        // Example: timeValue 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725 % 60 = 5
        // seconds, so the text is "01:02:05". Values of 100 hours or more print with three or more
        // hour digits.
        int timeH = this.timeValue / 3600;
        String strH = "" + timeH;
        if (timeH <= 9) {
            strH = "0" + strH;
        }
        int timeM = (this.timeValue - ((timeH * 60) * 60)) / 60;
        String strM = "" + timeM;
        if (timeM <= 9) {
            strM = "0" + strM;
        }
        int timeS = this.timeValue % 60;
        String strS = "" + timeS;
        if (timeS <= 9) {
            strS = "0" + strS;
        }
        return strH + ":" + strM + ":" + strS;
    }

    /**
     * Linear search by stage that returns null when no entry matches. Every caller uses the result
     * directly, so petTreasureInfo needs an entry for nowTreasureIndex.
     */
    private PetTreasureInfoPo getTreasureInfo(byte _stage) {
        for (int i = 0; i < this.petHandler.petDropInfo.petTreasureInfo.size(); i++) {
            if (this.petHandler.petDropInfo.petTreasureInfo.get(i).stage == _stage) {
                return this.petHandler.petDropInfo.petTreasureInfo.get(i);
            }
        }
        return null;
    }

    /**
     * Gives true for the tab that should be drawn gray. Graying applies only while the pet has
     * status 3. Then, when isVip is 0, the VIP tab (index 1) is grayed, and when isVip is 1, the
     * normal tab (index 0) is grayed. Every other case gives false.
     */
    private Boolean getVipSelectGrayness(int index) {
        if (this.petView.currentPet.status != 3) {
            return false;
        }
        if (this.petHandler.petDropInfo.isVip == (byte) 0) {
            if (index == 0) {
                return false;
            }
            if (index == 1) {
                return true;
            }
        } else if (this.petHandler.petDropInfo.isVip == (byte) 1) {
            if (index == 0) {
                return true;
            }
            if (index == 1) {
                return false;
            }
        }
        return false;
    }

    /**
     * Recycles every image loaded in the constructor and frees the box images and layout items, so
     * nothing may be drawn after this call.
     */
    public void destroy() {
        super.destroy();
        this.imgBtnClose.recycle();
        this.imgBtnClose = null;
        this.imgGold_bg.recycle();
        this.imgGold_bg = null;
        this.imgUi_cw_4jbx.recycle();
        this.imgUi_cw_4jbx = null;
        this.imgUi_cw_4jcw.recycle();
        this.imgUi_cw_4jcw = null;
        this.imgUi_cw_ksjs.recycle();
        this.imgUi_cw_ksjs = null;
        this.imgUi_cw_ptjyxb.recycle();
        this.imgUi_cw_ptjyxb = null;
        this.imgUi_cw_sidebut.recycle();
        this.imgUi_cw_sidebut = null;
        this.imgUi_cw_tab.recycle();
        this.imgUi_cw_tab = null;
        this.imgUi_cw_time.recycle();
        this.imgUi_cw_time = null;
        this.imgUi_cw_time_bg.recycle();
        this.imgUi_cw_time_bg = null;
        this.imgUi_cw_xb.recycle();
        this.imgUi_cw_xb = null;
        this.imgUi_cw_xbsj.recycle();
        this.imgUi_cw_xbsj = null;
        this.imgItem_selected_bg_02.recycle();
        this.imgItem_selected_bg_02 = null;
        this.btn_2t_green.recycle();
        this.btn_2t_green = null;
        this.btn_2t_red.recycle();
        this.btn_2t_red = null;
        this.btn_2t_rosy.recycle();
        this.btn_2t_rosy = null;
        this.btn_2t_yellow.recycle();
        this.btn_2t_yellow = null;
        this.icon_dj_bx_lv1.recycle();
        this.icon_dj_bx_lv1 = null;
        this.icon_dj_bx_lv2.recycle();
        this.icon_dj_bx_lv2 = null;
        this.icon_dj_bx_lv3.recycle();
        this.icon_dj_bx_lv3 = null;
        this.icon_dj_bx_lv4.recycle();
        this.icon_dj_bx_lv4 = null;
        this.icon_dj_bxvip_lv1.recycle();
        this.icon_dj_bxvip_lv1 = null;
        this.icon_dj_bxvip_lv2.recycle();
        this.icon_dj_bxvip_lv2 = null;
        this.icon_dj_bxvip_lv3.recycle();
        this.icon_dj_bxvip_lv3 = null;
        this.icon_dj_bxvip_lv4.recycle();
        this.icon_dj_bxvip_lv4 = null;
        this.boxes.destroyBoxPop2();
        this.boxes.destroyBoxImg21();
        this.boxes.destroyBoxImg26();
        this.btnLayout.removeALl();
    }

    /**
     * Runs each frame. The else-if chain handles at most one server response per call; any other
     * raised flag waits for a later call.
     */
    public void doing() {
        super.doing();
        // Start response: currentTime becomes the full finnishTime, status 3 marks the pet as
        // busy, the VIP flag comes from the response, and both ticks reset so the countdown starts
        // from zero.
        if (this.petHandler.petStartFindTreasureLoadEnable) {
            this.petHandler.petStartFindTreasureLoadEnable = false;
            this.petHandler.petDropInfo.currentTime = this.petHandler.petDropInfo.finnishTime;
            this.petView.currentPet.status = 3;
            this.petHandler.petDropInfo.isVip = (byte) this.petHandler.isVipDrop;
            setTreaseureState();
            this.startTickTime = System.currentTimeMillis();
            this.nowTickTime = System.currentTimeMillis();
            WaitingShow.cancel();
        } else if (this.petHandler.petSpeedupTreasureLoadEnable) {
            this.petHandler.petSpeedupTreasureLoadEnable = false;
            if (this.petView.currentPet.petId == this.petHandler.petDropInfo.petID) {
                this.petHandler.petDropInfo.currentTime = this.petHandler.remainTime;
                this.petHandler.petDropInfo.finnishTime = this.petHandler.finnishTime;
                setTreaseureState();
            }
            WaitingShow.cancel();
        } else if (this.petHandler.petEndTreasureLoadEnable) {
            this.petHandler.petEndTreasureLoadEnable = false;
            // With currentTime at 0, setTreaseureState moves a status-3 pet into
            // TREASURE_INGATHERING.
            this.petHandler.petDropInfo.currentTime = 0;
            setTreaseureState();
            WaitingShow.cancel();
        } else if (this.petHandler.petEndTreasureInfoLoadEnable) {
            this.petHandler.petEndTreasureInfoLoadEnable = false;
            this.CueValue = PauseCue;
            creatQuaryBox(Strings.format(R.string.pet_PauseTreasure, getTimerText(), "" + this.petHandler.endTreasurePetExp, "" + this.petHandler.endTreasurePetHonor, "" + this.petHandler.endTreasurePetGold), 1);
            WaitingShow.cancel();
        } else if (this.petHandler.petDropTreasureLoadEnable) {
            this.petHandler.petDropTreasureLoadEnable = false;
            // A drop response opens the PetTreasureAward popup on top of this one.
            this.activity.show(new TipActivity(new PetTreasureAward(this.petView), this));
            WaitingShow.cancel();
        }
        // Countdown: until the elapsed seconds reach currentTime, only nowTickTime is refreshed.
        // Example: with currentTime 600, the branch below runs on the first frame at least 600 s
        // after startTickTime.
        if (this.isUpdateTime) {
            if (((int) (this.nowTickTime - this.startTickTime)) / 1000 < this.petHandler.petDropInfo.currentTime) {
                this.nowTickTime = System.currentTimeMillis();
                return;
            }
            // Time is up, so the pet is marked as status 3 with no time left. setTreaseureState
            // then switches to TREASURE_INGATHERING and clears isUpdateTime, which stops this
            // block.
            this.petView.currentPet.status = 3;
            this.petHandler.petDropInfo.currentTime = 0;
            setTreaseureState();
        }
    }

    /**
     * Paint order sets the layering: outer frame, optional side panel when spread, inner panels,
     * then editor widgets, with buttons drawn last on top.
     */
    public void draw(Graphics g) {
        if (this.visible) {
            super.draw(g);
            this.boxes.draw(g, (byte) 54, 236, 67, 386, 357);
            if (this.isSpread) {
                this.boxes.draw(g, (byte) 51, this.rectX, this.rectY, 96, 357);
            }
            this.boxes.draw(g, (byte) 51, 251, 106, 356, 249);
            this.boxes.draw(g, (byte) 46, 257, 142, 344, 120);
            this.uiEditor.draw(g);
            this.btnLayout.draw(g);
        }
    }

    public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
        switch (widget.key) {
            // Widget 22 is drawn only while the VIP tab is selected; every other widget is always
            // drawn.
            case (short) 22:
                if (this.selectVipType) {
                    widget.draw(g, x, y);
                    return;
                }
                return;
            default:
                widget.draw(g, x, y);
                return;
        }
    }

    /**
     * Draws one ButtonLayout item using the indices from the constructor. Several items draw
     * nothing outside the state or spread condition that also gates their tap in eventCallback.
     */
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        switch (index) {
            case 0:
                if (this.isSpread) {
                    // Mirror the side button horizontally when the list is spread
                    Canvas canvas = g.getCanvas();
                    canvas.save();
                    canvas.scale(-1.0f, 1.0f, (float) ((w / 2) + x), (float) y);
                    HighGraphics.drawImage(g, this.imgUi_cw_sidebut, x, y, 0, 0, w, h);
                    canvas.restore();
                    return;
                }
                HighGraphics.drawImage(g, this.imgUi_cw_sidebut, x, y, 0, 0, w, h);
                return;
            case 1:
                // The close sprite switches its source x between 45 and 10 to show the focused
                // look.
                HighGraphics.drawImage(g, this.imgBtnClose, (x + w) + 2, y, focus ? 45 : 10, 11, 35, 32, 24);
                return;
            case 2:
                // The two tabs read opposite rows of the tab sprite (0 or 41), so the selected and
                // unselected tabs always look different.
                HighGraphics.drawImage(g, this.imgUi_cw_tab, x, y, 0, this.selectVipType ? 41 : 0, 161, 40, 20, getVipSelectGrayness(0).booleanValue() ? UIUtil.getGrayPaint() : null);
                this.menuIsVipText.drawModule(g, (w / 2) + x, (h / 2) + y, this.selectVipType ? 3 : 2, 3, getVipSelectGrayness(0).booleanValue() ? UIUtil.getGrayPaint() : null);
                return;
            case 3:
                HighGraphics.drawImage(g, this.imgUi_cw_tab, x, y, 0, this.selectVipType ? 0 : 41, 161, 40, 20, getVipSelectGrayness(1).booleanValue() ? UIUtil.getGrayPaint() : null);
                this.menuIsVipText.drawModule(g, (w / 2) + x, (h / 2) + y, this.selectVipType ? 0 : 1, 3, getVipSelectGrayness(1).booleanValue() ? UIUtil.getGrayPaint() : null);
                return;
            case 4:
                // Stage items appear only in the spread list. The VIP or normal icon set follows
                // the selected tab, and only the icon of the current stage is drawn in full color.
                if (this.isSpread) {
                    HighGraphics.drawImage(g, this.imgItem_selected_bg_02, (w / 2) + x, (h / 2) + y, focus ? 82 : 0, 0, 82, 82, 3);
                    this.menuPetText.drawModule(g, (w / 2) + x, (h / 2) + y + 40, 0, 3);
                    if (this.selectVipType) {
                        HighGraphics.drawImage(g, this.icon_dj_bxvip_lv1, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_ONE ? null : UIUtil.getGrayPaint());
                        return;
                    }
                    HighGraphics.drawImage(g, this.icon_dj_bx_lv1, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_ONE ? null : UIUtil.getGrayPaint());
                    return;
                }
                return;
            case 5:
                if (this.isSpread) {
                    HighGraphics.drawImage(g, this.imgItem_selected_bg_02, (w / 2) + x, (h / 2) + y, focus ? 82 : 0, 0, 82, 82, 3);
                    this.menuPetText.drawModule(g, (w / 2) + x, (h / 2) + y + 40, 1, 3);
                    if (this.selectVipType) {
                        HighGraphics.drawImage(g, this.icon_dj_bxvip_lv2, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_TWO ? null : UIUtil.getGrayPaint());
                        return;
                    }
                    HighGraphics.drawImage(g, this.icon_dj_bx_lv2, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_TWO ? null : UIUtil.getGrayPaint());
                    return;
                }
                return;
            case 6:
                if (this.isSpread) {
                    HighGraphics.drawImage(g, this.imgItem_selected_bg_02, (w / 2) + x, (h / 2) + y, focus ? 82 : 0, 0, 82, 82, 3);
                    this.menuPetText.drawModule(g, (w / 2) + x, (h / 2) + y + 40, 2, 3);
                    if (this.selectVipType) {
                        HighGraphics.drawImage(g, this.icon_dj_bxvip_lv3, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_THREE ? null : UIUtil.getGrayPaint());
                        return;
                    }
                    HighGraphics.drawImage(g, this.icon_dj_bx_lv3, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_THREE ? null : UIUtil.getGrayPaint());
                    return;
                }
                return;
            case 7:
                // The fourth stage additionally needs isOpenTreasureFour.
                if (this.isSpread && this.isOpenTreasureFour) {
                    HighGraphics.drawImage(g, this.imgItem_selected_bg_02, (w / 2) + x, (h / 2) + y, focus ? 82 : 0, 0, 82, 82, 3);
                    this.menuPetText.drawModule(g, (w / 2) + x, (h / 2) + y + 40, 3, 3);
                    if (this.selectVipType) {
                        HighGraphics.drawImage(g, this.icon_dj_bxvip_lv4, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_FOUR ? null : UIUtil.getGrayPaint());
                        return;
                    }
                    HighGraphics.drawImage(g, this.icon_dj_bx_lv4, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3, this.nowTreasureIndex == PET_MOMENT_FOUR ? null : UIUtil.getGrayPaint());
                    return;
                }
                return;
            case 8:
                HighGraphics.drawImage(g, this.imgItem_selected_bg_02, (w / 2) + x, (h / 2) + y, focus ? 82 : 0, 0, 82, 82, 3);
                // The caption frame is nowTreasureIndex - 1; for example, stage 3 uses frame 2.
                this.menuTreasureText.drawModule(g, (w / 2) + x, (h / 2) + y + 40, this.nowTreasureIndex - 1, 3);
                Image iconHeadIco = null;
                Image iconVipHeadIco = null;
                if (this.nowTreasureIndex == PET_MOMENT_ONE) {
                    iconHeadIco = this.icon_dj_bx_lv1;
                    iconVipHeadIco = this.icon_dj_bxvip_lv1;
                } else if (this.nowTreasureIndex == PET_MOMENT_TWO) {
                    iconHeadIco = this.icon_dj_bx_lv2;
                    iconVipHeadIco = this.icon_dj_bxvip_lv2;
                } else if (this.nowTreasureIndex == PET_MOMENT_THREE) {
                    iconHeadIco = this.icon_dj_bx_lv3;
                    iconVipHeadIco = this.icon_dj_bxvip_lv3;
                } else if (this.nowTreasureIndex == PET_MOMENT_FOUR && this.isOpenTreasureFour) {
                    iconHeadIco = this.icon_dj_bx_lv4;
                    iconVipHeadIco = this.icon_dj_bxvip_lv4;
                }
                if (this.selectVipType) {
                    HighGraphics.drawImage(g, iconVipHeadIco, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3);
                    return;
                } else {
                    HighGraphics.drawImage(g, iconHeadIco, (w / 2) + x, (h / 2) + y, 0, 0, 48, 48, 3);
                    return;
                }
            case 9:
                if (this.nowTreasureState == TREASURE_PROCESS) {
                    // Button sprites stack the normal look at y = 0 and the focused look at y = h.
                    HighGraphics.drawImage(g, this.btn_2t_rosy, x, y, 0, focus ? h : 0, w, h);
                    this.menuBtnText.drawModule(g, (w / 2) + x, (h / 2) + y, focus ? 4 : 5, 3);
                    return;
                }
                return;
            case 10:
                // One slot serves two actions: a green start button before a run and a yellow
                // collect button when the run is finished.
                if (this.nowTreasureState == TREASURE_START || this.nowTreasureState == TREASURE_INGATHERING) {
                    if (this.nowTreasureState == TREASURE_START) {
                        HighGraphics.drawImage(g, this.btn_2t_green, x, y, 0, focus ? h : 0, w, h);
                        this.menuBtnText.drawModule(g, (w / 2) + x, (h / 2) + y, focus ? 0 : 1, 3);
                        return;
                    }
                    HighGraphics.drawImage(g, this.btn_2t_yellow, x, y, 0, focus ? h : 0, w, h);
                    this.menuBtnText.drawModule(g, (w / 2) + x, (h / 2) + y, focus ? 6 : 7, 3);
                    return;
                }
                return;
            case 11:
                if (this.nowTreasureState == TREASURE_PROCESS) {
                    HighGraphics.drawImage(g, this.btn_2t_red, x, y, 0, focus ? h : 0, w, h);
                    this.menuBtnText.drawModule(g, (w / 2) + x, (h / 2) + y, focus ? 2 : 3, 3);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Fills the UI editor slots for the current stage: food cost, info text, progress bar and
     * timer, drop count, exp, honor, gold and VIP cost.
     */
    public void drawUIEditor(Graphics g, short drawID, int x, int y, short width, short height) {
        switch (drawID) {
            case (short) 8:
                HighGraphics.drawString(g, "" + getTreasureInfo(this.nowTreasureIndex).treasureCostFood, (width / 2) + x, y, 17, 61695);
                return;
            case (short) 12:
                // The smaller font is set only for this text and then restored, so later strings
                // keep the font they had.
                Font oldFong = g.getFont();
                g.setFont(SimpleUtil.Twelve_FONT);
                HighGraphics.drawString(g, Strings.format(R.string.pet_fightValueShowInfo), (width / 2) + x, y + 3, 17, 16777215);
                g.setFont(oldFong);
                return;
            case (short) 13:
                // Progress bar 330 px wide: 15 px left cap, 300 px tiled middle, 15 px right cap
                HighGraphics.drawImage(g, this.imgUi_cw_time_bg, x, y, 0, 0, 15, 21);
                // The 16-pixel middle tile at source x 16 is repeated across 300 pixels between
                // the two 15-pixel caps.
                HighGraphics.drawFillImage(g, this.imgUi_cw_time_bg, x + 15, y, 300, 21, 16, 0, 16, 21);
                HighGraphics.drawImage(g, this.imgUi_cw_time_bg, (x + 330) - 15, y, 33, 0, 15, 21);
                if (this.isUpdateTime) {
                    // Elapsed seconds count from startTickTime, and nowTickTime is refreshed only
                    // in doing(). This bar therefore advances at most once per doing() tick.
                    int touchTickTime = ((int) (this.nowTickTime - this.startTickTime)) / 1000;
                    if (touchTickTime <= this.petHandler.petDropInfo.currentTime) {
                        // Example: currentTime 600, finnishTime 1200, elapsed 150 s gives
                        // timeValue 450 and loadTimeValue (1200 - 450) * 330 / 1200 = 206 pixels.
                        // finnishTime must be nonzero here.
                        this.timeValue = this.petHandler.petDropInfo.currentTime - touchTickTime;
                        this.loadTimeValue = this.petHandler.petDropInfo.currentTime - touchTickTime;
                        this.loadTimeValue = ((this.petHandler.petDropInfo.finnishTime - this.loadTimeValue) * 330) / this.petHandler.petDropInfo.finnishTime;
                    } else {
                        // Elapsed time past currentTime clamps the display to 00:00:00 and a full
                        // bar.
                        this.timeValue = 0;
                        this.loadTimeValue = 330;
                    }
                }
                // The fill uses the same three parts as the background. The left cap is
                // min(loadTimeValue, 15) wide.
                HighGraphics.drawImage(g, this.imgUi_cw_time, x, y, 0, 0, this.loadTimeValue < 15 ? this.loadTimeValue : 15, 21);
                // From 16 to 315 pixels only the middle grows, as loadTimeValue - 15. Above 315
                // the middle is full and the right cap shows loadTimeValue - 315 pixels, reaching
                // all 15 at 330. Example: 206 draws the full cap plus 191 middle pixels.
                if (15 < this.loadTimeValue && this.loadTimeValue <= 315) {
                    HighGraphics.drawFillImage(g, this.imgUi_cw_time, x + 15, y, this.loadTimeValue - 15 > 315 ? 300 : this.loadTimeValue - 15, 21, 16, 0, 16, 21);
                } else if (315 < this.loadTimeValue) {
                    HighGraphics.drawFillImage(g, this.imgUi_cw_time, x + 15, y, 300, 21, 16, 0, 16, 21);
                    HighGraphics.drawImage(g, this.imgUi_cw_time, (x + 330) - 15, y, 33, 0, this.loadTimeValue - 315, 21);
                }
                // The timer text is centered over the bar.
                HighGraphics.drawString(g, getTimerText(), (width / 2) + x, y, 17, 16777215);
                return;
            case (short) 17:
                HighGraphics.drawString(g, "X" + (int) getTreasureInfo(this.nowTreasureIndex).dropCount, (width / 2) + x, y, 17, 16758536);
                return;
            case (short) 18:
                // Exp, honor and gold for the current stage use the same layout, with icon at x
                // and value at x + 35, and differ only in the draw call and type argument.
                ImagesUtil.drawExpWealth(g, x, (height / 2) + y, x + 35, (height / 2) + y, 5, getTreasureInfo(this.nowTreasureIndex).exp);
                return;
            case (short) 19:
                ImagesUtil.drawWealth(g, x, (height / 2) + y, x + 35, (height / 2) + y, 3, getTreasureInfo(this.nowTreasureIndex).honor);
                return;
            case (short) 20:
                ImagesUtil.drawWealth(g, x, (height / 2) + y, x + 35, (height / 2) + y, 1, getTreasureInfo(this.nowTreasureIndex).gold);
                return;
            case (short) 23:
                if (this.selectVipType) {
                    // The VIP price is shown only while the VIP tab is selected.
                    Numbers.draw(g, (byte) 21, getTreasureInfo(this.nowTreasureIndex).treasureCost, x, (height / 2) + y, 18);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Handles two sources: taps from btnLayout, keyed by item index, and replies from the open
     * MessageBox, keyed by CueValue.
     */
    public void eventCallback(EventResult result, Object callbackObj) {
        if (callbackObj == this.btnLayout) {
            switch (result.value) {
                case 0:
                    if (this.isSpread) {
                        this.isSpread = false;
                        return;
                    } else {
                        this.isSpread = true;
                        return;
                    }
                case 1:
                    closeBox();
                    return;
                case 2:
                    // The tabs change the run type only in TREASURE_START; once a run exists the
                    // choice is locked.
                    if (this.nowTreasureState == TREASURE_START) {
                        this.selectVipType = false;
                        return;
                    }
                    return;
                case 3:
                    if (this.nowTreasureState == TREASURE_START) {
                        this.selectVipType = true;
                        return;
                    }
                    return;
                case 4:
                    // A stage in the spread list sends reqPetDropTreasure for that stage, with 1
                    // for VIP and 0 for normal, and waits for the drop response handled in
                    // doing(). nowTreasureIndex is not changed here.
                    if (this.isSpread) {
                        if (this.selectVipType) {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_ONE, (byte) 1);
                        } else {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_ONE, (byte) 0);
                        }
                        WaitingShow.show();
                        return;
                    }
                    return;
                case 5:
                    if (this.isSpread) {
                        if (this.selectVipType) {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_TWO, (byte) 1);
                        } else {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_TWO, (byte) 0);
                        }
                        WaitingShow.show();
                        return;
                    }
                    return;
                case 6:
                    if (this.isSpread) {
                        if (this.selectVipType) {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_THREE, (byte) 1);
                        } else {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_THREE, (byte) 0);
                        }
                        WaitingShow.show();
                        return;
                    }
                    return;
                case 7:
                    if (this.isSpread && this.isOpenTreasureFour) {
                        if (this.selectVipType) {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_FOUR, (byte) 1);
                        } else {
                            this.petHandler.reqPetDropTreasure(PET_MOMENT_FOUR, (byte) 0);
                        }
                        WaitingShow.show();
                        return;
                    }
                    return;
                case 8:
                    // The current-stage icon sends the same request for nowTreasureIndex, with no
                    // spread or state check.
                    if (this.selectVipType) {
                        this.petHandler.reqPetDropTreasure(this.nowTreasureIndex, (byte) 1);
                    } else {
                        this.petHandler.reqPetDropTreasure(this.nowTreasureIndex, (byte) 0);
                    }
                    WaitingShow.show();
                    return;
                case 9:
                    if (this.nowTreasureState == TREASURE_PROCESS) {
                        this.CueValue = SpeedupCue;
                        // The ticket cost scales with the remaining share of the run. Example:
                        // timeValue 450, speedUpcost 40, finnishTime 1200 gives round(450 * 40 /
                        // 1200) = 15. The prompt shows at least 1 when the rounded cost is 0.
                        int needTicket = Math.round(this.timeValue * getTreasureInfo(this.nowTreasureIndex).speedUpcost * 1.0f / this.petHandler.petDropInfo.finnishTime);
                        if (HeroData.getInstance().ticket >= needTicket) {
                            String str = "";
                            creatQuaryBox(Strings.format((int) R.string.pet_speedupTreasuer, str + (needTicket > 0 ? needTicket : 1)), 1);
                            return;
                        }
                        // If the hero has too few tickets, the cue switches to ticketCue and the
                        // box offers a recharge instead.
                        this.CueValue = ticketCue;
                        creatQuaryBox(Strings.format((int) R.string.petQuary_recharge), 1);
                        return;
                    }
                    return;
                case 10:
                    if (this.nowTreasureState == TREASURE_START) {
                        // Food is checked first. A short diet opens a style-0 box with FeedCue,
                        // and confirming it sends nothing.
                        if (this.petView.currentPet.diet < getTreasureInfo(this.nowTreasureIndex).treasureCostFood) {
                            this.CueValue = FeedCue;
                            creatQuaryBox(Strings.format(R.string.pet_stateTreasureError, "" + getTreasureInfo(this.nowTreasureIndex).treasureCostFood), 0);
                            return;
                        } else if (this.selectVipType) {
                            this.CueValue = StateCue;
                            creatQuaryBox(Strings.format(R.string.pet_stateTreasureVip, "" + getTreasureInfo(this.nowTreasureIndex).treasureCost), 1);
                            return;
                        } else {
                            this.petHandler.reqStartFindTreasure(this.petView.currentPet.petId, this.selectVipType);
                            WaitingShow.show();
                            return;
                        }
                    } else if (this.nowTreasureState == TREASURE_INGATHERING) {
                        // Collect sends reqEndTreasure with type 1; the stop button below uses
                        // type 2, and the confirmed early stop uses type 0.
                        this.petHandler.reqEndTreasure((byte) 1, this.petView.currentPet.petId);
                        WaitingShow.show();
                        return;
                    } else {
                        return;
                    }
                case 11:
                    if (this.nowTreasureState == TREASURE_PROCESS) {
                        this.petHandler.reqEndTreasure((byte) 2, this.petView.currentPet.petId);
                        WaitingShow.show();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (callbackObj == this.mb) {
            // Event 0 is the confirmation. The box is destroyed and mb cleared before acting on
            // the cue, and any other event only closes the box.
            if (result.event == 0) {
                this.mb.destroy();
                this.mb = null;
                if (StateCue == this.CueValue) {
                    this.petHandler.reqStartFindTreasure(this.petView.currentPet.petId, this.selectVipType);
                    WaitingShow.show();
                    return;
                } else if (FeedCue == this.CueValue) {
                    return;
                } else {
                    if (SpeedupCue == this.CueValue) {
                        this.petHandler.reqSpeedupTreasure(this.petView.currentPet.petId);
                        WaitingShow.show();
                        return;
                    } else if (PauseCue == this.CueValue) {
                        this.petHandler.reqEndTreasure((byte) 0, this.petView.currentPet.petId);
                        WaitingShow.show();
                        return;
                    } else if (ticketCue == this.CueValue) {
                        // The payment screen receives the activity returned by cleanChild, which
                        // may destroy the current activity first.
                        FactoryChannel.showPay(cleanChild());
                        return;
                    } else {
                        return;
                    }
                }
            }
            this.mb.destroy();
            this.mb = null;
        }
    }

    /**
     * Pointer input reaches the buttons only while the popup is visible.
     */
    public void pointerDragged(int x, int y) {
        if (this.visible) {
            this.btnLayout.pointerDragged(x, y);
        }
    }

    public boolean pointerPressed(int x, int y) {
        if (this.visible) {
            this.btnLayout.pointerPressed(x, y);
        }
        // The press is forwarded to the buttons first, and the popup's own handling decides the
        // return value.
        return super.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        // The popup handles the release first, then the buttons.
        super.pointerReleased(x, y);
        if (this.visible) {
            this.btnLayout.pointerReleased(x, y);
        }
    }

    /**
     * Sets nowTreasureIndex from the pet list entry when it belongs to the open pet. The key
     * lookup uses currentStatus while the fetched entry uses currentPet.index, and the petId check
     * must pass. Otherwise the stage keeps its previous value, which is PET_MOMENT_ONE at
     * construction.
     */
    public void setPetCurrentStage() {
        if (this.petView.petList.containsKey(this.petView.currentStatus)) {
            PetIndexPo currentPo = null;
            if (this.petView.petList.get(this.petView.currentStatus) instanceof PetIndexPo) {
                currentPo = this.petView.petList.get(this.petView.currentPet.index);
            }
            if (currentPo != null && currentPo.petId == this.petView.currentPet.petId) {
                this.nowTreasureIndex = currentPo.petCurrentStage;
            }
        }
    }

    /**
     * Maps pet status to a screen state. Statuses 0 to 2 give TREASURE_START with the full time
     * and an empty bar. Status 3 with no time left gives TREASURE_INGATHERING with a full bar.
     * Status 3 with time left gives TREASURE_PROCESS and turns the countdown on. Any other status
     * keeps the previous state, with the countdown off.
     */
    public void setTreaseureState() {
        this.isUpdateTime = false;
        switch (this.petView.currentPet.status) {
            case (byte) 0:
            case (byte) 1:
            case (byte) 2:
                this.nowTreasureState = TREASURE_START;
                this.timeValue = this.petHandler.petDropInfo.finnishTime;
                this.loadTimeValue = 0;
                return;
            case (byte) 3:
                if (this.petHandler.petDropInfo.currentTime == 0) {
                    this.nowTreasureState = TREASURE_INGATHERING;
                    this.timeValue = 0;
                    this.loadTimeValue = 330;
                    return;
                }
                this.nowTreasureState = TREASURE_PROCESS;
                this.isUpdateTime = true;
                return;
            default:
                return;
        }
    }
}
