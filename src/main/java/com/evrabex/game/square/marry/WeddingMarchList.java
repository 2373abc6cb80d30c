/*
 * Shows a paged, scrollable list of ongoing weddings next to a detail panel for the selected
 * entry, with both partners' figures and buttons to buy that wedding's red packet or open either
 * partner's details. The constructor requests page 1 from the shared wedding handler. doing() runs
 * every frame and polls that handler's response flags: it appends each arrived page to peopleList,
 * then fetches the sender's and then the receiver's role details one after the other to build the
 * two figures. Row taps change pressIndex, which makes doing() refetch both partners. Button taps
 * run through eventCallback as a chain of pop-ups: item info, then quantity input, then either a
 * purchase request or a top-up query.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.marry.WeddingPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeddingMarchList extends Control implements IListDrawLine, IListDownloadMore, IDrawUIEditor, IEventCallback {
    /**
     * Query box shown when the player's ticket balance cannot cover the chosen quantity;
     * confirming it opens the channel's pay screen.
     */
    private MessageBox quryPayBox;
    /**
     * Quantity prompt opened after the red packet item box is confirmed; its result value is the
     * number of packets to buy.
     */
    private NumberInputBox numberInputBox;
    /**
     * Index into peopleList of the selected wedding. It drives row highlighting, the detail panel
     * widgets and purchases. It starts at 0 and is set from the list's selected index.
     */
    private int pressIndex;
    /**
     * Index whose partner details were last requested; doing() compares it with pressIndex to
     * detect a selection change.
     */
    private int prePressIndex;
    private Activity activity;
    private Boxes boxes;
    private RectList rectList;
    private BarDraw barDrawLine;
    private Image c_list_bg0;
    private Image c_list_bg1;
    private Image c_sex;// 男女
    private Image imgItemqBg;// 物品框
    /**
     * Entries from every loaded page, in arrival order; each new page is appended, never replacing
     * earlier ones.
     */
    private ArrayList<WeddingPo> peopleList;
    private Image ui_jh_slb;
    private Image ui_jh_bg;// 白色框
    private Image ui_jh_namebg;// 名字背景
    private Image ui_jh_heart;// 爱心图片
    private Image gold_bg;
    private Image ui_jh_hltstext;
    private Image shop_item_selected;
    private Image ui_jh_balloon2;
    private Image ui_jh_balloon1;
    private UIEditor uiEditor;
    private RoleShow roleShowPartner1;
    private RoleShow roleShowPartner2;
    private ButtonLayout btnLayout;
    /**
     * Draws nothing, so every button is an invisible hit area over graphics drawn by the UI editor
     * or the partner figures.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int x, int y, int w, int h, int index, boolean isOnFocus) {
        }
    };
    /**
     * Message drawn at the top left; doing() sets it when page 1 comes back with no weddings.
     */
    private String tipStr;
    /**
     * Shared network handler. It raises flags such as weddingListEnable when responses arrive;
     * doing() clears each flag once it has consumed the data.
     */
    private WeddingHandler weddingHandler;
    /**
     * Role details of the selected wedding's sender; null until that response arrives, and checked
     * before button 1 opens the details view.
     */
    private RDetData rDetData1;
    /**
     * Receiver's role details, filled after the sender's; button 2 needs it.
     */
    private RDetData rDetData2;
    private MInfoBox itemBox;

    /**
     * Loads images and layout, sends the page 1 request and builds the list and the three buttons.
     * The host must call doing() each frame for any data to show.
     */
    public WeddingMarchList(Activity activity) {
        this.activity = activity;
        boxes = new Boxes();
        boxes.loadBoxImg21();
        barDrawLine = new BarDraw();
        c_list_bg0 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe0);
        c_list_bg1 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe1);
        c_sex = ImagesUtil.createImage(R.drawable.c_sex);
        imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
        ui_jh_slb = ImagesUtil.createImage("marry", "ui_jh_slb");
        ui_jh_bg = ImagesUtil.createImage("marry", "ui_jh_bg");
        ui_jh_namebg = ImagesUtil.createImage(R.drawable.ui_jh_namebg);
        ui_jh_heart = ImagesUtil.createImage("marry", "ui_jh_heart");
        gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
        ui_jh_hltstext = ImagesUtil.createImage("marry", "ui_jh_hltstext");
        shop_item_selected = ImagesUtil.createImage(R.drawable.shop_item_selected);
        ui_jh_balloon2 = ImagesUtil.createImage(R.drawable.ui_jh_balloon2);
        ui_jh_balloon1 = ImagesUtil.createImage(R.drawable.ui_jh_balloon1);
        peopleList = new ArrayList<WeddingPo>();
        weddingHandler = ConnPool.getWeddingHandler();
        weddingHandler.reqWeddingList(1);
        if (rDetData1 != null) {
            rDetData1 = null;
        }
        if (rDetData2 != null) {
            rDetData2 = null;
        }
        // Reset the handler's shared state. doing() takes new entries from the tail of
        // weddingList, so that list has to start empty here.
        weddingHandler.weddingListEnable = false;
        weddingHandler.weddingList.clear();
        weddingHandler.redPacketEnable = false;
        pressIndex = 0;
        prePressIndex = 0;
        Numbers.loadRedPacketNumbers();
        ImagesUtil.loadWealthIcos();
        // Layout comes from a UI editor file; the images passed to initImages are used by its
        // widgets, and custom widget ids are drawn in drawUIEditor.
        uiEditor = new UIEditor("/marry/weddingList_bg", this);
        uiEditor.initImages(new Image[]{ui_jh_bg, ui_jh_namebg, ui_jh_heart, gold_bg, ui_jh_hltstext, shop_item_selected, ui_jh_balloon2, ui_jh_balloon1});
        Rectangle rectangle = uiEditor.getRectWidget(0).getRectangle();
        // The list sits inside rect widget 0, inset 10 px left and 5 px top, 35 px narrower and 10
        // px shorter. Its row height of 80 matches the 80 px row frames drawn in drawLine.
        rectList = new RectList(rectangle.x + 10, rectangle.y + 5, rectangle.w - 35, rectangle.h - 10, 0, 80);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        rectList.setListDownloadMore(this);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setIEventCallback(this);
        // The layout spans the whole screen, so button coordinates are absolute screen positions.
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Button 0 covers image widget 15 and opens the red packet purchase. Buttons 1 and 2 are
        // fixed 90x140 boxes starting at x 480 and 570, near the partner figures drawn around x
        // 535 and 610.
        rectangle = uiEditor.getImageWidget(15).getRectangle();
        btnLayout.addItem(rectangle.x, rectangle.y, rectangle.w, rectangle.h);
        btnLayout.addItem(480, 150, 90, 140);
        btnLayout.addItem(570, 150, 90, 140);
        tipStr = "";
    }

    /**
     * Draws one wedding row on two text lines: first partner on top, second below, each with name
     * at rx+160, area at rx+230, level and gender. Ring icon on the left, remaining gift count on
     * a badge. With row height 80 and a font height of 20, the top line is at ry + (40-20)/2 =
     * ry+10 and the bottom at ry + (40+20)/2 + 15 = ry+45.
     */
    private void specialDraw(WeddingPo talentPo, int rx, int ry, Graphics g, boolean isOnFocus) {
        g.setFont(SimpleUtil.SSMALL_FONT);
        // Only the first name is compared with the player's. A match draws the whole row in
        // yellow; otherwise text is white on the highlighted row and dark blue elsewhere.
        if (talentPo.name.equals(HeroData.getInstance().name)) {// 玩家是自己
            HighGraphics.drawString(g, talentPo.name, rx + 160, ry + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
            HighGraphics.drawString(g, talentPo.name2, rx + 160, ry + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 15, 1, 0xffff00);

            HighGraphics.drawString(g, talentPo.area, rx + 230, ry + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
            HighGraphics.drawString(g, talentPo.area2, rx + 230, ry + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 15, 1, 0xffff00);
        } else {
            HighGraphics.drawString(g, talentPo.name, rx + 160, ry + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isOnFocus ? 0xffffff : 0x1F1450);
            HighGraphics.drawString(g, talentPo.name2, rx + 160, ry + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 15, 1, isOnFocus ? 0xffffff : 0x1F1450);
            HighGraphics.drawString(g, talentPo.area, rx + 230, ry + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isOnFocus ? 0xffffff : 0x1F1450);
            HighGraphics.drawString(g, talentPo.area2, rx + 230, ry + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 15, 1, isOnFocus ? 0xffffff : 0x1F1450);

        }
        g.setFont(SimpleUtil.SMALL_FONT);
        // The frame is taken from a 54x54 source region at the image's origin and uses the same
        // anchor point as the ring icon, so the icon sits inside it.
        HighGraphics.drawImage(g, imgItemqBg, rx + imgItemqBg.getWidth() / 2 + 10, ry + 40, 0, 0, 54, 54, 3);// 物品框
        if (talentPo.ringImage.getImg() != null) {
            HighGraphics.drawImage(g, talentPo.ringImage.getImg(), rx + imgItemqBg.getWidth() / 2 + 10, ry + 40, 3);// Icon
        }
        barDrawLine.drawIsolation(g, rx + imgItemqBg.getWidth() + 15, ry + 20);
        barDrawLine.drawIsolation(g, rx + imgItemqBg.getWidth() + 15, ry + 55);
        ImagesUtil.drawRoleLevel(g, talentPo.leve, rx + 92, ry + 8);// 等级
        ImagesUtil.drawRoleLevel(g, talentPo.leve2, rx + 92, ry + 42);
        barDrawLine.drawIsolation(g, rx + 115, ry + 20);
        barDrawLine.drawIsolation(g, rx + 115, ry + 55);
        barDrawLine.drawIsolation(g, rx + 210, ry + 20);
        barDrawLine.drawIsolation(g, rx + 210, ry + 55);
        barDrawLine.drawIsolation(g, rx + 250, ry + 20);
        barDrawLine.drawIsolation(g, rx + 250, ry + 55);
        // c_sex holds two frames side by side. Gender 1 takes the right half (source x = width/2),
        // any other value the left half, each width/2 wide.
        HighGraphics.drawImage(g, c_sex, rx + 265, ry + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 5, talentPo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);// 性别
        HighGraphics.drawImage(g, c_sex, rx + 265, ry + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 23, talentPo.gender2 == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);
        barDrawLine.drawHorLineShort(g, rx + 100, ry + 37, 200);
        HighGraphics.drawImage(g, ui_jh_slb, rx + 200, ry - 2);// 数量背景
        // Counts below 10 are drawn at x 230 and larger ones 9 px further left at 221, so wider
        // numbers stay on the badge.
        if (talentPo.remainGiftCount < 10) {
            Numbers.draw(g, (byte) 29, talentPo.remainGiftCount, rx + 230, ry + 26);
        } else {
            Numbers.draw(g, (byte) 29, talentPo.remainGiftCount, rx + 221, ry + 26);
        }
    }

    /**
     * Frees the row images, list, boxes and partner figures. It also clears the handler's shared
     * weddingList, so a later screen starts without old entries.
     */
    @Override
    public void destroy() {
        c_list_bg0.recycle();
        c_list_bg0 = null;
        c_list_bg1.recycle();
        c_list_bg1 = null;
        c_sex.recycle();
        c_sex = null;
        peopleList.clear();
        weddingHandler.weddingList.clear();
        imgItemqBg.recycle();
        imgItemqBg = null;
        rectList.destroy();
        boxes.destroyBoxImg21();
        if (roleShowPartner1 != null) {
            roleShowPartner1.destroy();
            roleShowPartner1 = null;
        }
        if (roleShowPartner2 != null) {
            roleShowPartner2.destroy();
            roleShowPartner2 = null;
        }
    }

    @Override
    public void doing() {
        // 列表数据回来
        if (weddingHandler.weddingListEnable) {
            weddingHandler.weddingListEnable = false;
            WaitingShow.cancel();
            tipStr = "";
            int loadIndex;
            // New entries are the last weddingListCount items of the handler's list. For example,
            // with 15 items and a count of 5, loadIndex is 10 and items 10 to 14 are appended.
            loadIndex = weddingHandler.weddingList.size() - weddingHandler.weddingListCount;
            if (weddingHandler.weddingListCount > 0) {
                for (int i = 0; i < weddingHandler.weddingListCount; i++) {
                    peopleList.add(weddingHandler.weddingList.get(loadIndex + i));
                }
            }
            // Tells the list its new row count and that the requested page has arrived.
            rectList.resumeCount(peopleList.size());
            rectList.downloadFinish();
            // Only page 1 starts the partner fetch for the selected entry; later pages just add
            // rows. An empty page 1 sets the no-wedding message.
            if (peopleList.size() > 0 && weddingHandler.pageIndex == 1) {
                ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).sender);
                WaitingShow.show();
            } else {
                if (weddingHandler.pageIndex == 1) {
                    tipStr = "没有正在进行的婚礼";
                }
            }
        }
        // 玩家信息回来
        if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner1 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                rDetData1 = ConnPool.getRoleHandler().rDetData;
                roleShowPartner1 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
                if (peopleList.size() > 0) {
                    ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).receiver);
                    WaitingShow.show();
                }
            }
        }
        // 玩家2信息回来
        if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner2 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                WaitingShow.cancel();
                rDetData2 = ConnPool.getRoleHandler().rDetData;
                roleShowPartner2 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
            }
        }
        // When the selection has changed, both figures and both detail records are dropped and the
        // sender of the new entry is requested. The receiver follows through the sequence above.
        if (peopleList.size() > 0) {
            if (prePressIndex != pressIndex) {
                prePressIndex = pressIndex;
                if (roleShowPartner1 != null) {
                    roleShowPartner1.destroy();
                    roleShowPartner1 = null;
                }
                if (roleShowPartner2 != null) {
                    roleShowPartner2.destroy();
                    roleShowPartner2 = null;
                }
                rDetData1 = null;
                rDetData2 = null;
                ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).sender);
                WaitingShow.show();
            }
        }
        // 玩家信息回来
        if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner1 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                rDetData1 = ConnPool.getRoleHandler().rDetData;
                roleShowPartner1 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
                if (peopleList.size() > 0) {
                    ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).receiver);
                    WaitingShow.show();
                }
            }
        }
        // 玩家2信息回来
        if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner2 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                rDetData2 = ConnPool.getRoleHandler().rDetData;
                roleShowPartner2 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
            }
        }

        // A purchase response updates the remaining gift count of the entry at pressIndex, which
        // both the row badge and widget 13 show.
        if (weddingHandler.redPacketEnable) {
            weddingHandler.redPacketEnable = false;
            peopleList.get(pressIndex).remainGiftCount = weddingHandler.redGiftRemainCount;
        }
        if (roleShowPartner1 != null) {
            roleShowPartner1.doing();
        }
        if (roleShowPartner2 != null) {
            roleShowPartner2.doing();
        }
        rectList.doing();
    }

    @Override
    public void downloadFinish() {
    }

    /**
     * Called by the list when more rows are wanted. It requests the next page until pageIndex
     * reaches sumPage; for example, at page 2 of 3 it asks for page 3, and at 3 of 3 it does
     * nothing.
     */
    @Override
    public void downloadMoreList() {
        if (weddingHandler.pageIndex < weddingHandler.sumPage) {
            weddingHandler.reqWeddingList(weddingHandler.pageIndex + 1);
        }
    }

    @Override
    public void draw(Graphics g) {
        // Editor background first, then list, buttons and message, with the partner figures drawn
        // last on top.
        uiEditor.draw(g);
        rectList.draw(g);
        btnLayout.draw(g);
        HighGraphics.drawString(g, tipStr, 40, 95, 0);
        g.setImageAntiAlias();
        if (roleShowPartner1 != null) {
            Canvas canvas = g.getCanvas();
            canvas.save();
            // Scaling to 70% around the figure's own anchor point keeps (535,195) fixed, so the
            // figure shrinks in place. save and restore keep the scale from reaching later
            // drawing.
            canvas.scale(0.7f, 0.7f, 535, 195);
            roleShowPartner1.draw(g, 535, 195, false, true);
            canvas.restore();
        }
        if (roleShowPartner2 != null) {
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.scale(0.7f, 0.7f, 610, 195);
            roleShowPartner2.draw(g, 610, 195, false, false);
            canvas.restore();
        }

    }

    @Override
    public void drawLine(Graphics g, int index, int rx, int ry, boolean isOnFocus) {
        // Rows past the loaded entries are left blank. Each frame is three-slice: a 15 px left cap
        // from source x 1, a middle from source x 17 stretched over w-30, and a right cap from
        // source x 33. For w = 300 that gives 0 to 15, 15 to 285 and 285 to 300. The selected row
        // uses c_list_bg1.
        int w = rectList.getRectArea().w;
        if (index < peopleList.size()) {
            if (pressIndex == index) {
                HighGraphics.drawImage(g, c_list_bg1, rx, ry + 1, 1, 1, 15, 80);
                HighGraphics.drawFillImage(g, c_list_bg1, rx + 15, ry + 1, w - 30, 80, 17, 1, 15, 80);
                HighGraphics.drawImage(g, c_list_bg1, rx + w - 15, ry + 1, 33, 1, 15, 80);
            } else {
                HighGraphics.drawImage(g, c_list_bg0, rx, ry + 1, 1, 1, 15, 80);
                HighGraphics.drawFillImage(g, c_list_bg0, rx + 15, ry + 1, w - 30, 80, 17, 1, 15, 80);
                HighGraphics.drawImage(g, c_list_bg0, rx + w - 15, ry + 1, 33, 1, 15, 80);
            }
            specialDraw(peopleList.get(index), rx, ry, g, pressIndex == index);
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        switch (id) {
            case 0:
                boxes.draw(g, (byte) 46, x, y, w, h);
                break;
            case 1:
                boxes.draw(g, (byte) 46, x, y, w, h);
                break;
            case 6:
                if (peopleList.size() > 0) {
                    g.setFont(SimpleUtil.SSMALL_FONT);
                    HighGraphics.drawString(g, peopleList.get(pressIndex).name, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 3, 0xffffff);
                    g.setFont(SimpleUtil.SMALL_FONT);
                }
                break;
            case 7:
                if (peopleList.size() > 0) {
                    g.setFont(SimpleUtil.SSMALL_FONT);
                    HighGraphics.drawString(g, peopleList.get(pressIndex).name2, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 3, 0xffffff);
                    g.setFont(SimpleUtil.SMALL_FONT);
                }
                break;
            case 12:
                if (peopleList.size() > 0) {
                    // 剩余天数
                    HighGraphics.drawString(g, peopleList.get(pressIndex).remainDays + "", x, (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y, 0xffff00);
                }
                break;
            case 13:
                if (peopleList.size() > 0) {
                    // 剩余红包数量
                    HighGraphics.drawString(g, peopleList.get(pressIndex).remainGiftCount + "", x, (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y, 0xffff00);
                }
                break;
            case 14:
                if (peopleList.size() > 0) {
                    g.setFont(SimpleUtil.SSMALL_FONT);
                    HighGraphics.drawString(g, Strings.getString(R.string.wedding_tip9), x, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 2, 0xd7fa);
                    g.setFont(SimpleUtil.SMALL_FONT);
                }
                break;
            case 16:
                if (peopleList.size() > 0) {
                    peopleList.get(pressIndex).redPacketItem.draw(g, x + w / 2, y + h / 2, true, null);
                }
                break;
            case 17:
                if (peopleList.size() > 0) {
                    HighGraphics.drawString(g, peopleList.get(pressIndex).redPacketItem.getItemBase().getName(), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 3, 0);
                }
                break;
            case 18:
                if (peopleList.size() > 0) {
                    // The wealth amount is placed using rect widget 19's position and this
                    // widget's own position, both shifted 7 px down.
                    ImagesUtil.drawWealth(g, uiEditor.getRectWidget(19).getRectangle().x, uiEditor.getRectWidget(19).getRectangle().y + 7, x, y + 7, 0, peopleList.get(pressIndex).giftPrice);
                }
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj == rectList) {
            // A valid row selection updates pressIndex and passes EventResult(0) to the outer
            // callback. doing() then sees the changed index and refetches the partners.
            if (result.event == 0) {
                if (rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                    if (eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0), this);
                    }
                }
            }
        } else if (obj == btnLayout) {
            switch (result.value) {
                case 0:
                    // Only a player who is neither the sender nor the receiver may buy the red
                    // packet; participants get the wedding_tip18 message instead. Button presses
                    // only reach here once the list has rows, so peopleList has an entry at
                    // pressIndex.
                    if (HeroData.getInstance().id != peopleList.get(pressIndex).sender && HeroData.getInstance().id != peopleList.get(pressIndex).receiver) {
                        itemBox = new MInfoBox(peopleList.get(pressIndex).redPacketItem, Strings.getString(R.string.wedding_tip6));
                        itemBox.init((byte) 57);
                        itemBox.setOnlySelfPress(true);
                        activity.show(new TipActivity(itemBox, this));
                    } else {
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.wedding_tip18)));
                    }
                    break;
                case 1:
                    if (rDetData1 != null) {
                        activity.show(new TipActivity(new CRoleEActivity(200, 44, rDetData1), this));
                    }
                    break;
                case 2:
                    if (rDetData2 != null) {
                        activity.show(new TipActivity(new CRoleEActivity(200, 44, rDetData2), this));
                    }
                    break;
                default:
                    break;
            }
        } else if (obj == itemBox) {
            // The item box is destroyed however it closes. The purchase continues only when the
            // result value equals the 57 the box was initialised with.
            itemBox.destroy();
            itemBox = null;
            if (result.event == 0 && result.value == 57) {
                numberInputBox = new NumberInputBox(1, Strings.getString(R.string.wedding_tip7));
                activity.show(new TipActivity(numberInputBox, this));
            }
        } else if (obj == numberInputBox) {
            if (result.event == 0) {
                numberInputBox.destroy();
                numberInputBox = null;
                {
                    // Total cost is giftPrice times the entered quantity. For example, price 10
                    // and quantity 3 cost 30; with a balance of 25 the top-up query opens,
                    // otherwise a purchase request is sent with the wedding id and quantity.
                    if (HeroData.getInstance().ticket < peopleList.get(pressIndex).giftPrice * result.value) {
                        quryPayBox = new MessageBox();
                        quryPayBox.initQuery(Strings.getString(R.string.wedding_tip8));
                        activity.show(new TipActivity(quryPayBox, this));
                    } else {
                        weddingHandler.reqBuyRedPacket(peopleList.get(pressIndex).id, result.value);
                    }
                }

            }
        } else if (obj == quryPayBox) {
            // Closing the query box in any way destroys it; only event 0 opens the pay screen.
            quryPayBox.destroy();
            quryPayBox = null;
            if (result.event == 0) {
                FactoryChannel.showPay(activity);
            }
        }

    }

    /**
     * Returns the selected wedding, or null when nothing has loaded yet or the index is -1.
     */
    public WeddingPo getSelectPelople() {
        if (pressIndex != -1 && pressIndex < peopleList.size()) {
            return peopleList.get(pressIndex);
        }
        return null;
    }


    @Override
    public void pointerDragged(int x, int y) {
        // All touch input is ignored while the list has no rows. This also stops the buttons from
        // firing, which matters because their handlers read peopleList at pressIndex.
        if (rectList.getLineCount() > 0) {
            rectList.pointerDragged(x, y);
            btnLayout.pointerDragged(x, y);
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        if (rectList.getLineCount() > 0) {
            rectList.pointerPressed(x, y);
            btnLayout.pointerPressed(x, y);
            // The result comes only from the base Control's handling; the list and buttons are fed
            // the press just before it.
            return super.pointerPressed(x, y);
        }
        return false;
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (rectList.getLineCount() > 0) {
            rectList.pointerReleased(x, y);
            btnLayout.pointerReleased(x, y);
        }
    }

    /**
     * Sets the inherited callback that gets EventResult(0) whenever a row is selected.
     */
    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

}
