/*
 * Shows the guild hall screen: a scene of buildings, drawn at fixed coordinates up to 800 by 480,
 * that act as buttons over a background and moving clouds. The constructor loads every image and
 * builds a ButtonLayout. The anonymous btnItem renderer draws the layout's items, and taps come
 * back through eventCallback, where the item index picks the screen to open. init places the
 * items, asks the SociatyHandler for guild info and shows a waiting overlay; doing then polls the
 * handler's flags each frame to request the skill list and close the overlay. destroy recycles all
 * images and clears the shared guild data and skill list.
 */
package com.evrabex.game.sociaty.mainview;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.battle.GuildVieView;
import com.evrabex.game.sociaty.mainview.battletable.SBattleTable;
import com.evrabex.game.sociaty.mainview.mainhall.SMainView;
import com.evrabex.game.sociaty.mainview.manage.SNoticeShow;
import com.evrabex.game.sociaty.mainview.shop.SShop;
import com.evrabex.game.sociaty.mainview.skill.SSkillView;
import com.evrabex.game.sociaty.mainview.storage.SStorage;
import com.evrabex.game.sociaty.mainview.tree.WorldTreeView;
import com.evrabex.game.square.ActBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registers itself as the layout's callback, so building taps and the close of the notice dialog
 * both arrive in eventCallback.
 */
