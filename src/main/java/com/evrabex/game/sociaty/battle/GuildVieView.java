/*
 * Runs the guild contest screen: the constructor loads its images and builds two layouts and a
 * GuildVieList, init adds the touch areas, and paint draws backgrounds, status and times from the
 * shared SociatyHandler's guildVie, then the tabs, buttons and list. Button taps come back through
 * eventCallback, which opens other screens or sends requests through the handler. doing() runs
 * each frame and polls flags the handler sets when replies arrive, opening the battle, result or
 * report screen for each. A static instance points to the live view from construction until
 * destroy.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.battle.EGuildStatus;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as the draw callback of its own button layout, while the anonymous layoutItem draws the
 * three header tabs.
 */
public class GuildVieView extends Activity implements IEventCallback, IAbsoluteLayoutItem {

    /**
     * Set by the constructor and cleared by destroy, so getInstance returns null when no view is
     * alive.
     */
    private static GuildVieView instance;
    private Image as_back_btn;
    private Image s_text5;
    private Image s_text90;
    private Image s_text3;
    private Image s_bg6;
    private Image s_bg7;
    private Image btn_bg2_03;
    private Image s_text43;
    private Image btn_wave;
    private Image btn_bg_4t_1;
    private Image s_text65;
    private Image s_text1;
    private Image hl_text9;
    private Image s_text12;
    private Image s_text66;
    private Image s_btn1;
    private Image s_btn6;
    private Image guild_ckjd;
    private Image guild_jrzd;
    private Image guild_btn_big;
    private Image guild_btn_small;
    private Image guild_hdsm;
    private Image guild_vie_bg3;
    private Image guild_vie_bg1;
    private Image guild_image;
    private Image guild_vie_bg2;
    private Image guild_inspire_nomal;
    private Image guild_inspire_special;
    private Image guild_zb;

    private ActivityBg activityBg;

    private ButtonLayout btnLayout;
    private AbsoluteLayout layout;
    private AnimiModules menuTexts;
    private AnimiModules titleTexts;
    private MessageBox mbGold;//鼓舞消费对话框
    private MessageBox mbCoin;//超级鼓舞消费对话框
    private Boxes boxes;
    private BarDraw barDraw;
    private GuildVieList slList;
    private SociatyHandler sociatyHandler;

