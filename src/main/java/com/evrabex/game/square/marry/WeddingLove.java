/*
 * Shows the marriage screen: a couple list, the selected couple's two portraits, a love level bar,
 * a paged text log under three tabs, and task shortcut buttons. doing() polls flags set on the
 * WeddingHandler and RoleHandler from ConnPool, reads the data they carry, clears each flag, and
 * builds or updates the lists, portraits and layouts; draw() then paints that state. Partner
 * details arrive one at a time through the single friendsDetailEnable flag, so the first answer
 * fills the first portrait and asks for the second. Taps go to the list, the buttons and the tabs,
 * whose events come back through eventCallback, which sends new requests, opens popups in the host
 * activity, or leaves for another game controller via quickJump. destroy() recycles the images and
 * clears the handler's lists.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.marry.WeddingPo;
import com.evrabex.data.marry.loveLevelPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.pet.petHelp;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own line drawer, more-data listener, layout widget drawer and event sink, so every
 * list, layout and popup it creates reports back to this one object, and eventCallback tells them
 * apart by the from reference.
 */
public class WeddingLove extends Control implements IListDrawLine,
        IListDownloadMore, IDrawUIEditor, IEventCallback {
    public static final int ygap = 32;
    /**
     * Host activity that shows the role card, level list, number input and pay popups as
     * TipActivity overlays, with this control as their callback.
     */
    private Activity activity;

    /**
     * Love-showing overlay; while it is non-null it takes the pointer input, is updated in doing()
     * and is drawn last, over everything else.
     */
    public ShowLove showLove;

    private Image c_list_bg0;
    private Image c_list_bg1;
    private Image c_sex;
    private Image imgItemqBg;
    private Image ui_ea_ead;
    private Image ui_ea_eadj;
    private Image ui_ea_xan;
    private Image ui_ea_xea;
    private Image role_icos;
    private Image ui_jh_slb;
    private Image skill_effect;
    private Image ui_jh_namebg;
    private Image ui_jh_heart;
    private Image gold_bg;
    private Image ui_jh_hltstext;
    private Image shop_item_selected;
    private Image ui_jh_balloon2;
    private Image ui_jh_balloon1;

    private Image imgTab2ts;
    private Image imgTabBg2ts;

    private Image ui_ea_bq;
    private Image btn_bg2_03;
    private Image ui_ea_msq;
    private Image ui_cw_ws;
    private Image ui_ea_tiao;
    private Boxes boxes;
    private BarDraw barDrawLine;
    /**
     * Layout drawn with the downloaded background; it stays null until weddingHandler.loveBGImg
     * has an image, and draw() skips it until then.
     */
    private UIEditor uiEditor;

    /**
     * Second copy of the same layout, built in the constructor and here only read for widget
     * rectangles, so positions are known before the background image arrives.
     */
    private UIEditor uiEditorShadow;
    /**
     * Couple list; its line count comes from weddingHandler.size and its selection sets
     * pressIndex.
     */
    private RectList rectList;

    /**
     * Accumulates the log text across pages; null marks a tab switch, so the next page starts a
     * new text and a new content list.
     */
    StringBuffer sb;

    /**
     * Scrolling view over mtContent, one list line per wrapped text line.
     */
    private RectList rectListContent;
    /**
     * Buttons in add order: 0 show love, 1 and 2 the two portrait areas, 3 an icon area, 4 the
     * love level area, and 5 onward one per task row; that index is what eventCallback receives in
     * r.value.
     */
    private ButtonLayout btnLayout;
    /**
     * Three tabs choosing which log is queried; the chosen index is sent as the query type.
     */
    private TabChange baseClass;
    /**
     * Log text wrapped to 310 pixels in the extra-small font; null means it must be rebuilt.
     */
    private MultiText mtContent;
    /**
     * Popups are kept in fields so eventCallback can match the source and destroy them.
     */
    private MInfoBox itemBox;

    private NumberInputBox numberInputBox;
    private MessageBox quryPayBox;

    private WeddingHandler weddingHandler;

    /**
     * Couple entries read at pressIndex; most reads check size() > 0 first.
     */
    private ArrayList<WeddingPo> peopleList;

    /**
     * Tab index sent with each log query; it is set together with subtabIndex.
     */
    private int contenIndex = 0;
    /**
     * Tab shown now; a tap on the tab already shown is ignored by comparing against it.
     */
    private byte subtabIndex = 0;
    /**
     * Last pressIndex acted on; doing() compares the two and reloads both portraits when they
     * differ. Both start at 0, so no reload fires until the selection moves.
     */
    private int prePressIndex;
    private int pressIndex;
    /**
     * Detail data behind each portrait, opened in a role card when its button is tapped; null
     * until that answer arrives.
     */
    private RDetData rDetData1;
    private RDetData rDetData2;
    private RoleShow roleShowPartner1;
    private RoleShow roleShowPartner2;
    /**
     * Drawn at (40, 95); the constructor sets it empty and nothing else here changes it.
     */
    private String tipStr;

    /**
     * Draws the button layout items; itemIndex follows the add order in the constructor, then the
     * task rows added in doing().
     */
    private IAbsoluteLayoutItem btn = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int itemIndex, int x, int y,
                int w, int h, boolean isFocus) {
            switch (itemIndex) {
            case 0:
                // Item 0 is the show-love button. It is drawn with the gray paint unless the
                // handler allows showing love and the hero's marryStatus is 2. The click handler
                // uses the same rule.
                if (weddingHandler.isCanShowLove == 0
                        || HeroData.getInstance().marryStatus != 2) {
                    // Focused draws the top half of ui_ea_xan and unfocused the bottom half, both
                    // through the gray paint while showing love is not allowed.
                    HighGraphics.drawImage(g, ui_ea_xan, x, y - 5, 0,
                            isFocus ? 0 : ui_ea_xan.getHeight() / 2, ui_ea_xan
                                    .getWidth(), ui_ea_xan.getHeight() / 2,
                            UIUtil.getGrayPaint());
                    // In TW the focus picks the left or right half of ui_ea_xea at full height;
                    // elsewhere only the left half is used and the focus picks its top or bottom
                    // quarter.
                    HighGraphics.drawImage(g, ui_ea_xea, x + 25, y + 27,
                            Region.isTW() ? isFocus ? 0 : ui_ea_xea
                                    .getWidth() / 2 : 0,
                            Region.isTW() ? 0
                                    : isFocus ? 0 : ui_ea_xea.getHeight() / 2,
                            ui_ea_xea.getWidth() / 2,
                            Region.isTW() ? ui_ea_xea.getHeight()
                                    : ui_ea_xea.getHeight() / 2, UIUtil
                                    .getGrayPaint());
                } else {
                    HighGraphics.drawImage(g, ui_ea_xan, x, y - 5, 0,
                            isFocus ? 0 : ui_ea_xan.getHeight() / 2, ui_ea_xan
                                    .getWidth(), ui_ea_xan.getHeight() / 2);
                    HighGraphics.drawImage(g, ui_ea_xea, x + 25, y + 27,
                            Region.isTW() ? isFocus ? 0 : ui_ea_xea
                                    .getWidth() / 2 : 0,
                            Region.isTW() ? 0
                                    : isFocus ? 0 : ui_ea_xea.getHeight() / 2,
                            ui_ea_xea.getWidth() / 2,
                            Region.isTW() ? ui_ea_xea.getHeight()
                                    : ui_ea_xea.getHeight() / 2);
                }
                break;
            // Items 1 to 4 draw nothing: their hit areas lie over the portraits and images that
            // draw() paints itself.
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                // Task row buttons, index 5 and up; unlike the show-love button, focus selects the
                // bottom half of ui_cw_ws.
                HighGraphics.drawImage(g, ui_cw_ws, x + 13, y - 5, 0,
                        isFocus ? ui_cw_ws.getHeight() / 2 : 0, ui_cw_ws
                                .getWidth(), ui_cw_ws.getHeight() / 2);
                break;
            }
        }
    };

    /**
     * Draws each of the three tabs: the focused tab takes the left half of btn_bg2_03 and the
     * others the right half, anchored top-centre (17 is HCENTER | TOP).
     */
    private IAbsoluteLayoutItem baseItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int itemIndex, int x, int y,
                int w, int h, boolean isFocus) {
            HighGraphics.drawImage(g, btn_bg2_03, x + w / 2, y, isFocus ? 0
                    : btn_bg2_03.getWidth() / 2, 0,
                    btn_bg2_03.getWidth() / 2, btn_bg2_03.getHeight(),
                    17);

            // ui_ea_bq holds one label per tab in three columns; column itemIndex is cut out, TW
            // taking the bottom row and other regions the top row, and centred on the tab with
            // anchor 3 (HCENTER | VCENTER).
            if (Region.isTW()) {
                HighGraphics.drawImage(g, ui_ea_bq, x + w / 2, h / 2 + y - 2,
                        ui_ea_bq.getWidth() * itemIndex / 3, ui_ea_bq
                                .getHeight() / 2, ui_ea_bq.getWidth() / 3,
                        ui_ea_bq.getHeight() / 2,
                        3);
            } else {
                HighGraphics.drawImage(g, ui_ea_bq, x + w / 2, h / 2 + y - 2,
                        ui_ea_bq.getWidth() * itemIndex / 3, 0,
                        ui_ea_bq.getWidth() / 3, ui_ea_bq.getHeight() / 2,
                        3);
            }

        }
    };

    /**
     * Runs one update pass. The order matters: waiting partner answers are taken up first, then a
     * selection change clears both portraits and asks for the sender, then answers are checked
     * again, then red packet, couple list, level list, background and log results, and the tabs
     * last.
     */
    @Override
    public void doing() {

        // RoleHandler has one friendsDetailEnable flag and one rDetData, so answers are taken one
        // at a time: the first fills partner 1 and, when there are couples, asks for the receiver,
        // whose answer fills partner 2 on a later pass.
        if (ConnPool.getRoleHandler().friendsDetailEnable
                && roleShowPartner1 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            // Only option 0 fills a portrait; any other option still clears the flag and the
            // waiting sign.
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
               rDetData1 = ConnPool.getRoleHandler().rDetData;
               roleShowPartner1 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender,
                      ConnPool.getRoleHandler().rDetData.equipData,ConnPool.getRoleHandler().rDetData.level);
                if (peopleList.size() > 0) {
                    ConnPool.getRoleHandler().reqFriendsDetail(
                            peopleList.get(pressIndex).receiver);
                    WaitingShow.show();
                }

            }
        }

        // This block only runs when partner 1 already exists, because the block above clears the
        // flag whenever partner 1 is null, so this answer goes to partner 2.
        if (ConnPool.getRoleHandler().friendsDetailEnable
                && roleShowPartner2 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                   WaitingShow.cancel();
                   rDetData2 = ConnPool.getRoleHandler().rDetData;
                   roleShowPartner2 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender,
                           ConnPool.getRoleHandler().rDetData.equipData,ConnPool.getRoleHandler().rDetData.level);
            }
        }

        // A new selection throws both portraits and their data away and starts the chain again
        // with the sender's details. Example: tapping row 2 after row 0 sets pressIndex 2, this
        // sees 0 != 2 and requests peopleList.get(2).sender.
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
                ConnPool.getRoleHandler().reqFriendsDetail(
                        peopleList.get(pressIndex).sender);
                WaitingShow.show();

            }

        }

        // The same two checks run again after the selection step, so a portrait freed above can be
        // filled in this pass when an answer is already flagged.
        if (ConnPool.getRoleHandler().friendsDetailEnable
                && roleShowPartner1 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                rDetData1 = ConnPool.getRoleHandler().rDetData;
                roleShowPartner1 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender,
                        ConnPool.getRoleHandler().rDetData.equipData,ConnPool.getRoleHandler().rDetData.level);
                
                if (peopleList.size() > 0) {
                    ConnPool.getRoleHandler().reqFriendsDetail(
                            peopleList.get(pressIndex).receiver);
                    WaitingShow.show();
                }
            }
        }

        if (ConnPool.getRoleHandler().friendsDetailEnable
                && roleShowPartner2 == null) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                rDetData2 = ConnPool.getRoleHandler().rDetData;
                roleShowPartner2 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender,
                        ConnPool.getRoleHandler().rDetData.equipData,ConnPool.getRoleHandler().rDetData.level);
            }
        }

        // A red packet purchase result carries the new remaining count, written into the selected
        // couple's entry so widget 13 in drawUIEditor shows it.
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

        if (rectListContent != null) {
            rectListContent.doing();
        }

        // The love data answer: the couple list gets its line count, one task button is added per
        // task text, and both partner details are requested at once.
        if (weddingHandler.resLoveEnable) {
            rectList.resumeCount(ConnPool.getWeddingHandler().size);
            rectList.downloadFinish(); // 下载完成

            Rectangle rect = uiEditorShadow.getRectWidget(0).getRectangle();
            if (weddingHandler.taskText != null) {
                for (byte i = 0; i < weddingHandler.taskText.length; i++) {
                    // Task buttons sit 32 pixels apart from rect.y + 150, the same rows draw()
                    // uses for the task texts, and their index is i + 5 after the five fixed
                    // buttons. Example: i = 2 gives button 7 at rect.y + 214, and tapping it jumps
                    // by type[2].
                    btnLayout.addItem(rect.x + 252, rect.y + 150 + i * 32,
                            ui_cw_ws.getWidth(), ui_cw_ws.getHeight() / 2);
                    // A task of type 0 has no jump; its button is still added but hidden, which
                    // keeps button index minus 5 equal to the type[] index.
                    if (weddingHandler.type[i] == 0)
                        btnLayout.setItemVisible(i + 5, false);
                }
            }
            // Both requests go out together; the answers come back through friendsDetailEnable and
            // fill partner 1, then partner 2, in the order they are taken up.
            ConnPool.getRoleHandler().reqFriendsDetail(
                    weddingHandler.senderID);
            ConnPool.getRoleHandler().reqFriendsDetail(
                    weddingHandler.reciveID);

            WaitingShow.show();
            weddingHandler.resLoveEnable = false;
        }
        // Builds one line per love level, such as level 3 becoming "LV3", two spaces, the title,
        // two spaces, the text and " /m", and shows them in a popup; the local showLove here is a
        // petHelp, not the overlay field.
        if (weddingHandler.resLoveLevelInfoEnable) {
            if (weddingHandler.loveLevelList != null
                    && weddingHandler.loveLevelList.size() > 0) {
                String[] showLevelList = new String[weddingHandler.loveLevelList
                        .size()];
                for (byte i = 0; i < weddingHandler.loveLevelList.size(); i++) {
                    loveLevelPo po = weddingHandler.loveLevelList.get(i);
                    showLevelList[i] = "";
                    showLevelList[i] += ("LV" + po.level + "  " + po.title
                            + "  " + po.text + " /m");
                }
                petHelp showLove = new petHelp(showLevelList);
                activity.show(new TipActivity(showLove, this));
            }
            weddingHandler.resLoveLevelInfoEnable = false;
        }

        if (showLove != null) {
            showLove.doing();
        }
        // The drawn layout waits for the background image; once built it stays, so this check only
        // acts until then.
        if (uiEditor == null) {
            if (weddingHandler.loveBGImg != null
                    && weddingHandler.loveBGImg.getImg() != null) {
                uiEditor = new UIEditor("/marry/weddingList_bg",
                        this);
                uiEditor.initImages(new Image[] {
                        weddingHandler.loveBGImg.getImg(), ui_jh_namebg,
                        ui_jh_heart, gold_bg, ui_jh_hltstext,
                        shop_item_selected, ui_jh_balloon2, ui_jh_balloon1 });
            }

        }
        // A log page answer: handler.size entries are appended to sb, the whole text is
        // re-wrapped, and the content list is resized or, after a tab switch, rebuilt.
        if (weddingHandler.queryEnable) {
            Rectangle rect = uiEditorShadow.getRectWidget(0).getRectangle();
            // A null sb means the tab changed; the content list is dropped so it is recreated
            // below with the new line count.
            if (sb == null) {
                sb = new StringBuffer();
                rectListContent = null;
            }

            // Entries are read from startIndex - size - 1 up to startIndex - 2. Example:
            // startIndex 11 and size 10 read content entries 0 to 9.
            for (int i = 0; i < weddingHandler.size; i++) {

                sb.append(weddingHandler.content
                        .get(weddingHandler.startIndex
                                - weddingHandler.size - 1 + i)
                        + "/m");
            }

            mtContent = MultiText.parse(sb.toString(),
                    SimpleUtil.SSMALL_FONT, 310);
            // An existing list only gets the new line count; a new one is placed near the top of
            // the layout rectangle with 22-pixel lines.
            if (rectListContent != null) {
                rectListContent.resumeCount(mtContent.getLineCount());
            } else {
                rectListContent = new RectList(rect.x + 10, rect.y + 25,
                        rect.w - 42, rect.h - 210,
                        mtContent.getLineCount(), 22);
                rectListContent.setListDrawLine(this);
                rectListContent.setListDownloadMore(this);
                rectListContent.downloadFinish(); // 下载完成
            }
            weddingHandler.queryEnable = false;
        }

        baseClass.doing();
    }

    @Override
    public void downloadFinish() {

        Debug.i("test dowanload More");
    }

    /**
     * Called by a list wanting more lines; asks for the next page of the current tab while
     * startIndex has not passed sumsize, and the answer reaches doing() through queryEnable.
     */
    @Override
    public void downloadMoreList() {
        Debug.i("test dowanload MoreList");
        if (weddingHandler.startIndex <= weddingHandler.sumsize)
            weddingHandler.reqLoveQuery((byte) contenIndex,
                    weddingHandler.startIndex);
    }

    /**
     * Paints back to front: tabs, background layout, tip box and text, portraits, love level, log,
     * task box, buttons and task texts, then the overlay last so it covers everything.
     */
    @Override
    public void draw(Graphics g) {
        baseClass.draw(g);
        if (uiEditor != null) {
            uiEditor.draw(g);
        }

        boxes.draw(g, (byte) 46, 390, 305, 370, 90);
        HighGraphics.drawString(g, tipStr, 40, 95, 0);

        g.setImageAntiAlias();
        // Each portrait is drawn at 70% size around its own anchor point; save and restore keep
        // the scale from reaching later drawing.
        if (roleShowPartner1 != null) {
            Canvas canvas = g.getCanvas();
            canvas.save();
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

        // TW images are drawn whole; other regions use only the top half of each.
        if (Region.isTW()) {
            HighGraphics.drawImage(g, ui_ea_eadj, 410, 320, 0, 0, ui_ea_eadj
                    .getWidth(), ui_ea_eadj.getHeight());
            HighGraphics.drawImage(g, ui_ea_ead, 410, 350, 0, 0, ui_ea_ead
                    .getWidth(), ui_ea_ead.getHeight());
        } else {
            HighGraphics.drawImage(g, ui_ea_eadj, 410, 320, 0, 0, ui_ea_eadj
                    .getWidth(), ui_ea_eadj.getHeight() / 2);
            HighGraphics.drawImage(g, ui_ea_ead, 410, 350, 0, 0, ui_ea_ead
                    .getWidth(), ui_ea_ead.getHeight() / 2);
        }
        // Bar and label share one truncating integer percent: loveExp 30 of loveExpMax 120 gives
        // 30 * 100 / 120 = 25, drawn as 25%.
        if (weddingHandler.lovelevel != null) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            UIUtil.drawTraceString(g, weddingHandler.lovelevel, 0, 500, 321,
                    0xffff00, 0x666666, 20);

            drawPercentage(
                    g,
                    weddingHandler.loveExp * 100
                            / weddingHandler.loveExpMax, 500, 355, true);
            HighGraphics.drawString(
                    g,
                    (weddingHandler.loveExp * 100 / weddingHandler.loveExpMax)
                            + "%", 535, 352, 0, 20);
        }

        Rectangle rect = uiEditorShadow.getRectWidget(0).getRectangle();
        // Builds the log from all of weddingHandler.content when no text exists yet but content
        // has entries; doing() builds it instead when a query answer arrives.
        if (mtContent == null) {
            if (weddingHandler.content != null
                    && weddingHandler.content.size() > 0) {
                if (sb == null) {
                    sb = new StringBuffer();
                }
                for (int i = 0; i < weddingHandler.content.size(); i++) {

                    sb.append(weddingHandler.content.get(i) + "/m");
                }
                mtContent = MultiText.parse(sb.toString(),
                        SimpleUtil.SSMALL_FONT, 310);
                rectListContent = new RectList(rect.x + 10, rect.y + 25,
                        rect.w - 42, rect.h - 210,
                        mtContent.getLineCount(), 22);
                rectListContent.setListDrawLine(this);
                rectListContent.setListDownloadMore(this);
                rectListContent.downloadFinish(); // 下载完成
            }
        }
        // mtContent is only ever set together with a content list, so rectListContent exists here.
        if (mtContent != null) {
            rectListContent.draw(g);
        }

        boxes.draw(g, (byte) 56, rect.x + 12, rect.y + 140, rect.w - 24,
                rect.h - 150);

        btnLayout.draw(g);

        // Task texts and their jump icons share the 32-pixel rows of the task buttons; the icon
        // shows only for a non-zero type, the tasks whose buttons are visible.
        if (weddingHandler.taskText != null) {
            for (byte i = 0; i < weddingHandler.taskText.length; i++) {
                g.setFont(SimpleUtil.SSMALL_FONT);
                UIUtil.drawTraceString(g, weddingHandler.taskText[i], 0, rect.x
                        + 20, rect.y + 150 + i * 32, 0xffff00, 0x666666,
                        20);
                if (weddingHandler.type != null && i >= 0
                        && i < weddingHandler.type.length
                        && weddingHandler.type[i] != 0)
                    if (Region.isTW()) {
                        HighGraphics.drawImage(g, ui_ea_msq, rect.x + 272,
                                rect.y + 150 + i * 32, 0, 0, ui_ea_msq
                                        .getWidth() / 2, ui_ea_msq.getHeight());
                    } else {
                        HighGraphics.drawImage(g, ui_ea_msq, rect.x + 272,
                                rect.y + 150 + i * 32, 0, 0, ui_ea_msq
                                        .getWidth() / 2,
                                ui_ea_msq.getHeight() / 2);
                    }
            }
        }
        if (showLove != null) {
            showLove.draw(g);
        }

    }

    /**
     * Builds the bar from three slices of role_icos, from row 64 when hl is set and row 79
     * otherwise: a 10-pixel left cap from x 3, a 65-pixel middle from x 13 and a 10-pixel right
     * cap from x 78, 85 pixels in all. Values above 100 are clamped.
     */
    private void drawPercentage(Graphics g, int percent, int x, int y,
            boolean hl) {
        HighGraphics.drawImage(g, ui_ea_tiao, x - 1, y - 1);
        if (percent > 100) {
            percent = 100;
        }
        // Up to 5% only the left cap grows, 2 pixels per percent, so 5% fills it.
        if (percent <= 5) {
            HighGraphics.drawImage(g, role_icos, x, y, 3, hl ? 64 : 79,
                    percent * 2, 14);
        } else if (percent > 5 && percent <= 95) {
            // From 6% to 95% the middle grows 65 pixels over 90 percent. Example: 50% gives (50 -
            // 5) * 65 / 90 = 32 pixels after the full cap.
            HighGraphics.drawImage(g, role_icos, x, y, 3, hl ? 64 : 79, 10, 14);
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.translate(x + 10, y);
            canvas.scale(1, 1);
            canvas.translate(-x - 10, -y);
            int slen = 65;
            int plen = (percent - 5) * slen / 90;
            HighGraphics.drawImage(g, role_icos, x + 10, y, 13, hl ? 64 : 79,
                    plen, 14);
            canvas.restore();
        } else if (percent > 95) {
            // Above 95% the cap and middle are full and the right cap grows 2 pixels per percent,
            // reaching 10 at 100%.
            HighGraphics.drawImage(g, role_icos, x, y, 3, hl ? 64 : 79, 10, 14);
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.translate(x + 10, y);
            canvas.scale(1, 1);
            canvas.translate(-x - 10, -y);
            int slen = 65;
            HighGraphics.drawImage(g, role_icos, x + 10, y, 13, hl ? 64 : 79,
                    slen, 14);
            canvas.restore();
            HighGraphics.drawImage(g, role_icos, x + 75, y, 78, hl ? 64 : 79,
                    (percent - 95) * 2, 14);
        }
    }

    /**
     * Line callback for the lists registered with this control: draws wrapped line lIndex of
     * mtContent in the extra-small font, then sets SMALL_FONT back for the drawing that follows.
     */
    @Override
    public void drawLine(Graphics g, int lIndex, int x, int y, boolean overLine) {
        g.setFont(SimpleUtil.SSMALL_FONT);

        mtContent.drawLine(g, lIndex, x, y, 0xff9f9d);
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Fills the layout's custom widgets by drawType; each couple value comes from the entry at
     * pressIndex and is skipped while the list is empty.
     */
    @Override
    public void drawUIEditor(Graphics g, short drawType, int x, int y,
            short width, short height) {

        switch (drawType) {
        case 14:

            if (peopleList.size() > 0) {
                g.setFont(SimpleUtil.SSMALL_FONT);
                // Text is centred vertically in the widget: height 30 with a 14-pixel font puts it
                // 8 pixels down.
                HighGraphics.drawString(g, Strings
                        .getString(R.string.wedding_tip9), x, y + (height -
                                SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
                        2, 0x00D7FA);
                g.setFont(SimpleUtil.SMALL_FONT);
            }
            break;
        case 12:
            if (peopleList.size() > 0) {
                HighGraphics.drawString(g, "" +peopleList.get(pressIndex).remainDays,
                        x, y + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                        0xFFFF00);

            }
            break;
        case 13:
            if (peopleList.size() > 0) {
                HighGraphics
                        .drawString(g, ""
                                + peopleList.get(pressIndex).remainGiftCount,
                                x, y + (height - SimpleUtil.SMALL_FONT_HEIGHT)
                                        / 2, 0xFFFF00);
            }
            break;
        case 18:
            if (peopleList.size() > 0) {
                // Widget 19's position and this widget's position are both passed to the wealth
                // drawer, each 7 pixels lower.
                ImagesUtil.drawWealth(g, uiEditor.getRectWidget(19)
                        .getRectangle().x, uiEditor.getRectWidget(19)
                        .getRectangle().y + 7, x, y + 7, 0,
                        peopleList.get(pressIndex).giftPrice);
            }
            break;
        case 17:
            if (peopleList.size() > 0) {
                HighGraphics.drawString(g, peopleList.get(pressIndex).redPacketItem
                        .getItemBase().getName(), x + width / 2, y +
                        (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                        3, 0x000000);
            }
            break;
        case 7:
            if(weddingHandler.loverName != null){
              g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, weddingHandler.loverName, x + width
                        / 2, y + (height - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
                        3, 0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
            }
            break;
        case 6:
            if (weddingHandler.proposalName != null) {
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, weddingHandler.proposalName,
                        x + width / 2, y + (height -
                                SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
                        3, 0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
            }
            break;
        // Widget 1 is a plain box; widget 0 is the same box starting 20 pixels lower and 20 pixels
        // shorter.
        case 1:
            boxes.draw(g, (byte) 46, x, y, width, height);
            break;

        case 0:
            boxes.draw(g, (byte) 46, x, y + 20, width, height - 20);

            break;

        }

    }

    /**
     * Handles events by source: couple selection, button taps by index, the item, number and pay
     * popups, and tab changes.
     */
    @Override
    public void eventCallback(EventResult r, Object from) {
        if (from == rectList) {
            if (r.event == 0) {
                // A new selection only sets pressIndex; doing() sees the change and reloads the
                // portraits, and the outer callback is told with event 0.
                if (rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                    if (eventCallback != null) {
                        EventResult result = new EventResult(0);
                        eventCallback.eventCallback(result, this);
                    }
                }
            }
        } else if (from == btnLayout) {

             switch (r.value) {
             case 0:
                 Debug.i("秀恩爱");
                 // This uses the same rule as the gray look of the button.
                 if(weddingHandler.isCanShowLove != 0
                         && HeroData.getInstance().marryStatus == 2){
                     showLove = new ShowLove(activity);
                 }
                 break;
             case 4:
                 // The reply sets resLoveLevelInfoEnable, which doing() turns into the level list
                 // popup.
                 weddingHandler.reqLoveLevel();
                 Debug.i("lv 显示");

                 break;
             case 1:
                 // Each portrait button opens a role card once that partner's details have
                 // arrived; before that the tap does nothing.
                 if (rDetData1 != null) {
                     CRoleEActivity cRoleEActivity = new CRoleEActivity(200, 44, rDetData1);
                     activity.show(new TipActivity(cRoleEActivity, this));
                 }

                 break;
             case 2:
                 if (rDetData2 != null) {
                    CRoleEActivity cRoleEActivity = new CRoleEActivity(200, 44, rDetData2);
                    activity.show(new TipActivity(cRoleEActivity, this));
                 }

                 break;

             case 3:
                 break;
             default:

                 // Task buttons: index 5 maps to type[0], and indices past the end of type[] are
                 // ignored.
                 Debug.i("pre " + r.value);
                 if (weddingHandler.type != null
                         && r.value - 5 < weddingHandler.type.length) {
                     quickJump(weddingHandler.type[r.value - 5]);
                 }
                 break;
             }

        } else if (from == itemBox) {
            // The item popup is closed on any result; only event 0 with value 57 goes on to ask
            // for a quantity.
            itemBox.destroy();
            itemBox = null;
            if (r.event == 0) {
                if (r.value == 57) {
                    numberInputBox = new NumberInputBox(1, Strings
                            .getString(R.string.wedding_tip7));
                    activity.show(new TipActivity(numberInputBox, this));

                }
            }

        } else if (from == numberInputBox) {
            if (r.event == 0) {
                numberInputBox.destroy();
                numberInputBox = null;
                // Total price is giftPrice times the count; too few tickets opens the pay query
                // instead of a purchase. Example: price 20, count 3 and 50 tickets gives 60 > 50,
                // so the query is shown.
                int costTicket = HeroData.getInstance().ticket;
                // 输入的购买数量
                int num = r.value;

                if (costTicket < peopleList.get(pressIndex).giftPrice
                        * num) {
                    quryPayBox = new MessageBox();
                    quryPayBox.initQuery(Strings
                            .getString(R.string.wedding_tip8));
                    activity.show(new TipActivity(quryPayBox, this));
                } else {
                    weddingHandler.reqBuyRedPacket(
                            peopleList.get(pressIndex).id, r.value);
                }

            }

        } else if (from == quryPayBox) {
            // Any result closes the box; only confirming opens the platform pay screen.
            quryPayBox.destroy();
            quryPayBox = null;
            if (r.event == 0) {
                FactoryChannel.showPay(activity);
            }
        } else if (from == baseClass) {
            Debug.i("baseClass is " + r.value);
            // Switching tabs drops the text, empties the handler's content list and asks for the
            // new tab's log from index 1; the reply arrives as queryEnable in doing(). Tapping the
            // tab already shown does nothing.
            if (r.value != subtabIndex) {
                subtabIndex = (byte) r.value;
                sb = null;
                mtContent = null;
                weddingHandler.content.clear();
                weddingHandler.startIndex = 1;
                contenIndex = r.value;
                weddingHandler.reqLoveQuery((byte) contenIndex,
                        weddingHandler.startIndex);
            }

        }
    }

    /**
     * Leaves this screen by type: 0 does nothing, 3 opens tasks, 1 a room, 4 the bags, and any
     * other value the duplicate controller. Each switch destroys the current controller before
     * initFlag picks the next one.
     */
    private void quickJump(byte quickJumpType) {
        Debug.i("quickJumpType is " + quickJumpType);
        switch (quickJumpType) {
        case 0:
            break;
        case 3:// 任务
            GameController.getInstance().getCurrentController().destroy();
            GameController.getInstance().initFlag((byte) 0);
            getParent().show(new TaskView());
            break;
        case 1:
        {
            // When the current controller is already a RoomController only a new room is created;
            // otherwise the controller is switched first.
            if (!(GameController.getInstance().getCurrentController() instanceof RoomController)) {
                GameController.getInstance().getCurrentController().destroy();
                GameController.getInstance().initFlag((byte) 2);
            }
            RoomController.getInstance().createRoom();
            break;
        }
        case 4:// 背包
            GameController.getInstance().getCurrentController().destroy();
            GameController.getInstance().initFlag((byte) 0);
            getParent().show(new RoleBags());
            break;
        default:
        {
            // This control is destroyed before the switch, and the controller is replaced only
            // when it is not already a DuplicateController.
            destroy();
            if (!(GameController.getInstance().getCurrentController() instanceof DuplicateController)) {
                GameController.getInstance().getCurrentController().destroy();
                GameController.getInstance().initFlag((byte) 3);
            }
            break;
        }
        }
    }

    /**
     * The city square view, where the task and bag screens are shown.
     */
    private static Activity getParent() {
        return GameController.getInstance()
                .getCitySquare().getCitySquareView();
    }

    /**
     * Loads the images, sends the love request through the handler, resets the handler's list and
     * red packet state, and builds the lists, buttons and tabs from the shadow layout's
     * rectangles. The love reply is handled later in doing().
     */
    public WeddingLove(Activity activity) {
        this.activity = activity;
        boxes = new Boxes();
        boxes.loadBoxImg21();
        boxes.loadBoxPop();
        boxes.loadBoxQ4();
        barDrawLine = new BarDraw();
        c_list_bg0 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe0);
        c_list_bg1 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe1);
        c_sex = ImagesUtil.createImage(R.drawable.c_sex);
        imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
        ui_ea_ead = ImagesUtil.createImage(R.drawable.ui_ea_ead);
        ui_ea_eadj = ImagesUtil.createImage(R.drawable.ui_ea_eadj);
        ui_ea_xan = ImagesUtil.createImage(R.drawable.ui_ea_xan);
        ui_ea_xea = ImagesUtil.createImage(R.drawable.ui_ea_xea);
        role_icos = ImagesUtil.createImage(R.drawable.role_icos);
        ui_jh_slb = ImagesUtil.createImage("marry", "ui_jh_slb");
        skill_effect = ImagesUtil
                .createImage(R.drawable.ui_ghsz_toumingdi);
        ui_jh_namebg = ImagesUtil.createImage(R.drawable.ui_jh_namebg);
        ui_jh_heart = ImagesUtil.createImage("marry", "ui_jh_heart");
        gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
        ui_jh_hltstext = ImagesUtil.createImage("marry", "blank");
        shop_item_selected = ImagesUtil
                .createImage(R.drawable.shop_item_selected);
        ui_jh_balloon2 = ImagesUtil.createImage(R.drawable.ui_jh_balloon2);
        ui_jh_balloon1 = ImagesUtil.createImage(R.drawable.ui_jh_balloon1);
        
        imgTab2ts = ImagesUtil.createImage(R.drawable.tab_2t_s);

        imgTabBg2ts = ImagesUtil.createImage(R.drawable.tab_bg_2t_s);
        ui_ea_bq = ImagesUtil.createImage(R.drawable.ui_ea_bq);
        btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
        ui_ea_msq = ImagesUtil.createImage(R.drawable.ui_ea_msq);
        ui_cw_ws = ImagesUtil.createImage(R.drawable.ui_cw_ws);
        ui_ea_tiao = ImagesUtil.createImage(R.drawable.ui_ea_tiao);
        peopleList = new ArrayList<WeddingPo>();

        weddingHandler = ConnPool.getWeddingHandler();
        // The request goes out before the lists exist; its answer is only read later, in doing(),
        // through resLoveEnable.
        weddingHandler.reqLove();
        if (rDetData1 != null) {
            rDetData1 = null;
        }
        if (rDetData2 != null) {
            rDetData2 = null;
        }
        // Resets handler state, so doing() starts with no pending red packet result and an empty
        // wedding list.
        weddingHandler.weddingListEnable = false;
        weddingHandler.weddingList.clear();
        weddingHandler.redPacketEnable = false;
        pressIndex = 0;
        prePressIndex = 0;
        Numbers.loadRedPacketNumbers();
        ImagesUtil.loadWealthIcos();
        uiEditorShadow = new UIEditor("/marry/weddingList_bg", this);
        Rectangle rect = uiEditorShadow.getRectWidget(0).getRectangle();
        // Couple list with 80-pixel lines and no lines yet; resLoveEnable sets the count later.
        rectList = new RectList(rect.x + 10, rect.y + 5, rect.w - 35, rect.h - 10, 0, 80);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        rectList.setListDownloadMore(this);

        btnLayout = new ButtonLayout(null, btn);

        btnLayout.setIEventCallback(this);

        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // The show-love button takes the rectangle of image widget 15 in the layout.
        Rectangle btnrect5 = uiEditorShadow.getImageWidget(15).getRectangle();

        btnLayout.addItem(btnrect5.x, btnrect5.y, btnrect5.w, btnrect5.h);// 秀恩爱

        // Buttons 1 and 2 are 90 by 140 areas over the left and right portraits, which draw()
        // places at x 535 and 610.
        btnLayout.addItem(480, 150, 90, 140);
        btnLayout.addItem(570, 150, 90, 140);
        // Button 3; TW uses the whole ui_ea_msq size, other regions half its width and half its
        // height.
        if (Region.isTW()) {
            btnLayout.addItem(570, 150, ui_ea_msq.getWidth(), ui_ea_msq
                    .getHeight());
        } else {
            btnLayout.addItem(570, 150, ui_ea_msq.getWidth() / 2, ui_ea_msq
                    .getHeight() / 2);
        }
        // Button 4 covers the love level image drawn at (410, 320), with the same region-dependent
        // height as in draw().
        if (Region.isTW()) {

            btnLayout.addItem(410, 320, ui_ea_eadj.getWidth(), ui_ea_eadj
                    .getHeight());
        } else {
            btnLayout.addItem(410, 320, ui_ea_eadj.getWidth(), ui_ea_eadj
                    .getHeight() / 2);
        }

        tipStr = "";

        baseClass = new TabChange(null, baseItem);
        baseClass.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        baseClass.setIEventCallback(this);
        // Three tabs 90 pixels apart at x 40, 130 and 220, each half the width of btn_bg2_03.
        for (byte i = 0; i < 3; i++) {
            baseClass.addItem(i * 90 + 40, 80, btn_bg2_03.getWidth() / 2,
                    btn_bg2_03.getHeight());
        }
        
        // Initial content list with no lines and 27-pixel lines; draw() replaces it when it builds
        // the text from content, and doing() replaces it after a tab switch.
        rectListContent = new RectList(rect.x + 10, rect.y + 25,
                rect.w - 35, rect.h - 10, 0, 27);
        rectListContent.setListDrawLine(this);
    }

    /**
     * Draws one couple row on two text lines, partner one above and partner two below: names at x
     * + 160, areas at x + 230, levels, gender icons, ring, separators and the remaining gift
     * count. Rows whose first name equals the hero's name are yellow; others are white when
     * overLine is set, else dark blue.
     */
    private void specialDraw(WeddingPo weddingPo, int x, int y, Graphics g,
            boolean overLine) {

        g.setFont(SimpleUtil.SSMALL_FONT);

        if (weddingPo.name.equals(HeroData.getInstance().name)) {
            HighGraphics.drawString(g, weddingPo.name, x + 160,
                    y
                            + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT)
                            / 2, 1,
                    0xffff00);
            HighGraphics
                    .drawString(
                            g,
                            weddingPo.name2,
                            x + 160,
                            (y
                                    + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2) + 15,
                            1, 0xffff00);
            HighGraphics.drawString(g, weddingPo.area, x + 230,
                    y
                            + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT)
                            / 2, 1,
                    0xffff00);
            HighGraphics
                    .drawString(
                            g,
                            weddingPo.area2,
                            x + 230,
                            (y
                                    + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2) + 15,
                            1, 0xffff00);

        } else {
            HighGraphics.drawString(g, weddingPo.name, x + 160, y
                    + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
                    1, overLine ? 0xffffff
                            : 0x1f1450);
            HighGraphics.drawString(g, weddingPo.name2, x + 160,
                    (y + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2) + 15,
                    1, overLine ? 0xffffff
                            : 0x1f1450);
            HighGraphics.drawString(g, weddingPo.area, x + 230, y
                    + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
                    1, overLine ? 0xffffff
                            : 0x1f1450);
            HighGraphics.drawString(g, weddingPo.area2, x + 230,
                    (y + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2) + 15,
                    1, overLine ? 0xffffff
                            : 0x1f1450);
        }
        g.setFont(SimpleUtil.SMALL_FONT);
        HighGraphics.drawImage(g, imgItemqBg, imgItemqBg.getWidth() / 2 + x + 10, y + 40, 0, 0, 54, 54, 3);

        // The ring is drawn only once its image has loaded.
        if (weddingPo.ringImage.getImg() != null) {
            HighGraphics.drawImage(g, weddingPo.ringImage.getImg(),
                    imgItemqBg.getWidth() / 2 + x + 10, y + 40,
                    3);
        }
        barDrawLine.drawIsolation(g, imgItemqBg.getWidth() + x + 15, y + 20);
        barDrawLine.drawIsolation(g, imgItemqBg.getWidth() + x + 15, y + 55);
        ImagesUtil.drawRoleLevel(g, weddingPo.leve, x + 92, y + 8);
        ImagesUtil.drawRoleLevel(g, weddingPo.leve2, x + 92, y + 42);

        barDrawLine.drawIsolation(g, x + 115, y + 20);
        barDrawLine.drawIsolation(g, x + 115, y + 55);

        barDrawLine.drawIsolation(g, x + 210, y + 20);
        barDrawLine.drawIsolation(g, x + 210, y + 55);

        barDrawLine.drawIsolation(g, x + 250, y + 20);
        barDrawLine.drawIsolation(g, x + 250, y + 55);

        // Gender 1 picks the right half of c_sex; any other value picks the left half.
        HighGraphics
                .drawImage(
                        g,
                        c_sex,
                        x + 265,
                        y
                                + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT)
                                / 2 + 5, weddingPo.gender == 1 ? c_sex
                                .getWidth() / 2 : 0, 0,
                        c_sex.getWidth() / 2, c_sex.getHeight(),
                        2);
        HighGraphics
                .drawImage(
                        g,
                        c_sex,
                        x + 265,
                        (y + (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT)
                                / 2) + 23, weddingPo.gender2 == 1 ? c_sex
                                .getWidth() / 2 : 0, 0,
                        c_sex.getWidth() / 2, c_sex.getHeight(),
                        2);

        barDrawLine.drawHorLineShort(g, x + 100, y + 37, 200);
        HighGraphics.drawImage(g, ui_jh_slb, x + 200, y - 2);

        // Two-digit counts start 9 pixels further left: 7 is drawn at x + 230, 12 at x + 221.
        if (weddingPo.remainGiftCount < 10) {
            Numbers.draw(g, (byte) 29, weddingPo.remainGiftCount,
                    x + 230, y + 26);

        } else {
            Numbers.draw(g, (byte) 29, weddingPo.remainGiftCount,
                    x + 221, y + 26);

        }

    }

    /**
     * Recycles every loaded image and frees the lists and portraits; it also empties the handler's
     * weddingList and content, so the next screen starts with no old list or log.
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
        ui_ea_ead.recycle();
        ui_ea_ead = null;
        ui_ea_eadj.recycle();
        ui_ea_eadj = null;
        ui_jh_slb.recycle();
        ui_jh_slb = null;
        ui_ea_xan.recycle();
        ui_ea_xan = null;
        ui_ea_xea.recycle();
        ui_ea_xea = null;
        role_icos.recycle();
        role_icos = null;
        imgTab2ts.recycle();
        imgTab2ts = null;
        imgTabBg2ts.recycle();
        imgTabBg2ts = null;
        ui_ea_bq.recycle();
        ui_ea_bq = null;
        btn_bg2_03.recycle();
        btn_bg2_03 = null;
        ui_ea_msq.recycle();
        ui_ea_msq = null;
        ui_cw_ws.recycle();
        ui_cw_ws = null;
        ui_ea_tiao.recycle();
        ui_ea_tiao = null;
        skill_effect.recycle();
        skill_effect = null;
        ui_jh_namebg.recycle();
        ui_jh_namebg = null;
        ui_jh_heart.recycle();
        ui_jh_heart = null;
        gold_bg.recycle();
        gold_bg = null;
        ui_jh_hltstext.recycle();
        ui_jh_hltstext = null;
        shop_item_selected.recycle();
        shop_item_selected = null;
        ui_jh_balloon2.recycle();
        ui_jh_balloon2 = null;
        ui_jh_balloon1.recycle();
        ui_jh_balloon1 = null;
        if (rectListContent != null) {
            rectListContent.destroy();
            rectListContent = null;
        }
        uiEditor = null;
        if (showLove != null) {
            showLove.destroy();
            showLove = null;
        }
        rectList.destroy();
        boxes.destroyBoxImg21();
        boxes.destroyBoxQ4();

        if (roleShowPartner1 != null) {
            roleShowPartner1.destroy();
            roleShowPartner1 = null;
        }

        if (roleShowPartner2 != null) {
            roleShowPartner2.destroy();
            roleShowPartner2 = null;
        }
        mtContent = null;

        weddingHandler.content.clear();
        boxes.destroyBoxPop();
    }

    /**
     * The outer listener told in eventCallback when the couple selection changes.
     */
    public void setEventCallback(IEventCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * Returns the selected couple, or null when pressIndex is -1 or past the end, as while the
     * list is still empty.
     */
    public WeddingPo getSelectPelople() {
        if (pressIndex != -1 && pressIndex < peopleList.size()) {
            return peopleList.get(pressIndex);
        } else {
            return null;
        }
    }

    /**
     * With the overlay open, drags go only to it; otherwise to the content list, buttons and tabs,
     * but not to the couple list.
     */
    @Override
    public void pointerDragged(int x, int y) {
        if (showLove != null) {
            showLove.pointerDragged(x, y);
        } else {
            if (rectListContent != null) {
                rectListContent.pointerDragged(x, y);
            }

            btnLayout.pointerDragged(x, y);
            baseClass.pointerDragged(x, y);
        }
    }

    /**
     * With the overlay open only it and the base Control see the press. Otherwise nothing reacts,
     * buttons and tabs included, while the couple list has no lines.
     */
    @Override
    public boolean pointerPressed(int x, int y) {
        boolean b = false;
        if (showLove != null) {
            showLove.pointerPressed(x, y);
            b = super.pointerPressed(x, y);
        } else {
            if (rectList.getLineCount() <= 0) {
                return false;
            }
            rectList.pointerPressed(x, y);
            if (rectListContent != null) {
                rectListContent.pointerPressed(x, y);
            }
            btnLayout.pointerPressed(x, y);
            baseClass.pointerPressed(x, y);
            b = super.pointerPressed(x, y);
        }

        return b;
    }

    /**
     * Mirrors pointerPressed, so a release also does nothing while the couple list is empty.
     */
    @Override
    public void pointerReleased(int x, int y) {
        if (showLove != null) {
            showLove.pointerReleased(x, y);
        } else {
            if (rectList.getLineCount() <= 0) {
                return;
            }
            rectList.pointerReleased(x, y);
            if (rectListContent != null) {
                rectListContent.pointerReleased(x, y);
            }
            btnLayout.pointerReleased(x, y);
            baseClass.pointerReleased(x, y);

        }

    }

}
