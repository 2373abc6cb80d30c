/*
 * Runs the end-of-battle result screen as a Monitor. The constructor loads images and two UI
 * layouts, doing() advances a per-frame step machine, and draw() renders the layouts while the
 * UIEditor calls back into drawUIEditor and drawImageWidget for the keyed areas whose content
 * depends on that state. The steps run in order: a short delay, award arrows played one after
 * another, count-ups of exp, Jinbi and honor, a flashing rank bar, then a 3-second pause before
 * doingExit picks the next monitor or screen. pointerPressed skips straight to the final values,
 * and step, tick, awardCount and the show/base/extra/total fields are shared by all of these
 * methods.
 */
package com.evrabex.game.battle.monitor.gameover;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.firsttimelogin.SceneSelection;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.sociaty.battle.GuildBattleView;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.Racing.RacingView;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameResult extends Monitor implements IDrawUIEditor, IDrawImageWidget {
    /**
     * Battle outcome handed in by the caller; its award, lottery and reward fields drive every
     * step, and it is passed on unchanged to GameOpenBox or GameCard.
     */
    private GameOverData gd;
    private Guide guide;

    private GameOverBackground gb;

    /**
     * Millisecond base for the step delays: set at construction, again each time an award arrow
     * starts, and again on entering step 7.
     */
    private long time;

    private Image imgRightBox;
    private Image imgRoleBackground;
    private Image imgLine2;
    private Image imgLine1;
    private Image imgFont2;
    private Image imgFont;
    private Image imgExp;
    private Image imgcowj;
    private Image imgFontResult;
    private Image imgRoleBg;
    private Image imgRoleDownFlower;
    private Image imgRoleCount;
    private Image imgRoleTop;
    private Image inputBg;
    private Image imgCwdiKuang;
    private Image imgjjExp;
    private Image imgFontArrow;
    private AnimiInfo2 animiFontArrow;
    /**
     * One player per award, sized from gd.awardCount; step 1 fills the slots in index order, so
     * only the first awardCount entries are non-null.
     */
    private AnimiPlayer[] apFontArrow;
    private Boxes boxes;
    private Image imgWin;
    /**
     * Current phase of doing(), from 0 to 7; pointerPressed can jump it straight to 7.
     */
    private byte step;

    private UIEditor ue;
    // 飘字效果
    private boolean showExp;
    /**
     * Displayed values that ramp from 0 up to gd's values in step 3; the Jinbi and honor groups
     * below work the same way in steps 4 and 5.
     */
    private int baseExp;
    private int extraExp;
    private int totalExp;

    private boolean showJinbi;
    private int baseJinbi;
    private int extraJinbi;
    private int totalJinbi;

    private boolean showHonor;
    private int baseHonor;
    private int extraHonor;
    private int totalHonor;

    // 排名经验条闪烁
    private boolean rankSplash;
    /**
     * Copied from BattleController in doingExit just before that controller is destroyed, so the
     * racing branch can still test it.
     */
    private boolean isFlagRacing;

    /**
     * 动画步骤内的帧计数
     */
    private int tick;
    /**
     * Number of award arrows started so far, from 0 to gd.awardCount; drawUIEditor key 35 draws
     * only this many.
     */
    private byte awardCount;

    private RoleShowSelf roleShowSelf;

    private Image shareImage;
    private AnimiInfo shareBtnAnimInfo;
    private AnimiPlayer shareBtnAni;
    /**
     * Bounds of layout widget 47, read once ue has been built.
     */
    private Rectangle shareBtnRect;

    private Image ui_djz_ry;

    public GameResult(BattleController bc, GameOverData data) {
        super(bc);
        gd = data;
        // Clears the battle map and stops the battle sound before the result assets are loaded.
        bc.cleanMap();
        guide = Guide.getInstance();
        gb = new GameOverBackground();
        time = System.currentTimeMillis();
        BattleController.getInstance().stopSound();
        BattleController.getInstance().clean();
        imgRightBox = ImagesUtil.createImage(R.drawable.gameover_rightbox);
        imgRoleBackground = ImagesUtil.createImage(R.drawable.gameover_rolebackground);
        imgLine2 = ImagesUtil.createImage(R.drawable.gameover_line2);
        imgLine1 = ImagesUtil.createImage(R.drawable.gameover_line1);
        imgFont2 = ImagesUtil.createImage(R.drawable.gameover_font2);
        imgFont = ImagesUtil.createImage(R.drawable.gameover_font);
        imgExp = ImagesUtil.createImage(R.drawable.gameover_exp);
        imgcowj = ImagesUtil.createImage(R.drawable.gameover_cowj);
        imgFontResult = ImagesUtil.createImage(R.drawable.gameover_font_result);
        imgRoleBg = ImagesUtil.createImage(R.drawable.gameover_role_info);
        imgRoleDownFlower = ImagesUtil.createImage(R.drawable.room_role_bottom_bg);
        imgRoleCount = ImagesUtil.createImage(R.drawable.gameover_role_count);
        imgRoleTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
        inputBg = ImagesUtil.createImage(R.drawable.p_input);
        imgCwdiKuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
        imgjjExp = ImagesUtil.createImage(R.drawable.ui_jj_exp);
        imgFontArrow = ImagesUtil.createImage(R.drawable.gameover_fontarrow);
        animiFontArrow = new AnimiInfo2(R.raw.gameover_fontarrow);
        // The array length comes from gd.awardCount, so that count must not be negative.
        apFontArrow = new AnimiPlayer[gd.awardCount];
        boxes = new Boxes();
        boxes.loadBoxImg25();
        // While the guide is enabled the result always counts as a win; this must run before the
        // win or fail image is chosen below.
        if (guide.isEnable()) {
            gd.win = true;
        }
        if (gd.win) {
            imgWin = ImagesUtil.createImage(R.drawable.gameover_win);
        } else {
            imgWin = ImagesUtil.createImage(R.drawable.gameover_fail);
        }

        // This object serves as the layout's callback both for custom keyed areas (drawUIEditor)
        // and for image widgets (drawImageWidget).
        ue = new UIEditor(R.raw.gameover_result, this);
        ue.setDrawImageWidget(this);
        ue.initImages(new Image[]{imgFont, imgFont2, imgLine1, imgLine2, imgRightBox,
                imgRoleBackground, imgExp, imgcowj, imgFontResult, imgRoleDownFlower,
                imgRoleBg, imgRoleTop, imgRoleCount, imgCwdiKuang, imgjjExp});

        // Only when option is 0 is the map music stopped and the game_card sound loaded and
        // played.
        if (gd.option == 0) {
            SoundManager.getInstance().stopSound(bc.soundResID);// 停止地图音乐
            SoundManager.getInstance().loadSound(R.raw.game_card);
            SoundManager.getInstance().playSound(R.raw.game_card, false);
        }

        Debug.d("GameResult.awardCount = " + gd.awardCount);

        roleShowSelf = new RoleShowSelf();
        roleShowSelf.setScale(0.7f);

        shareImage = ImagesUtil.createImage("share", "anniu2");
        shareBtnAnimInfo = new AnimiInfo("/share/anniu2");
        shareBtnAni = new AnimiPlayer(shareBtnAnimInfo);
        shareBtnAni.setImage(shareImage);
        shareBtnAni.setDuration(3);

        // Reads widget 47 from ue, so it must come after ue is created.
        shareBtnRect = ue.getRectWidget(47).getRectangle();

        ui_djz_ry = ImagesUtil.createImage(R.drawable.ui_djz_ry);

    }

    @Override
    public void destroy() {
        // Each resource is released and then nulled; the null checks let destroy run more than
        // once, and doingExit calls it directly in several branches.
        if (shareImage != null) {
            shareImage.recycle();
            shareImage = null;
        }
        if (imgRightBox != null) {
            imgRightBox.recycle();
            imgRightBox = null;
        }

        if (imgRoleBackground != null) {
            imgRoleBackground.recycle();
            imgRoleBackground = null;
        }

        if (imgLine2 != null) {
            imgLine2.recycle();
            imgLine2 = null;
        }

        if (imgLine1 != null) {
            imgLine1.recycle();
            imgLine1 = null;
        }

        if (imgFont2 != null) {
            imgFont2.recycle();
            imgFont2 = null;
        }
        if (imgFont != null) {
            imgFont.recycle();
            imgFont = null;
        }
        if (imgExp != null) {
            imgExp.recycle();
            imgExp = null;
        }
        if (imgFontArrow != null) {
            imgFontArrow.recycle();
            imgFontArrow = null;
        }
        if (imgWin != null) {
            imgWin.recycle();
            imgWin = null;
        }
        if (gb != null) {
            gb.destroy();
            gb = null;
        }
        if (roleShowSelf != null) {
            roleShowSelf.destroy();
            roleShowSelf = null;
        }
        if (imgcowj != null) {
            imgcowj.recycle();
            imgcowj = null;
        }
        if (imgFontResult != null) {
            imgFontResult.recycle();
            imgFontResult = null;
        }
        if (imgRoleBg != null) {
            imgRoleBg.recycle();
            imgRoleBg = null;
        }
        if (imgRoleDownFlower != null) {
            imgRoleDownFlower.recycle();
            imgRoleDownFlower = null;
        }
        if (imgRoleCount != null) {
            imgRoleCount.recycle();
            imgRoleCount = null;
        }
        if (imgRoleCount != null) {
            imgRoleCount.recycle();
            imgRoleCount = null;
        }
        if (imgRoleCount != null) {
            imgRoleCount.recycle();
            imgRoleCount = null;
        }
        if (imgRoleTop != null) {
            imgRoleTop.recycle();
            imgRoleTop = null;
        }
        if (inputBg != null) {
            inputBg.recycle();
            inputBg = null;
        }
        if (imgCwdiKuang != null) {
            imgCwdiKuang.recycle();
            imgCwdiKuang = null;
        }
        if (imgjjExp != null) {
            imgjjExp.recycle();
            imgjjExp = null;
        }

        // Releases the box images that loadBoxImg25 loaded in the constructor.
        if (boxes != null) {
            boxes.destroyBoxImg25();
            boxes = null;
        }

        if (ui_djz_ry != null) {
            ui_djz_ry.recycle();
            ui_djz_ry = null;
        }
    }

    @Override
    public void doing() {
        // The hero preview animates every frame, whatever the step.
        roleShowSelf.doing();// 英雄
        if (step == 0) {
            // Waits 500 ms after construction before the awards start.
            if (System.currentTimeMillis() - time > 500) {
                step++;
            }
        } else if (step == 1) {
            // With no awards, step 1 is skipped at once and the count-ups begin.
            if (gd.awardCount == 0) {
                tick = 0;
                step++;
            } else if (awardCount == 0 || apFontArrow[awardCount - 1].isLastFrame()) {
                if (System.currentTimeMillis() - time > 1200) {
                    time = System.currentTimeMillis();
                    if (awardCount == gd.awardCount) {
                        tick = 0;
                        step++;
                    } else {
                        apFontArrow[awardCount] = new AnimiPlayer(animiFontArrow, imgFontArrow);
                        // The award value selects which action of the arrow animation is played.
                        apFontArrow[awardCount].setCurrentAction(gd.awards[awardCount]);
                        awardCount++;
                    }
                }
            } else {
                // Advances the most recent arrow one frame until it reaches its last frame.
                apFontArrow[awardCount - 1].nextFrame(false);
            }

        } else if (step == 2) {
            showExp = true;
            step++;
        } else if (step == 3) {
            tick++;
            // Linear count-up over ten frames using integer division. With gd.baseExp 250, tick 4
            // gives 4*250/10 = 100 and tick 10 gives 250.
            if (tick <= 10) {
                baseExp = tick * gd.baseExp / 10;
                extraExp = tick * gd.extraExp / 10;
                totalExp = baseExp + extraExp;
            }
            // Ticks 11 to 19 hold the final value on screen; at tick 20 the step moves on. When
            // both amounts are 0 it moves on after tick 3 instead.
            if (tick >= 20 || (gd.baseExp + gd.extraExp == 0 && tick > 3)) {
                tick = 0;
                showJinbi = true;
                step++;
            }
        } else if (step == 4) {
            tick++;
            if (tick <= 10) {
                baseJinbi = tick * gd.baseJinbi / 10;
                extraJinbi = tick * gd.extraJinbi / 10;
                totalJinbi = baseJinbi + extraJinbi;
            }
            // Same timing as the exp step; advancing also sets showHonor so the honor texts appear
            // next.
            if (tick >= 20 || (gd.baseJinbi + gd.extraJinbi == 0 && tick > 3)) {
                tick = 0;
                showHonor = true;
                step++;
            }
        } else if (step == 5) {
            tick++;
            if (tick <= 10) {
                baseHonor = tick * gd.baseHonor / 10;
                extraHonor = tick * gd.extraHonor / 10;
                totalHonor = baseHonor + extraHonor;
            }
            if (tick >= 20 || (gd.baseHonor + gd.extraHonor == 0 && tick > 3)) {
                tick = 0;
                step++;
            }
        } else if (step == 6) {
            // Computed before tick is incremented, so ticks 0 to 6 give true, true, false, false,
            // true, true, false; at tick 7 the flash stops and the 3-second timer starts.
            rankSplash = tick / 2 % 2 == 0;
            tick++;
            if (tick > 6) {
                time = System.currentTimeMillis();
                rankSplash = false;
                step++;
            }
        } else if (step == 7) {
            // Once 3000 ms have passed, doingExit is called every frame until it switches away; it
            // may return early while lottery resources are downloading.
            if (System.currentTimeMillis() - time > 3000) {
                doingExit();
            }
        }
        // The share button animates only once the newcomer guide has finished.
        if (NewhandGuide.guideOver) {
            shareBtnAni.nextFrame();
        }
    }

    private void doingExit() {
        //公会战
        if (BattleController.getInstance().isGuildBattle) {
            destroy();
            BattleController.getInstance().destroy();
            GameController.getInstance().initFlag((byte) 0);
            CitySquare.getInstance().getCitySquareView().show(new  GuildBattleView());
        }
        else if (guide.isEnable()) {// 新手导航指引
            // The map index is read before guide.destroy() so it can still be passed to the scene
            // request.
            byte mapIndex = guide.mapIndex;
            destroy();
            BattleController.getInstance().destroy();
            guide.destroy();
            Debug.w("GameResult.doingExit:guide over mapindex = ", mapIndex);
            if (guide.mapIndex == 1) {
                guide.doneFirstMonster = false;
                SceneSelection.getInstance().reqNextScene(mapIndex);
            } else {
                NewhandGuide.getInstance().init();
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(Strings.getString(R.string.battle_gameresult)));
                GameController.getInstance().initFlag((byte) 0);
            }
        } else {
            boolean noResourceFlag = true;
            // Starts a download for each lottery item whose resource is missing. If any was
            // missing the method returns and is retried next frame, calling download() again for
            // items still not loaded.
            for (int i = 0; i < gd.lotteryItemsCount; i++) {
                if (!gd.lotteryItems[i].getItemBase().getDi().isDownloaded()) {
                    gd.lotteryItems[i].getItemBase().getDi().download();
                    noResourceFlag = false;
                }
            }
            if (noResourceFlag == false) {
                return;
            }
            if (gd.lotteryItemsCount > 0) {// 开箱子
                // In room model 0, two or more lottery items open the box screen and one opens the
                // card screen. In other models, only a boss room gets the box screen.
                if (ConnPool.getRoomHandler().joinRoom.model == 0) {
                    if (gd.lotteryItemsCount >= 2){
                        battle.setMonitor(new GameOpenBox(battle, gd));
                    }else{
                        battle.setMonitor(new GameCard(battle, gd));
                    }
                } else if (ConnPool.getRoomHandler().joinRoom.pd != null
                        && ConnPool.getRoomHandler().joinRoom.pd.boss) {
                    battle.setMonitor(new GameOpenBox(battle, gd));
                } else {
                    battle.setMonitor(new GameCard(battle, gd));
                }
            } else {// 返回
                //是不是踩踏赛
                isFlagRacing = BattleController.getInstance().isFlagRacing;
                destroy();
                BattleController.getInstance().destroy();
                Debug.w("GameResult.doingExit:game over and resume");
                // Battle type 1 returns to the racing view for flag racing and otherwise resumes
                // with flag 2. World boss entry battles reopen the WorldBoss view only while its
                // activeStatus is 1. Any other battle resumes with flag 3.
                if (battle.getBattleType() == 1) {
                    if (isFlagRacing) {
                        NewhandGuide.getInstance().init();
                        GameController.getInstance().initFlag((byte) 0);
                        CitySquare.getInstance().getCitySquareView().show(new RacingView());

                    } else {

                        GameController.getInstance().resumeFlag((byte) 2);
                    }
                } else if(WorldBoss.isWorldBossEntryBattle) {
                    NewhandGuide.getInstance().init();
                    GameController.getInstance().initFlag((byte) 0);
                    if(ConnPool.getWorldBossHandler().activeStatus==1){
                        CitySquare.getInstance().getCitySquareView().show(new WorldBoss());
                    }

                }else {
                    GameController.getInstance().resumeFlag((byte) 3);
                }
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        // Fills the whole screen with color 0, then draws the background layout and the result
        // layout on top; this order sets the layering.
        HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0);
        gb.ue.draw(g);
        ue.draw(g);
    }

    /**
     * Draws the input background squeezed to 80% width about the centre of the given box, shifted
     * 10 px left. save/restore keeps the scale from affecting later drawing; height is used only
     * to find the centre.
     */
    public void drawFontBG(Graphics g, int x, int y, int width, int height) {
        Canvas canvas = g.getCanvas();
        canvas.save();
        canvas.scale(0.8f, 1.0f, x + width / 2, y + height / 2);
        HighGraphics.drawImage(g, inputBg, x - 10, y);
        canvas.restore();
    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget iw, int x, int y) {
        int i, j;
        switch (iw.key) {
            case 21:
                // In room mode 8 this widget shows the ui_djz_ry image instead of its own.
                if (ConnPool.getRoomHandler().roomMode == 8) {
                    HighGraphics.drawImage(g, ui_djz_ry, x, y);
                } else {
                    iw.draw(g, x, y);
                }

                break;
            case 34:
                // Bar width is clipW*rankExp/rankMaxExp; for example clipW 200 with 30/120 gives
                // 50 px. While rankSplash is on, the source clip is taken from (5,57) of the
                // module image, which makes the bar flash.
                i = HeroData.getInstance().rankExp;
                j = HeroData.getInstance().rankMaxExp;
                if (rankSplash) {
                    iw.draw(g, iw.module.img, x, y, iw.scale, 5, 57,
                            iw.module.clipW * i / j, iw.module.clipH,
                            iw.rotate, null);
                } else {
                    iw.draw(g, x, y, iw.scale, iw.module.clipX, iw.module.clipY,
                            iw.module.clipW * i / j, iw.module.clipH);
                }

                // Draws the "current/max" label centred over the full clip width, 1 px above the
                // bar.
                StringBuffer buff = new StringBuffer();
                buff.append(i).append('/').append(j);
                UIUtil
                        .drawTraceString(g, buff.toString(), 0, x
                                + iw.module.clipW / 2, y - 1, 0x00ffffff,
                                0x0003004c, Graphics.TOP | Graphics.HCENTER);
                break;
            case 42:
                iw.draw(g, x, y, iw.scale, iw.module.clipX, iw.module.clipY,
                        iw.module.clipW, iw.module.clipH);
                if (gd.petIconImage != null && gd.petIconImage.getImg() != null) {
                    // Centre anchoring at half the icon's size puts the icon's top-left corner on
                    // the widget origin.
                    HighGraphics.drawImage(g, gd.petIconImage.getImg(), x + gd.petIconImage.getImg().getWidth() / 2, y + gd.petIconImage.getImg().getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            case 45:
                // The pet exp bar and label are drawn only for pet results, using the same width
                // formula and flash as key 34.
                if (gd.isPet) {
                    i = gd.petExp; // 当前经验
                    j = gd.petMaxExp; // 最大经验值
                    if (rankSplash) {
                        iw.draw(g, iw.module.img, x, y, iw.scale, 5, 57,
                                iw.module.clipW * i / j, iw.module.clipH,
                                iw.rotate, null);
                    } else {
                        iw.draw(g, x, y, iw.scale, iw.module.clipX, iw.module.clipY,
                                iw.module.clipW * i / j, iw.module.clipH);
                    }
                    StringBuilder buff1 = new StringBuilder();
                    buff1.append(i).append('/').append(j);
                    UIUtil
                            .drawTraceString(g, buff1 + "", 0, x
                                    + iw.module.clipW / 2, y - 1, 0x00ffffff,
                                    0x0003004c, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            default:
                iw.draw(g, x, y);
                break;
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short key, int x, int y, short w,
                                    short h) {
        switch (key) {
            case 2:
                // Draws box frame style 50, inset from the area.
                boxes.draw(g, (byte) 50, x + 1, y + 26, w - 1, h - 15);
                break;
            case 5:
                drawFontBG(g, x, y, w, h);
                // Keys 5 to 8 share one pattern: draw the squeezed background, write centred bold
                // text in SSMALL_FONT, then restore SMALL_FONT and normal weight so later widgets
                // are not affected.
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                HighGraphics.drawString(g, HeroData.getInstance().title,
                        x + w / 2, y, Graphics.HCENTER | Graphics.TOP,
                        0xffffff);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 4:
                HighGraphics.drawImage(g, imgWin, x + w / 2, y + h / 2, 0, 0,
                        imgWin.getWidth(), imgWin.getHeight(),
                        Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 6:
                drawFontBG(g, x, y, w, h);
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                HighGraphics.drawString(g, HeroData.getInstance().fighting + "",
                        x + w / 2, y, Graphics.HCENTER | Graphics.TOP,
                        0xffffff);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 40:
                // Draws the hero's background, then the hero 60 px lower, then the guild name 30
                // px below the top, all centred on the area.
                roleShowSelf.drawBackground(g, x + w / 2, y);
                roleShowSelf.draw(g, x + w / 2, y + 60);
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, HeroData.getInstance().guildName, x
                        + w / 2, y + 30, Graphics.HCENTER,
                        0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 46:
                if (gd.isPet) {

                    ImagesUtil.drawRoleLevel(g, gd.petLevel, x + w / 2, y);
                }
                break;
            case 7:
                drawFontBG(g, x, y, w, h);
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                // The int cast drops any fractional part of the win rate before the percent sign
                // is added.
                HighGraphics.drawString(g,
                        (int) HeroData.getInstance().winRate + "%", x + w / 2,
                        y, Graphics.HCENTER | Graphics.TOP, 0xffffff);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 8:
                drawFontBG(g, x, y, w, h);
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                HighGraphics.drawString(g, HeroData.getInstance().honor + "",
                        x + w / 2, y, Graphics.HCENTER | Graphics.TOP,
                        0xffffff);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 24:
                // Keys 24 to 26 show base amounts in white, 27 to 29 extra amounts in red, and 30
                // to 32 the totals with a plus sign. Each shows only once its show flag is set, so
                // they appear in the order exp, Jinbi, honor.
                if (showExp) {
                    g.setTextBold(true);
                    HighGraphics.drawString(g, baseExp + "", x + w / 2, y,
                            Graphics.HCENTER | Graphics.TOP, 0xffffff);
                    g.setTextBold(false);
                }
                break;
            case 25:
                if (showJinbi) {
                    g.setTextBold(true);
                    HighGraphics.drawString(g, baseJinbi + "", x + w / 2, y,
                            Graphics.HCENTER | Graphics.TOP, 0xffffff);
                    g.setTextBold(false);
                }
                break;
            case 26:
                if (showHonor) {
                    g.setTextBold(true);
                    HighGraphics.drawString(g, baseHonor + "", x + w / 2, y,
                            Graphics.HCENTER | Graphics.TOP, 0xffffff);
                    g.setTextBold(false);
                }
                break;
            case 27:
                if (showExp) {
                    g.setTextBold(true);
                    HighGraphics.drawString(g, extraExp + "", x + w / 2, y,
                            Graphics.HCENTER | Graphics.TOP, 0xfd0000);
                    g.setTextBold(false);
                }
                break;
            case 28:
                if (showJinbi) {
                    g.setTextBold(true);
                    HighGraphics.drawString(g, extraJinbi + "", x + w / 2, y,
                            Graphics.HCENTER | Graphics.TOP, 0xfd0000);
                    g.setTextBold(false);
                }
                break;
            case 29:
                if (showHonor) {
                    g.setTextBold(true);
                    HighGraphics.drawString(g, extraHonor + "", x + w / 2, y,
                            Graphics.HCENTER | Graphics.TOP, 0xfd0000);
                    g.setTextBold(false);
                }
                break;
            case 30:
                if (showExp) {
                    g.setTextBold(true);
                    UIUtil.drawTraceString(g, "+" + totalExp, -1, x + w / 2, y, 0xff0000, 0xfd0000, Graphics.HCENTER | Graphics.TOP);
                    g.setTextBold(false);
                }
                break;
            case 31:
                if (showJinbi) {
                    g.setTextBold(true);
                    UIUtil.drawTraceString(g, "+" + totalJinbi, -1, x + w / 2, y, 0xff0000, 0xfd0000, Graphics.HCENTER | Graphics.TOP);
                    g.setTextBold(false);
                }
                break;
            case 32:
                if (showHonor) {
                    g.setTextBold(true);
                    UIUtil.drawTraceString(g, "+" + totalHonor, -1, x + w / 2, y, 0xff0000, 0xfd0000, Graphics.HCENTER | Graphics.TOP);
                    g.setTextBold(false);
                }
                break;
            case 35:
                // Stacks the arrows at the right edge in rows one sixth of the area high, each
                // centred in its row. With h = 120, rows sit at y+10, y+30, y+50 and so on.
                for (int i = 0; i < awardCount; i++) {
                    apFontArrow[i].draw(g, x + w, y + i * h / 6 + h / (2 * 6));
                }
                break;
        }
    }

    @Override
    public int getMonitorFlag() {
        return 32;
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Taps during steps 2 to 6 jump to the final values and to the 3-second pause, counted
        // from the tap. Taps in steps 0, 1 and 7 change nothing but are still reported as handled.
        if (step > 1 && step < 7) {
            showExp = true;
            baseExp = gd.baseExp;
            totalExp = gd.baseExp + gd.extraExp;

            showHonor = true;
            baseHonor = gd.baseHonor;
            totalHonor = gd.baseHonor + gd.extraHonor;

            showJinbi = true;
            baseJinbi = gd.baseJinbi;
            totalJinbi = gd.baseJinbi + gd.extraJinbi;

            // By step 2 all gd.awardCount arrows have been created, because step 1 ends only when
            // the counts match, so the loop below never reaches an empty slot.
            awardCount = gd.awardCount;
            extraExp = gd.extraExp;
            extraJinbi = gd.extraJinbi;
            extraHonor = gd.extraHonor;

            for (int i = 0; i < awardCount; i++) {
                // Puts each arrow on its last frame so it is drawn in its final pose.
                apFontArrow[i].setCurrentFrame(apFontArrow[i]
                        .getCurrentFrameCount() - 1);
            }
            rankSplash = false;
            step = 7;
            time = System.currentTimeMillis();
        }
        return true;
    }
}