    public GuildVieView() {
        instance = this;
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        s_text5 = ImagesUtil.createImage(R.drawable.s_text5);
        s_text90 = ImagesUtil.createImage(R.drawable.guild_vie_title);
        s_text3 = ImagesUtil.createImage(R.drawable.s_text3);
        s_bg6 = ImagesUtil.createImage(R.drawable.s_bg6);
        s_bg7 = ImagesUtil.createImage(R.drawable.s_bg7);
        btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
        s_text43 = ImagesUtil.createImage(R.drawable.s_text43);
        btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
        btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
        s_text65 = ImagesUtil.createImage(R.drawable.s_text65);
        s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
        hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
        s_text12 = ImagesUtil.createImage(R.drawable.s_text12);
        s_text66 = ImagesUtil.createImage(R.drawable.s_text66);
        s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
        s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);
        guild_ckjd = ImagesUtil.createImage(R.drawable.guild_ckjd);
        guild_jrzd = ImagesUtil.createImage(R.drawable.guild_jrzd);
        guild_btn_big = ImagesUtil.createImage(R.drawable.guild_btn_big);
        guild_btn_small = ImagesUtil.createImage(R.drawable.guild_btn_small);
        guild_hdsm = ImagesUtil.createImage(R.drawable.guild_hdsm);
        guild_vie_bg3 = ImagesUtil.createImage(R.drawable.guild_vie_bg3);
        guild_vie_bg1 = ImagesUtil.createImage(R.drawable.guild_vie_bg1);
        guild_image = ImagesUtil.createImage(R.drawable.guild_image);
        guild_vie_bg2 = ImagesUtil.createImage(R.drawable.guild_vie_bg2);
        guild_inspire_nomal = ImagesUtil.createImage(R.drawable.guild_inspire_normal);
        guild_inspire_special = ImagesUtil.createImage(R.drawable.guild_inspire_special);
        guild_zb = ImagesUtil.createImage(R.drawable.guild_zb);
        sociatyHandler = ConnPool.getSociatyHandler();
        // Button positions are the order in which init adds items; drawLayoutItem and the
        // btnLayout branch of eventCallback switch on that same index.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // layoutItem is an instance field initializer, which runs before the constructor body, so
        // it is already non-null here.
        layout = new AbsoluteLayout(null, layoutItem);
        layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        titleTexts = new AnimiModules();
        titleTexts.img = s_text1;
        // Two regions of s_text1, drawn as module 0 and module 1 by layoutItem positions 0 and 2.
        titleTexts.setModule(new short[][]{
                {80, 23, 55, 23},
                {0, 72, 61, 22}
        });
        activityBg = new ActivityBg();
        slList = new GuildVieList(this);
        slList.setEventCallback(this);
        menuTexts = new AnimiModules();
        menuTexts.img = s_text66;
        menuTexts.setModule(new short[][]{
                {0, 0, 92, 25},
                {0, 25, 92, 25},
                {0, 51, 92, 24}
        });
        boxes = new Boxes();
        // Released again in clear, outside its null guard.
        boxes.loadBoxImg22();
        boxes.loadBoxImg27();
        barDraw = new BarDraw();
    }

    public static GuildVieView getInstance() {
        return instance;
    }

    /**
     * Splits the guild_1 string on "/" and picks a segment by state, so the string needs at least
     * eight segments; for example INSPIRE takes strs[3], and any state not listed falls to
     * strs[7].
     */
    private String getStatus(EGuildStatus estatus) {
        String str = Strings.getString(R.string.guild_1);
        String[] strs = str.split("/");
        String status = null;
        switch (estatus) {
            case NOT_START:
                status = strs[0];
                break;
            case START_BID:
                status = strs[1];
                break;
            case MEMBER_SET:
                status = strs[2];
                break;
            case INSPIRE:
                status = strs[3];
                break;
            case ENTER_BATTLE:
                status = strs[4];
                break;
            case OUT_BATTLE:
                status = strs[5];
                break;
            case FIGHTING:
                status = strs[6];
                break;
            default:
                status = strs[7];
                break;
        }
        return status;
    }

    @Override
    public void back() {
        destroy();
    }

    /**
     * as_back_btn guards the image block, so a second call skips recycling images already set to
     * null; the box images below are released on every call.
     */
    public void clear() {
        if (as_back_btn != null) {
            as_back_btn.recycle();
            as_back_btn = null;
            s_text90.recycle();
            s_text90 = null;
            s_text3.recycle();
            s_text3 = null;
            s_text5.recycle();
            s_text5 = null;
            s_bg6.recycle();
            s_bg6 = null;
            s_bg7.recycle();
            s_bg7 = null;
            btn_bg2_03.recycle();
            btn_bg2_03 = null;
            s_text43.recycle();
            s_text43 = null;
            btn_wave.recycle();
            btn_wave = null;
            btn_bg_4t_1.recycle();
            btn_bg_4t_1 = null;
            s_text65.recycle();
            s_text65 = null;
            s_text1.recycle();
            s_text1 = null;
            hl_text9.recycle();
            hl_text9 = null;
            s_text12.recycle();
            s_text12 = null;
            s_text66.recycle();
            s_text66 = null;
            s_btn1.recycle();
            s_btn1 = null;
            s_btn6.recycle();
            s_btn6 = null;
            guild_ckjd.recycle();
            guild_jrzd.recycle();
            guild_btn_big.recycle();
            guild_btn_small.recycle();
            guild_hdsm.recycle();
            guild_vie_bg3.recycle();
            guild_vie_bg1.recycle();
            guild_image.recycle();
            guild_vie_bg2.recycle();
            guild_inspire_nomal.recycle();
            guild_inspire_special.recycle();
            guild_zb.recycle();
            guild_ckjd = null;
            guild_jrzd = null;
            guild_btn_big = null;
            guild_btn_small = null;
            guild_hdsm = null;
            guild_vie_bg3 = null;
            guild_vie_bg1 = null;
            guild_image = null;
            guild_vie_bg2 = null;
            guild_inspire_nomal = null;
            guild_inspire_special = null;
            guild_zb = null;
            btnLayout.removeALl();
            slList.destroy();
            activityBg.destroy();
            barDraw.destroy();
        }
        // Runs even when the guard above was skipped.
        boxes.destroyBoxImg22();
        boxes.destroyBoxImg27();
    }

    @Override
    public void destroy() {
        super.destroy();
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
        clear();
        instance = null;
    }

    @Override
    public void doing() {
        slList.doing();
        if (sociatyHandler.intol) {
            // Closes the waiting indicator that button 3 opened before reqInto.
            WaitingShow.cancel();
            sociatyHandler.intol = false;
            show(new GuildBattleView());
        }
        if (sociatyHandler.fighted) {
            sociatyHandler.fighted = false;
            show(new GuildBattleResultView());
        }
        // the battle report asked for by button 5 (a failed reply has shown its message)
        if (sociatyHandler.hasBattleField) {
            sociatyHandler.hasBattleField = false;
            // The flag is reset even when no report came back, so the poll stops either way.
            if (sociatyHandler.battleField != null) {
                show(new GuildBattleEndView());
            }
        }
    }

    /**
     * position is the btnLayout index and under is the pressed state. The back button's sheet
     * holds two frames side by side, so pressing moves the source x by width. The other sheets
     * stack two frames, so the source y moves by height, and each label image is cut to half its
     * height.
     */
    public void drawLayoutItem(Graphics g, int position, int x, int y, int width, int height, boolean under) {
        switch (position) {
            case 0:
                ImagesUtil.drawChatBtn(g);
                break;
            case 1:
                HighGraphics.drawImage(g, as_back_btn, x, y, under ? width : 0, 0, width, height);
                break;
            case 2:
                HighGraphics.drawImage(g, guild_btn_big, x, y, 0, under ? height : 0, width, height, Graphics.LEFT | Graphics.TOP);
                HighGraphics.drawImage(g, guild_ckjd, x + 24, y + 11, 0, under ? guild_ckjd.getHeight() / 2 : 0, guild_ckjd.getWidth(), guild_ckjd.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;
            case 3:
                HighGraphics.drawImage(g, guild_btn_big, x, y, 0, under ? height : 0, width, height, Graphics.LEFT | Graphics.TOP);
                HighGraphics.drawImage(g, guild_jrzd, x + 24, y + 11, 0, under ? guild_jrzd.getHeight() / 2 : 0, guild_jrzd.getWidth(), guild_jrzd.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;
            case 4:
                HighGraphics.drawImage(g, guild_btn_small, x, y, 0, under ? height : 0, width, height, Graphics.LEFT | Graphics.TOP);
                HighGraphics.drawImage(g, guild_hdsm, x + 3, y + 10, 0, under ? guild_hdsm.getHeight() / 2 : 0, guild_hdsm.getWidth(), guild_hdsm.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;
            case 5:
                HighGraphics.drawImage(g, guild_btn_small, x, y, 0, under ? height : 0, width, height, Graphics.LEFT | Graphics.TOP);
                HighGraphics.drawImage(g, guild_zb, x + 12, y + 10, 0, under ? guild_zb.getHeight() / 2 : 0, guild_zb.getWidth(), guild_zb.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;
            case 6:
                // Uses the same test as tap 6 in eventCallback, so the button shows its lower
                // frame whenever a tap would do nothing: no guildVie, no inspires left, or a state
                // other than INSPIRE.
                if (sociatyHandler.guildVie != null && sociatyHandler.guildVie.inspireNum > 0 && sociatyHandler.guildVie.state == EGuildStatus.INSPIRE) {
                    HighGraphics.drawImage(g, guild_inspire_nomal, x, y, 0, under ? height : 0, width, height);
                } else {
                    HighGraphics.drawImage(g, guild_inspire_nomal, x, y, 0, height, width, height);
                }
                break;
            case 7:
                // Same rule as the normal inspire, using vipInspireNum and the special sheet.
                if (sociatyHandler.guildVie != null && sociatyHandler.guildVie.vipInspireNum > 0 && sociatyHandler.guildVie.state == EGuildStatus.INSPIRE) {
                    HighGraphics.drawImage(g, guild_inspire_special, x, y, 0, under ? height : 0, width, height);
                } else {
                    HighGraphics.drawImage(g, guild_inspire_special, x, y, 0, height, width, height);
                }
                break;
        }
    }

    private void drawUpDown(Graphics g, int x, int y, int w, int h) {
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        show(new ChatRoom());
                        break;
                    case 1:
                        destroy();
                        break;
                    case 2://查看据点
                        show(new GuildPointView());
                        break;
                    case 3://进入会场
                        // The indicator stays until doing() sees sociatyHandler.intol.
                        WaitingShow.show();
                        sociatyHandler.reqInto();
                        break;
                    case 4://活动说明
                        // The wrapped SicalActivity sends its own request for the activity text
                        // when it is built.
                        show(new TipActivity(new SicalActivity(), this));
                        break;
                    case 5://查看战报
                        sociatyHandler.reqBattleField();
                        WaitingShow.show();
                        break;
                    case 6://普通鼓舞
                        if (sociatyHandler.guildVie != null && sociatyHandler.guildVie.inspireNum > 0 && sociatyHandler.guildVie.state == EGuildStatus.INSPIRE) {
                            // A new box is made on each tap and kept in mbGold so its confirm
                            // event can be told apart from mbCoin's; the text is guild_3 filled
                            // with inspireNeedGold.
                            mbGold = new MessageBox();
                            mbGold.initQuery(String.format(Strings.getString(R.string.guild_3), sociatyHandler.guildVie.inspireNeedGold));
                            show(new TipActivity(mbGold, this));
                        }
                        break;
                    case 7://超级鼓舞
                        if (sociatyHandler.guildVie != null && sociatyHandler.guildVie.vipInspireNum > 0 && sociatyHandler.guildVie.state == EGuildStatus.INSPIRE) {
                            mbCoin = new MessageBox();
                            mbCoin.initQuery(String.format(Strings.getString(R.string.guild_2), sociatyHandler.guildVie.inspireNeedCoin));
                            show(new TipActivity(mbCoin, this));
                        }
                        break;
                }
            }
        } else if (obj.equals(slList)) {
            if (result.event == 0) {
                switch (result.value) {
                }
            }
        } else if (obj.equals(mbGold)) {
            if (result.event == 0) {
                // The box is released and the field cleared before the request goes out.
                mbGold.destroy();
                mbGold = null;
                // The byte picks the inspire type: 0 after the gold-priced box, 1 after the
                // coin-priced one below.
                sociatyHandler.reqInspire((byte) 0);
            }
        } else if (obj.equals(mbCoin)) {
            if (result.event == 0) {
                mbCoin.destroy();
                mbCoin = null;
                sociatyHandler.reqInspire((byte) 1);
            }
        }
    }

    /**
     * Must run before drawing or touch handling, because it creates the items those use; add order
     * fixes positions 0 to 7. Heights are halved because each sheet stacks two frames, and the
     * back button's width is halved because its frames sit side by side, which also puts it flush
     * with the right edge.
     */
    public void init() {
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);//聊天
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());//返回
        btnLayout.addItem(540, 184, guild_btn_big.getWidth(), guild_btn_big.getHeight() / 2);//查看据点
        btnLayout.addItem(540, 253, guild_btn_big.getWidth(), guild_btn_big.getHeight() / 2);//进入会场
        btnLayout.addItem(541, 329, guild_btn_small.getWidth(), guild_btn_small.getHeight() / 2);//活动说明
        btnLayout.addItem(639, 329, guild_btn_small.getWidth(), guild_btn_small.getHeight() / 2);//查看战报
        btnLayout.addItem(329, 343, guild_inspire_nomal.getWidth(), guild_inspire_nomal.getHeight() / 2);//普通鼓舞按钮
        btnLayout.addItem(403, 343, guild_inspire_nomal.getWidth(), guild_inspire_nomal.getHeight() / 2);//超级鼓舞按钮
        //名单、战圣、侠侣
        layout.addItem(55, 108, 50, 26);//名单
        layout.addItem(125, 108, 50, 26);//战圣
        layout.addItem(200, 108, 50, 26);//侠侣
    }

    @Override
    public void paint(Graphics g) {
        activityBg.draw(g);
        HighGraphics.drawImage(g, s_text90, 86, 32);
        boxes.draw(g, (byte) 47, 28, 77, 275, 352);//左边框
        boxes.draw(g, (byte) 52, 35, 100, 260, 300);//左边框
        HighGraphics.drawImage(g, guild_vie_bg2, 315, 78);//右上白框
        // Centres guild_image over guild_vie_bg2; for example a 170-wide frame and a 120-wide
        // image give x = 25 + 315 = 340.
        HighGraphics.drawImage(g, guild_image, (guild_vie_bg2.getWidth() - guild_image.getWidth()) / 2 + 315, 113);//图片
        HighGraphics.drawImage(g, guild_vie_bg3, 494, 78);//右上白框
        if (sociatyHandler.guildVie != null) {//活动 状态
            HighGraphics.drawString(g, getStatus(sociatyHandler.guildVie.state), 625, 91, -1);
            if (sociatyHandler.guildVie.state == EGuildStatus.FIGHTING) {
                HighGraphics.drawString(g, sociatyHandler.guildVie.state + "", 631, 90, -1);
            }
            // Times use the small font, then the default font is restored. The end time starts at
            // 600 plus the pixel width of the start text, so a start text 60 wide puts it at x
            // 660.
            g.setFont(SimpleUtil.SMALL_FONT);
            HighGraphics.drawString(g, sociatyHandler.guildVie.starttime + " - ", 570, 140, -1);
            HighGraphics.drawString(g, sociatyHandler.guildVie.endtime + "", 600 + SimpleUtil.getStringLength(sociatyHandler.guildVie.starttime + " - ", SimpleUtil.SMALL_FONT), 140, -1);
            g.setFont(Font.getDefaultFont());
        }
        barDraw.draw(g, 45, 112, 240, 3);
        layout.draw(g);
        // Separators at x 120 and 190 fall in the gaps between the tabs at x 55, 125 and 200, each
        // 50 wide.
        barDraw.drawIsolation(g, 120, 125);
        barDraw.drawIsolation(g, 190, 125);
        btnLayout.draw(g);
        slList.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Every touch goes to both the buttons and the list.
        btnLayout.pointerDragged(x, y);
        slList.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        slList.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        slList.pointerReleased(x, y);
    }

    @Override
    public void resume() {
        // Recounts the list when this screen comes back to the front, such as after a dialog or
        // another screen closes.
        super.resume();
        updateList();
    }

    public void updateList() {
        slList.resumeCount();
    }


    /**
     * Positions 0 to 2 follow the three layout.addItem calls in init. The font is set to
     * SMALL_FONT afterwards instead of restoring the previous one.
     */
    IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int position, int x, int y, int width, int height, boolean draw) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            switch (position) {
                case 0:
                    titleTexts.drawModule(g, x + 0, y + 6, 0, Graphics.LEFT | Graphics.TOP);
                    break;
                case 1:
                    HighGraphics.drawImage(g, hl_text9, x + 0, y + 6, Graphics.LEFT | Graphics.TOP);
                    break;
                case 2:
                    titleTexts.drawModule(g, x + 0, y + 6, 1, Graphics.LEFT | Graphics.TOP);
                    break;
            }
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    };

    int offset_left = 140;
}