public class SMainHall extends Activity implements IEventCallback {
    /**
     * Renderer the ButtonLayout calls once per item. The index is the order in which init added
     * the item, so the cases here, the addItem calls in init and the cases in eventCallback must
     * stay in the same order. For most buildings the highlight image is drawn first when focused
     * and the building on top of it. Both are placed relative to the item rectangle, and the lv2
     * images are used from guild level 5.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int absoluteX, int absoluteY, int width, int height, boolean hasFocus) {
            switch (index) {
                // 聊天
                case 0:
                    ImagesUtil.drawChatBtn(g);
                    break;
                // 返回
                case 1:
                    // The back image holds two frames side by side and the item is half the image
                    // wide, so the source x is width when focused and 0 otherwise. For example, an
                    // image 120 pixels wide gives a 60-pixel item, and the focused frame is read
                    // from x 60.
                    HighGraphics.drawImage(g, as_back_btn, absoluteX, absoluteY, hasFocus ? width : 0, 0, width, height);
                    break;
                // 公会入口
                case 2:
                    if (hasFocus) {
                        // The entrance has a single art set with no level variant; its glow is
                        // drawn under it only while focused.
                        HighGraphics.drawImage(g, guild_entrance_bg, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    HighGraphics.drawImage(g, guild_entrance, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                // 大厅
                case 3:
                    if (higherLevel()) {
                        if (hasFocus) {
                            // The glow is shifted a few pixels from the building's centre, and the
                            // shift differs per building and per level set, so changing an image
                            // may need its offset changed too.
                            HighGraphics.drawImage(g, ui_gh_datingguanglv2, width / 2 + absoluteX - 2, height / 2 + absoluteY + 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_datinglv2, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_datingguanglv1, width / 2 + absoluteX + 1, height / 2 + absoluteY + 1, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_datinglv1, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                // 争战台
                case 4:
                    // 植物装饰
                    HighGraphics.drawImage(g, ui_gh_zhiwu2lv1, absoluteX + 140, absoluteY + 120);
                    // Decorations are drawn at fixed offsets from this item's corner before the
                    // building, so the building overlaps them and they move with the item's
                    // rectangle.
                    HighGraphics.drawImage(g, ui_gh_zhiwulv1, absoluteX, absoluteY + 190);
                    if (higherLevel()) {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_zhengzhantaiguanglv2, width / 2 + absoluteX + 1, height / 2 + absoluteY - 1, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_zhengzhantailv2, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_zhengzhantaiguanglv1, width / 2 + absoluteX + 1, height / 2 + absoluteY - 1, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_zhengzhantailv1, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                // 神像
                case 5:
                    if (higherLevel()) {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_shenxiangguanglv2, width / 2 + absoluteX - 2, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_shenxianglv2, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_shenxiangguanglv1, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_shenxianglv1, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                // 仓库
                case 6:
                    // 植物装饰
                    HighGraphics.drawImage(g, ui_gh_zhiwu3lv1, absoluteX - 60, absoluteY + 130);
                    if (higherLevel()) {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_cangkuguanglv2, width / 2 + absoluteX + 3, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_cangkulv2, width / 2 + absoluteX - 4, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        // Level-1 warehouse art is drawn at 80% scale about the item centre. For
                        // example, a 200-pixel-wide image shrinks to 160 pixels and stays centred.
                        // The save/restore pair keeps the scale from affecting items drawn later.
                        Canvas c = g.getCanvas();
                        c.save();
                        c.scale(0.8f, 0.8f, width / 2 + absoluteX, height / 2 + absoluteY);
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_cangkuguanglv1, width / 2 + absoluteX + 1, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_cangkulv1, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                        c.restore();
                    }
                    break;
                // 门
                case 7:
                    if (higherLevel()) {
                        if (hasFocus) {
                            // Below guild level 2 the door is drawn with the gray paint, and a
                            // null paint draws it normally. eventCallback uses the same threshold
                            // to decide whether the door opens, so levels 2 to 4 show normal lv1
                            // art and the door works.
                            HighGraphics.drawImage(g, ui_gh_menguanglv2, absoluteX - 5, absoluteY + height / 2, Graphics.VCENTER, SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                        }
                        HighGraphics.drawImage(g, ui_gh_menlv2, absoluteX - 5, absoluteY + height / 2, Graphics.VCENTER, SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                    } else {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_menguanglv1, absoluteX, absoluteY + height / 2, Graphics.VCENTER, SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                        }
                        HighGraphics.drawImage(g, ui_gh_menlv1, absoluteX, absoluteY + height / 2, Graphics.VCENTER, SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                    }
                    break;
                // 商城
                case 8:
                    // 植物装饰
                    HighGraphics.drawImage(g, ui_gh_zhiwu4lv1, absoluteX - 100, absoluteY + 140);
                    if (higherLevel()) {
                        if (hasFocus) {
                            // Shop images are right-aligned to the item's right edge instead of
                            // centred. In the level-1 set the glow sits 24 pixels further left
                            // than the building.
                            HighGraphics.drawImage(g, ui_gh_shangchengguanglv2, absoluteX + width, height / 2 + absoluteY, Graphics.RIGHT | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_shangchenglv2, absoluteX + width, height / 2 + absoluteY, Graphics.RIGHT | Graphics.VCENTER);
                    } else {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_shangchengguanglv1, absoluteX + width - 24, height / 2 + absoluteY, Graphics.RIGHT | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_shangchenglv1, absoluteX + width, height / 2 + absoluteY, Graphics.RIGHT | Graphics.VCENTER);
                    }
                    break;
                // 公告栏
                case 9:
                    if (higherLevel()) {
                        if (hasFocus) {
                            // In both level sets the notice glow is drawn 8 pixels below the
                            // board's centre.
                            HighGraphics.drawImage(g, ui_gh_gonggaoguanglv2, width / 2 + absoluteX, height / 2 + absoluteY + 8, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_gonggaolv2, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        if (hasFocus) {
                            HighGraphics.drawImage(g, ui_gh_gonggaoguanglv1, width / 2 + absoluteX, height / 2 + absoluteY + 8, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        HighGraphics.drawImage(g, ui_gh_gonggaolv1, width / 2 + absoluteX, height / 2 + absoluteY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
            }
        }
    };
    /**
     * Loaded in the constructor and recycled and nulled in destroy. Names ending lv1 are drawn
     * below guild level 5 and those ending lv2 from level 5, and the ones containing guang are
     * drawn only under focus.
     */
    private Image as_back_btn;
    private Image ui_gh_datinglv1;
    private Image ui_gh_zhengzhantailv1;
    private Image ui_gh_shenxianglv1;
    private Image ui_gh_cangkulv1;
    private Image ui_gh_menlv1;
    private Image ui_gh_shangchenglv1;
    private Image ui_gh_gonggaolv1;
    private Image ui_gh_dimianlv1;
    private Image ui_gh_datingguanglv1;
    private Image ui_gh_zhengzhantaiguanglv1;
    private Image ui_gh_shenxiangguanglv1;
    private Image ui_gh_cangkuguanglv1;
    private Image ui_gh_menguanglv1;
    private Image ui_gh_shangchengguanglv1;
    private Image ui_gh_gonggaoguanglv1;
    private Image ui_gh_zhiwulv1;
    private Image ui_gh_zhiwu2lv1;
    private Image ui_gh_zhiwu3lv1;
    private Image ui_gh_zhiwu4lv1;
    private Image ui_gh_zhiwu5lv1;
    private Image ui_gh_shulv1;
    private Image s_text88;
    private Image ui_gh_datinglv2;
    private Image ui_gh_zhengzhantailv2;
    private Image ui_gh_shenxianglv2;
    private Image ui_gh_cangkulv2;
    private Image ui_gh_menlv2;
    private Image ui_gh_shangchenglv2;
    private Image ui_gh_gonggaolv2;
    private Image ui_gh_datingguanglv2;
    private Image ui_gh_zhengzhantaiguanglv2;
    private Image ui_gh_shenxiangguanglv2;
    private Image ui_gh_cangkuguanglv2;
    private Image ui_gh_menguanglv2;
    private Image ui_gh_shangchengguanglv2;
    private Image ui_gh_gonggaoguanglv2;
    private Image ui_gh_biotidizuo;
    private Image guild_entrance;
    private Image guild_entrance_bg;
    /**
     * Holds the ten clickable items; its draw calls btnItem, and its taps reach eventCallback with
     * this layout as sender.
     */
    private ButtonLayout btnLayout;
    private ActBg actBg;

    /**
     * Shared handler from ConnPool; init and doing drive its request flags, and destroy clears its
     * skillLists.
     */
    private SociatyHandler sociatyHandler;

    private SClouds sClouds;

    /**
     * Building labels cut from s_text88; paint draws its rows by index.
     */
    private AnimiModules menuTexts;

    /**
     * Reads the shared SociatyVo on every call, so the art switches as soon as the level changes.
     * For example, level 4 gives lv1 art and level 5 gives lv2.
     */
    private boolean higherLevel() {
        return SociatyVo.getInstance().level >= 5;
    }

    /**
     * Every image must be loaded here because init sizes the items from these images' dimensions,
     * so init can only run after construction.
     */
    public SMainHall() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        ui_gh_datinglv1 = ImagesUtil.createImage(R.drawable.ui_gh_datinglv1);
        ui_gh_zhengzhantailv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantailv1);
        ui_gh_shenxianglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shenxianglv1);
        ui_gh_cangkulv1 = ImagesUtil.createImage(R.drawable.ui_gh_cangkulv1);
        ui_gh_menlv1 = ImagesUtil.createImage(R.drawable.ui_gh_menlv1);
        ui_gh_shangchenglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shangchenglv1);
        ui_gh_gonggaolv1 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaolv1);
        ui_gh_dimianlv1 = ImagesUtil.createImage(R.drawable.ui_gh_dimianlv1);
        ui_gh_datingguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_datingguanglv1);
        ui_gh_zhengzhantaiguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantaiguanglv1);
        ui_gh_shenxiangguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shenxiangguanglv1);
        ui_gh_cangkuguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_cangkuguanglv1);
        ui_gh_menguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_menguanglv1);
        ui_gh_shangchengguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shangchengguanglv1);
        ui_gh_gonggaoguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaoguanglv1);
        ui_gh_zhiwulv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwulv1);
        ui_gh_zhiwu2lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu2lv1);
        ui_gh_zhiwu3lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu3lv1);
        ui_gh_zhiwu4lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu4lv1);
        ui_gh_zhiwu5lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu5lv1);
        ui_gh_shulv1 = ImagesUtil.createImage(R.drawable.ui_gh_shulv1);
        s_text88 = ImagesUtil.createImage(R.drawable.s_text88);
        ui_gh_datinglv2 = ImagesUtil.createImage(R.drawable.ui_gh_datinglv2);
        ui_gh_zhengzhantailv2 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantailv2);
        ui_gh_shenxianglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shenxianglv2);
        ui_gh_cangkulv2 = ImagesUtil.createImage(R.drawable.ui_gh_cangkulv2);
        ui_gh_menlv2 = ImagesUtil.createImage(R.drawable.ui_gh_menlv2);
        ui_gh_shangchenglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shangchenglv2);
        ui_gh_gonggaolv2 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaolv2);
        ui_gh_datingguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_datingguanglv2);
        ui_gh_zhengzhantaiguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantaiguanglv2);
        ui_gh_shenxiangguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shenxiangguanglv2);
        ui_gh_cangkuguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_cangkuguanglv2);
        ui_gh_menguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_menguanglv2);
        ui_gh_shangchengguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shangchengguanglv2);
        ui_gh_gonggaoguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaoguanglv2);
        ui_gh_biotidizuo = ImagesUtil.createImage(R.drawable.ui_gh_biotidizuo);
        guild_entrance = ImagesUtil.createImage(R.drawable.guild_entrance);
        guild_entrance_bg = ImagesUtil.createImage(R.drawable.guild_entrance_bg);

        // The layout starts with no items; init adds them. The draw rect covers the whole screen,
        // so item positions are screen coordinates.
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        actBg = new ActBg();

        sociatyHandler = ConnPool.getSociatyHandler();

        sClouds = new SClouds();

        // One of two tables of eight rows is chosen by language, matching the label indexes 0 to 7
        // used in paint. The English table has rows of varying size, while the other uses equal 84
        // by 25 cells spaced 26 apart down the image.
        menuTexts = new AnimiModules();
        menuTexts.img = s_text88;
        if (Region.isEn()) {
            menuTexts.setModule(new short[][]{
                    {0, 0, 39, 24},
                    {0, 27, 71, 23},
                    {0, 53, 106, 24},
                    {0, 80, 148, 27},
                    {0, 105, 51, 24},
                    {0, 129, 108, 25},
                    {0, 156, 62, 23},
                    {0, 183, 84, 25},
            });
        } else {
            menuTexts.setModule(new short[][]{
                    {0, 0, 84, 25},
                    {0, 26, 84, 25},
                    {0, 52, 84, 25},
                    {0, 78, 84, 25},
                    {0, 104, 84, 25},
                    {0, 130, 84, 25},
                    {0, 156, 84, 25},
                    {0, 182, 84, 25},
            });
        }
    }

    /**
     * Leaving by the system back action does the same as the back button in eventCallback.
     */
    @Override
    public void back() {
        destroy();
    }

    @Override
    public void destroy() {
        // Each image is nulled after recycle, so after destroy nothing may draw this screen, and
        // destroy must not run a second time.
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        ui_gh_datinglv1.recycle();
        ui_gh_datinglv1 = null;
        ui_gh_zhengzhantailv1.recycle();
        ui_gh_zhengzhantailv1 = null;
        ui_gh_shenxianglv1.recycle();
        ui_gh_shenxianglv1 = null;
        ui_gh_cangkulv1.recycle();
        ui_gh_cangkulv1 = null;
        ui_gh_menlv1.recycle();
        ui_gh_menlv1 = null;
        ui_gh_shangchenglv1.recycle();
        ui_gh_shangchenglv1 = null;
        ui_gh_gonggaolv1.recycle();
        ui_gh_gonggaolv1 = null;
        ui_gh_dimianlv1.recycle();
        ui_gh_dimianlv1 = null;
        ui_gh_datingguanglv1.recycle();
        ui_gh_datingguanglv1 = null;
        ui_gh_zhengzhantaiguanglv1.recycle();
        ui_gh_zhengzhantaiguanglv1 = null;
        ui_gh_shenxiangguanglv1.recycle();
        ui_gh_shenxiangguanglv1 = null;
        ui_gh_cangkuguanglv1.recycle();
        ui_gh_cangkuguanglv1 = null;
        ui_gh_menguanglv1.recycle();
        ui_gh_menguanglv1 = null;
        ui_gh_shangchengguanglv1.recycle();
        ui_gh_shangchengguanglv1 = null;
        ui_gh_gonggaoguanglv1.recycle();
        ui_gh_gonggaoguanglv1 = null;
        ui_gh_zhiwulv1.recycle();
        ui_gh_zhiwulv1 = null;
        ui_gh_zhiwu2lv1.recycle();
        ui_gh_zhiwu2lv1 = null;
        ui_gh_zhiwu3lv1.recycle();
        ui_gh_zhiwu3lv1 = null;
        ui_gh_zhiwu4lv1.recycle();
        ui_gh_zhiwu4lv1 = null;
        ui_gh_zhiwu5lv1.recycle();
        ui_gh_zhiwu5lv1 = null;
        ui_gh_shulv1.recycle();
        ui_gh_shulv1 = null;
        s_text88.recycle();
        s_text88 = null;
        ui_gh_datinglv2.recycle();
        ui_gh_datinglv2 = null;
        ui_gh_zhengzhantailv2.recycle();
        ui_gh_zhengzhantailv2 = null;
        ui_gh_shenxianglv2.recycle();
        ui_gh_shenxianglv2 = null;
        ui_gh_cangkulv2.recycle();
        ui_gh_cangkulv2 = null;
        ui_gh_menlv2.recycle();
        ui_gh_menlv2 = null;
        ui_gh_shangchenglv2.recycle();
        ui_gh_shangchenglv2 = null;
        ui_gh_gonggaolv2.recycle();
        ui_gh_gonggaolv2 = null;
        ui_gh_datingguanglv2.recycle();
        ui_gh_datingguanglv2 = null;
        ui_gh_zhengzhantaiguanglv2.recycle();
        ui_gh_zhengzhantaiguanglv2 = null;
        ui_gh_shenxiangguanglv2.recycle();
        ui_gh_shenxiangguanglv2 = null;
        ui_gh_cangkuguanglv2.recycle();
        ui_gh_cangkuguanglv2 = null;
        ui_gh_menguanglv2.recycle();
        ui_gh_menguanglv2 = null;
        ui_gh_shangchengguanglv2.recycle();
        ui_gh_shangchengguanglv2 = null;
        ui_gh_gonggaoguanglv2.recycle();
        ui_gh_gonggaoguanglv2 = null;
        ui_gh_biotidizuo.recycle();
        ui_gh_biotidizuo = null;
        guild_entrance.recycle();
        guild_entrance = null;
        guild_entrance_bg.recycle();
        guild_entrance_bg = null;

        // Drops the layout's items so a later init would not stack duplicate buttons.
        btnLayout.removeALl();

        actBg.destroy();

        // 公会信息置空
        SociatyVo.getInstance().clear();
        // 技能列表
        sociatyHandler.skillLists.clear();

        // The clouds release their own resources together with this screen.
        sClouds.destroy();
    }

    @Override
    public void doing() {
        // init clears sociatyEnable before sending the info request, and nothing in this class
        // sets it, so a true value here means the guild-info reply has come in. It is cleared so
        // the skill list is requested only once. sSkillListEnable is reset before that request so
        // a stale true cannot close the overlay before the new reply arrives.
        if (sociatyHandler.sociatyEnable) {
            sociatyHandler.sociatyEnable = false;
            sociatyHandler.sSkillListEnable = false;
            sociatyHandler.reqSkillList();
        }
        // When the skill-list reply is flagged, the overlay shown in init is cancelled and the
        // flag reset so this runs once per reply.
        if (sociatyHandler.sSkillListEnable) {
            WaitingShow.cancel();
            sociatyHandler.sSkillListEnable = false;
        }
        // Advances the cloud animation every frame, independent of the network flags.
        sClouds.doing();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Compares the sender by identity to tell taps on the layout apart from the close callback
        // of the notice dialog.
        if (sender == btnLayout) {
            // Only event 0 is handled, and result.value is the item index in the order used by
            // init and btnItem.
            if (result.event == 0) {
                switch (result.value) {
                    // 聊天
                    case 0:
                        show(new ChatRoom());
                        break;
                    // 返回
                    case 1:
                        // Calls destroy directly, the same as back().
                        destroy();
                        break;
                    // 公会入口
                    case 2:
                        show(new GuildVieView());
                        break;
                    // 大厅
                    case 3:
                        show(new SMainView());
                        break;
                    // 争霸台
                    case 4:
                        show(new SBattleTable());
                        break;
                    // 神像
                    case 5:
                        show(new SSkillView());
                        break;
                    // 仓库
                    case 6:
                        show(new SStorage());
                        break;
                    // 门
                    case 7:
                        // Mirrors the gray door drawing: from level 2 the tree view opens, below
                        // that a tip message is queued instead.
                        if (SociatyVo.getInstance().level >= 2) {
                            show(new WorldTreeView());
                        } else {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_treetip7)));
                        }
                        break;
                    // 商城
                    case 8:
                        show(new SShop());
                        break;
                    // 公告栏
                    case 9:
                        // Kept in a field so the dialog's later callback can be matched against
                        // it. TipActivity receives this screen as its callback, which routes the
                        // close back into the branch below.
                        sNoticeShow = new SNoticeShow();
                        show(new TipActivity(sNoticeShow, this));
                        break;
                }
            }
        } else if (sender == sNoticeShow) {
            // The notice dialog has closed, so its view is destroyed and the reference dropped; a
            // new one is made on the next tap.
            sNoticeShow.destroy();
            sNoticeShow = null;
        }
    }

    private SNoticeShow sNoticeShow;

    @Override
    public void init() {
        // The order of addItem calls sets each item's index. The chat item uses half the chat
        // image's height, and the back item is half the back image wide, placed flush against the
        // right screen edge.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        // The loop body runs once (i is only 0) and adds items 2 to 9. Several hit areas are made
        // 40, 60 or 80 pixels smaller than their images, so the tap area is smaller than the drawn
        // building.
        for (int i = 0; i < 1; i++) {
            btnLayout.addItem(130, 50, guild_entrance.getWidth(), guild_entrance.getHeight());//入口
            btnLayout.addItem(290, 38, ui_gh_datinglv1.getWidth(), ui_gh_datinglv1.getHeight());//大厅
            btnLayout.addItem(108, 174, ui_gh_zhengzhantailv1.getWidth() - 40, ui_gh_zhengzhantailv1.getHeight() - 40);// 争霸台
            btnLayout.addItem(626, 84, ui_gh_shenxianglv1.getWidth(), ui_gh_shenxianglv1.getHeight() - 80); // 神像
            btnLayout.addItem(528, 163, ui_gh_cangkulv1.getWidth() - 60, ui_gh_cangkulv1.getHeight()); // 仓库
            btnLayout.addItem(0, 229, ui_gh_menlv1.getWidth() - 40, ui_gh_menlv1.getHeight());// 门
            btnLayout.addItem(654, 207, ui_gh_shangchenglv1.getWidth() - 40, ui_gh_shangchenglv1.getHeight());// 商店
            btnLayout.addItem(282, 366, ui_gh_gonggaolv1.getWidth(), ui_gh_gonggaolv1.getHeight());// 公告
        }

        // 获取公会信息
        sociatyHandler.sociatyEnable = false;
        // The flag is cleared just before the request so doing reacts only to this reply.
        sociatyHandler.reqSociatyInfo();

        // 公会中被踢事件
        sociatyHandler.removedEnable = false;

        // Blocks the screen until doing sees the skill list flagged and cancels it.
        WaitingShow.show();
    }

    @Override
    public void paint(Graphics g) {
        // Draw order sets the layering: background, clouds, ground aligned to the bottom at y 480,
        // then the tree. The buildings come next, then the corner plant over them, then the labels
        // and the title bar last.
        actBg.draw(g);
        sClouds.draw(g);
        // 地面
        HighGraphics.drawImage(g, ui_gh_dimianlv1, 0, 480, Graphics.BOTTOM);
        HighGraphics.drawImage(g, ui_gh_shulv1, 0, 126);
        btnLayout.draw(g);
        HighGraphics.drawImage(g, ui_gh_zhiwu5lv1, 800, 480, Graphics.RIGHT | Graphics.BOTTOM);
        // 建筑名称文字
        menuTexts.drawModule(g, 400, 208, 0, 1);
        menuTexts.drawModule(g, 707, 150, 1, 1);
        menuTexts.drawModule(g, 580, 273, 2, 1);
        menuTexts.drawModule(g, 203, 268, 3, 1);
        menuTexts.drawModule(g, 715, 303, 4, 1);
        menuTexts.drawModule(g, 70, 354, 5, 1);
        menuTexts.drawModule(g, 410, 381, 6, 1);
        menuTexts.drawModule(g, 195, 150, 7, 1);
        // 公会信息
        HighGraphics.drawImage(g, ui_gh_biotidizuo, 400, 7, Graphics.HCENTER);
        HighGraphics.drawString(g, SociatyVo.getInstance().name, 400, 19, Graphics.HCENTER, 0xdefffe);
        // The level is cast to int and concatenated with an empty string to form the text drawn
        // here.
        HighGraphics.drawString(g, "" + (int) SociatyVo.getInstance().level, 414, 50, Graphics.HCENTER, 0xfff6ee);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Pointer input is passed straight to the layout, which tracks focus and fires
        // eventCallback on release over an item.
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Same forwarding for the press, which lets the layout highlight the pressed item before
        // release.
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // The release completes the tap, which the layout reports through eventCallback with the
        // item index.
        btnLayout.pointerReleased(x, y);
    }

}
