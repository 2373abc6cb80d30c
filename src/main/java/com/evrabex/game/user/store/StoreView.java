/*
 * Runs the shop screen: a row of five top tabs, a row of sub-tabs for the chosen top tab, a scaled
 * role preview that tries on dressable items, and a list of items for sale. init lays out the
 * buttons and tabs and loads the menus, then every tab, gender or recharge change resets the list
 * through initReqStoreItems. That method either fills the list from RechargeItemList or asks the
 * server for the current sub-menu's items. Taps on the list open ShopItemInfoBox, and its results
 * lead on through eventCallback to role selection, BuyItemBox, PayBox or the channel payment
 * screen. The constructor loads every image and hides the invite button and marriage orders;
 * destroy runs clean, which releases the images and shows those two again.
 */
package com.evrabex.game.user.store;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.menu.Menu;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.RechargeItemList;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.game.user.popbox.PayBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.show.rolelist.data.SendListData;
import com.evrabex.game.user.store.popbox.ShopItemInfoBox;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One object acts as the event callback for every layout and popup, draws btnLayout's buttons,
 * draws the UI editor's custom areas and draws its image widgets, so each callback method switches
 * on the source, id or widget key.
 */
public class StoreView extends Activity implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor, IDrawImageWidget {

    /**
     * Each image is loaded in the constructor and recycled and nulled in clean, so none may be
     * drawn after clean has run.
     */
    private Image imgBtnBack;
    private Image imgShopTitle;
    private Image imgShopMyBag;
    private Image imgShopPeoBg;
    private Image imgShopNameBg;
    private Image imgStoreMenuTexts;
    private Image imgBtnBg4;
    private Image imgArenaShopBtn;
    private Image imgArenaShopBtnText;
    private Image imgShopLine;
    private Image imgTab2ts;
    private Image imgBtn2tsb;
    private Image imgBtnBg2ts2;
    private Image imgTabBg2ts;
    private Image imgRoleBgTop;
    private Image imgRoleExpBars;
    private Image ui_sc_vip;
    /**
     * The two recharge button frames are loaded only in region 1 off channel 500; every use and
     * the recycle in clean check the same condition.
     */
    private Image imgShopReBtn;
    private Image imgShopReBtn2;

    public ActivityBg acBg;
    private MenuShow menuShow;
    private UIEditor ue;
    private Boxes boxes;
    private ButtonLayout btnLayout;
    private ButtonLayout sexChangeLayout;
    private TabChange baseClass;
    private TabChange secondClass;

    private RoleShow roleShow;

    /**
     * baseIndex is the top tab and picks the entry in menus; secondIndex is the sub-tab within
     * secondMenu, where -1 means the local recharge list is showing.
     */
    private int baseIndex, secondIndex;
    private StoreList storeList;
    private ShopItemInfoBox shopItemBox;
    private BuyItemBox cartBox;
    private CRoleSelect roleSelect;
    private PayBox sendCartBox;
    /**
     * Gender is 0 or 1, as the gender buttons test it, and it is sent with every store request, so
     * changing it changes which items the server returns.
     */
    private byte gender;
    /**
     * Sub-menu of the current top tab, reassigned from menus whenever baseIndex changes;
     * reqStoreItems reads the request type from it.
     */
    private Menu[] secondMenu;

    /**
     * Count of top tabs; the last one, index 4, is drawn with the VIP image instead of a text
     * clip.
     */
    private static final byte MENU_COUNT = 5;
    private ArrayList<Menu[]> menus = new ArrayList<Menu[]>();
    /**
     * Passed to the Android canvas in paint so that scaled bitmaps are drawn with bitmap
     * filtering.
     */
    PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

    public StoreView() {
        // The preview starts from the hero's gender, equipment and level, with fashion dress drawn
        // and the role scaled to 0.7.
        gender = HeroData.getInstance().gender;
        EquipData equipData = HeroData.getInstance().equip.copy();
        equipData.drawFashionDress = true;
        roleShow = new RoleShow(gender, equipData, HeroData.getInstance().level);
        roleShow.setScale(0.7f);
        imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
        imgShopTitle = ImagesUtil.createImage(R.drawable.store_title);
        imgShopMyBag = ImagesUtil.createImage(R.drawable.shop_mybag);
        imgShopPeoBg = ImagesUtil.createImage(R.drawable.room_role_bg);
        imgShopNameBg = ImagesUtil.createImage(R.drawable.role_shop_name_bg);
        imgStoreMenuTexts = ImagesUtil.createImage(R.drawable.store_menu_text_icos);
        imgBtnBg4 = ImagesUtil.createImage(R.drawable.btn_view_01);
        imgArenaShopBtn = ImagesUtil.createImage(R.drawable.shop_arena_btn_bg);
        imgArenaShopBtnText = ImagesUtil.createImage(R.drawable.shop_arena_btn_text);
        imgShopLine = ImagesUtil.createImage(R.drawable.auction_line);
        imgTab2ts = ImagesUtil.createImage(R.drawable.tab_2t_s);
        imgBtn2tsb = ImagesUtil.createImage(R.drawable.btn_2t_b);
        imgBtnBg2ts2 = ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
        imgTabBg2ts = ImagesUtil.createImage(R.drawable.tab_bg_2t_s);
        imgRoleBgTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
        imgRoleExpBars = ImagesUtil.createImage(R.drawable.role_exp_bars);
        ui_sc_vip = ImagesUtil.createImage(R.drawable.ui_sc_vip);
        // In the recharge region, RechargeItemList is initialised here so that its storeItemList
        // is ready when the first tab is shown.
        if (isCoinRecharge()) {
            if (Region.CURRENT_REGION == 1 && J2ABMIDletActivity.channel.getChannel_id() != 500) {
                imgShopReBtn = ImagesUtil.createImage("tw", "store_re_btn");
                imgShopReBtn2 = ImagesUtil.createImage("tw", "store_re_btn_2");
            }
            RechargeItemList.init();
        }
        acBg = new ActivityBg();
        menuShow = new MenuShow(this, 0, 480);
        ue = new UIEditor("/ui/shop", this);//shop
        ue.initImages(new Image[]{imgShopLine, imgShopMyBag, imgShopPeoBg, imgShopTitle, imgRoleBgTop});
        ue.setDrawImageWidget(this);

        boxes = new Boxes();
        boxes.loadBoxImgAs();
        boxes.loadBoxImg21();
        boxes.loadBoxImg22();
        boxes.loadBoxImg25();

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // Draws the two gender buttons; the button matching the current gender is always drawn
        // selected, so the active choice stays highlighted after a tap is released.
        sexChangeLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean sel) {
                if (gender == 0 && index == 0) {
                    sel = true;
                } else if (gender == 1 && index == 1) {
                    sel = true;
                }
                x += w / 2;
                y += h / 2;
                HighGraphics.drawImage(g, imgBtnBg2ts2, x, y, Graphics.VCENTER | Graphics.HCENTER);
                HighGraphics.drawImage(g, imgBtn2tsb, x, y, 0, sel ? imgBtn2tsb.getHeight() / 2 : 0, imgBtn2tsb.getWidth(), imgBtn2tsb.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                if (Region.isEn()) {
                    // Text frames sit 50 px apart per index. English frames are 52x31 with the
                    // selected row at y 31, others 50x26 with it at y 26; for example, index 1
                    // selected in English clips x 50, y 31.
                    HighGraphics.drawImage(g, imgStoreMenuTexts, x, y, index * 50, sel ? 31 : 0, 52, 31, Graphics.VCENTER
                            | Graphics.HCENTER);
                } else {
                    HighGraphics.drawImage(g, imgStoreMenuTexts, x, y, index * 50, sel ? 26 : 0, 50, 26, Graphics.VCENTER
                            | Graphics.HCENTER);
                }
            }
        });
        sexChangeLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        sexChangeLayout.setIEventCallback(this);
        baseClass = new TabChange(null, baseItem);
        baseClass.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        baseClass.setIEventCallback(this);
        secondClass = new TabChange(null, secondItem);
        secondClass.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        secondClass.setIEventCallback(this);

        baseIndex = 0;
        secondIndex = 0;
        FristGuide.getInstance().setOk(5);
        storeList = new StoreList(this, this);
        // Both are switched back on at the end of clean.
        InviteBtn.getInstance().setCanShow(false);
        MarrayMsgReceiveController.getInstance().setOrderShow(false);
    }

    /**
     * Opens the shop on a given tab; init later reads baseIndex to pick the sub-menu, and
     * initSecondMenu sets secondIndex again.
     */
    public StoreView(int baseIndex, int secondIndex) {
        this();
        this.baseIndex = baseIndex;
        this.secondIndex = secondIndex;
    }

    /**
     * Rebuilds the preview for the other gender with only slot 2 set to that gender's default
     * equipment, so the hero's own gear and level are not used, then reloads the list for the new
     * gender.
     */
    private void changeGender(byte gender) {
        this.gender = gender;
        roleShow.destroy();
        EquipData equipData = new EquipData();
        equipData.keys[2] = RoleShow.getDefaultEquipData(2, gender);
        equipData.drawFashionDress = true;
        roleShow = new RoleShow(gender, equipData);
        roleShow.setScale(0.7f);
        roleShow.playChangeEquipAni();
        //刷新物品界面
        initReqStoreItems();
    }

    private IAbsoluteLayoutItem baseItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h, boolean sel) {
            // Button background rows are 50 px high: row 0 when selected, row 50 otherwise.
            HighGraphics.drawImage(g, imgBtnBg4, x, y, 0, sel ? 0 : 50, w, 50);
            // Each baseClips entry holds x, y, w and h in the text strip, and the unselected frame
            // sits one h below. For example, entry {0, 0, 50, 26} unselected clips from y 26.
            if (i < MENU_COUNT - 1) {
                int[] cs = MenuArray.baseClips[i];
                HighGraphics.drawImage(g, imgStoreMenuTexts, x + w / 2, y + h / 2 + 5, cs[0], sel ? cs[1] : cs[1] + cs[3], cs[2], cs[3],
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                HighGraphics.drawImage(g, ui_sc_vip, x + w / 2, y + h / 2 + 5, 0, sel ? 0 : 25, 50, 25, Graphics.HCENTER | Graphics.VCENTER);
            }

        }
    };

    /**
     * Draws sub-tabs with the text clips of the current baseIndex, so baseIndex must already be
     * updated before the next paint after a top tab changes.
     */
    private IAbsoluteLayoutItem secondItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean sel) {
            // The tab background is a 43 px selected frame at row 0 and a 40 px unselected frame
            // starting at row 43.
            HighGraphics.drawImage(g, imgTabBg2ts, x + w / 2, y - 5, 0, sel ? 0 : 43, 71, sel ? 43 : 40, Graphics.HCENTER | Graphics.TOP);
            HighGraphics.drawImage(g, imgTab2ts, x + w / 2, y + h / 2, sel ? 0 : w, 0, w, h,
                    Graphics.HCENTER | Graphics.VCENTER);
            int[] cs = MenuArray.secondClips[baseIndex][index];
            HighGraphics.drawImage(g, imgStoreMenuTexts, x + w / 2, y + h / 2, cs[0], sel ? cs[1] : cs[1] + cs[3], cs[2], cs[3],
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    };

    /**
     * Resets the sub-tabs for a new top tab. It shows only the first secondMenu.length tabs,
     * selects the first one (or the recharge list) and reloads the items.
     */
    private void initSecondMenu() {
        secondIndex = 0;
        for (int i = 0; i < MenuArray.MAX_SECOND_MENU_LENGTH; i++) {
            secondClass.setSelectedID(secondIndex);
            // Tabs past the current sub-menu's length stay in the layout but are hidden, so every
            // top tab can share the same MAX_SECOND_MENU_LENGTH tab slots.
            if (i < secondMenu.length) {
                secondClass.setItemVisible(i, true);
            } else {
                secondClass.setItemVisible(i, false);
            }
            // With the recharge button shown, the sub-tabs of top tab 0 shift right by 120 px to
            // make room for it. For example, tab 1 moves to 272 + 70 + 120 = 462, or stays at 342
            // on other tabs.
            if (isCoinRecharge() && J2ABMIDletActivity.channel.getChannel_id() != 500) {
                Rectangle rectangle = secondClass.getRectangle(i);
                rectangle.x = 272 + (i * 70) + (baseIndex == 0 ? 120 : 0);
                secondClass.updateRect(rectangle.x, rectangle.y, rectangle.w, rectangle.h, i);
            }
        }
        // This first value is overwritten by the branch below, which also requires a channel other
        // than 500.
        btnLayout.setItemVisible(2, isCoinRecharge() && baseIndex == 0);
        // On the first top tab in the recharge region, selection starts on the recharge list:
        // secondIndex -1 clears the sub-tab highlight, so no server request is made.
        if (isCoinRecharge() && baseIndex == 0 && J2ABMIDletActivity.channel.getChannel_id() != 500) {
            secondIndex = -1;
            secondClass.setSelectedID(secondIndex);
            btnLayout.setItemVisible(2, true);
        } else {
            btnLayout.setItemVisible(2, false);
        }
        initReqStoreItems();
    }

    /**
     * Region 1 is the only region with the local recharge list and recharge button.
     */
    public static boolean isCoinRecharge() {
        return Region.CURRENT_REGION == 1;
    }

    @Override
    public void back() {
        destroy();
    }

    /**
     * Releases every image and the drawing helpers and restores the global UI state that the
     * constructor changed. It must run only once, because each image is used without a null check.
     */
    public void clean() {
        BugleTips.getInstance().setView(true);
        imgBtnBack.recycle();
        imgBtnBack = null;
        imgBtnBg4.recycle();
        imgBtnBg4 = null;
        imgShopMyBag.recycle();
        imgShopMyBag = null;
        imgShopTitle.recycle();
        imgShopTitle = null;
        imgShopPeoBg.recycle();
        imgShopPeoBg = null;
        imgShopNameBg.recycle();
        imgShopNameBg = null;
        imgArenaShopBtn.recycle();
        imgArenaShopBtn = null;
        imgArenaShopBtnText.recycle();
        imgArenaShopBtnText = null;
        imgStoreMenuTexts.recycle();
        imgStoreMenuTexts = null;
        imgShopLine.recycle();
        imgShopLine = null;
        imgTab2ts.recycle();
        imgTab2ts = null;
        imgBtn2tsb.recycle();
        imgBtn2tsb = null;
        imgBtnBg2ts2.recycle();
        imgBtnBg2ts2 = null;
        imgTabBg2ts.recycle();
        imgTabBg2ts = null;
        imgRoleExpBars.recycle();
        imgRoleExpBars = null;
        imgRoleBgTop.recycle();
        imgRoleBgTop = null;
        ui_sc_vip.recycle();
        ui_sc_vip = null;
        // This matches the constructor's loading condition, so both recharge images are non-null
        // here.
        if (isCoinRecharge() && Region.CURRENT_REGION == 1 && J2ABMIDletActivity.channel.getChannel_id() !=
                500) {
            imgShopReBtn.recycle();
            imgShopReBtn = null;
            imgShopReBtn2.recycle();
            imgShopReBtn2 = null;
        }

        boxes.destroyBoxImgAs();
        boxes.destroyBoxImg21();
        boxes.destroyBoxImg22();
        boxes.destroyBoxImg25();
        acBg.destroy();
        roleShow.destroy();
        menuShow.destroy();
        // Undoes the invite-button and marriage-message hiding done in the constructor.
        InviteBtn.getInstance().setCanShow(true);
        MarrayMsgReceiveController.getInstance().setOrderShow(true);
    }

    /**
     * True exactly when initReqStoreItems takes the local recharge branch, so callers can tell
     * that the list holds recharge entries rather than server items.
     */
    public boolean currentTypeCoinRecharge() {
        return isCoinRecharge() && baseIndex == 0 && secondIndex < 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        storeList.destroy();
        clean();
    }

    @Override
    public void doing() {
        roleShow.doing();
        menuShow.doing();
        storeList.doing();
    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
        ImageModule module = widget.module;
        // Widgets with key 20 draw nothing here.
        if (widget.key != 20) {
            widget.draw(g, x, y, widget.scale, module.clipX, module.clipY, module.clipW, module.clipH, widget.rotate);
        }
        if (widget.key == 2) {// 角色框
            HighGraphics.clipGame(g);
            roleShow.draw(g, x + module.clipW / 2, y + 90, -1);
            ImagesUtil.drawRoleLevel(g, HeroData.getInstance().level, x + module.clipW / 2, y + 10);
            // The offset grows by 16 when a guild name line is drawn, pushing the exp bar and
            // percent text down by one line.
            int offset = 0;
            g.setFont(SimpleUtil.SSMALL_FONT);
            HighGraphics.drawString(g, HeroData.getInstance().name, x + module.clipW / 2, y + 36, Graphics.HCENTER, 0xf1dc65); // 角色名
            if (HeroData.getInstance().isHasSociaty()) {
                HighGraphics.drawString(g, HeroData.getInstance().guildName, x + module.clipW / 2, y + 36 + 16, Graphics.HCENTER, 0xffffff);
                offset += 16;
            }

            HighGraphics.drawImage(g, imgRoleExpBars, x + module.clipW / 2 - 60, y + 36 + 19 + offset, 0, 12, 119, 13); // 角色框经验条背景
            // The code uses percent as a 0–1 fraction. For example, 0.5 draws a fill 59 px wide,
            // (int)(119 * 0.5), and the text "50%".
            float percent = SimpleUtil.getPercentage(HeroData.getInstance().exp, HeroData.getInstance().maxExp);
            HighGraphics.drawImage(g, imgRoleExpBars, x + module.clipW / 2 - 60, y + 36 + 21 + offset, 0, 0, (int) (119 * percent), 8);// 角色框经验条
            g.setFont(SimpleUtil.SSMALL_FONT);
            UIUtil.drawTraceString(g, (int) (percent * 100) + "%", 0, x + module.clipW / 2, y + 16 + offset + 36, 0x080005,
                    0xA9F7FF, 1); // 百分百
            g.setFont(SimpleUtil.SMALL_FONT);
            g.setFont(SimpleUtil.SMALL_FONT);

        } else if (widget.key == 20) {// 资源框

        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean sel) {
        switch (index) {
            case 0:
                // The back image holds two frames side by side; the right half is the pressed one,
                // drawn right-aligned at the item's right edge.
                HighGraphics.drawImage(g, imgBtnBack, x + w, y, sel ? imgBtnBack.getWidth() / 2 : 0, 0, imgBtnBack.getWidth() / 2,
                        imgBtnBack.getHeight(), Graphics.RIGHT);
                break;
            case 1:
                // The background frame comes from row 0 when selected or row h otherwise; the
                // label is a 120x26 clip at y 92 of the same image, nudged 15 px left of centre.
                HighGraphics.drawImage(g, imgArenaShopBtn, x, y, 0, sel ? 0 : h, w, h);
                HighGraphics.drawImage(g, imgArenaShopBtn, x + w / 2 - 15, y + h / 2, 0, 92, 120, 26, Graphics.HCENTER
                        | Graphics.VCENTER);
                break;
            case 2:
                if (Region.CURRENT_REGION == 1 && J2ABMIDletActivity.channel.getChannel_id() != 500) {
                    // The recharge button also stays highlighted while the recharge list is
                    // active, and the highlighted frame is raised by 2 px.
                    boolean s = sel || (isCoinRecharge() && baseIndex == 0 && secondIndex == -1);
                    HighGraphics.drawImage(g, s ? imgShopReBtn2 : imgShopReBtn, x + w / 2, y + h / 2 - (s ? 2 : 0), Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            case 3:
                ImagesUtil.drawVipLevel(g, x + w / 2, y + h / 2, HeroData.getInstance().vipLevel, HeroData.getInstance().isVip, 0.5F, 0.5F);
                break;
            default:
                break;
        }

    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        switch (id) {
            case 9:
                boxes.draw(g, (byte) 46, x, y, w, h);
                break;
            case 8:
                // Id 8 uses the same box as id 9, inset by 1 px on each side.
                boxes.draw(g, (byte) 46, x + 1, y, w - 2, h);
                break;
            case 19:
                HighGraphics.fillRect(g, x, y, w, h, 0x21619b);
                break;
            case 5:
                boxes.draw(g, (byte) 50, x, y, w, h);
                break;
            case 7:
                boxes.draw(g, (byte) 47, x, y, w, h);
                break;
            case 12:
                boxes.draw(g, (byte) 47, x, y, w, h);
                break;
            default:
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object source) {
        // Event 0 is handled for every source below; event 1 is handled only for the two purchase
        // popups.
        if (result.event == 0) {
            if (source == btnLayout) {
                switch (result.value) {
                    case 0:
                        back();
                        break;
                    case 1:
                        // The images are released before this screen is swapped for the arena
                        // shop.
                        clean();
                        replace(new AthleticsShop());
                        break;
                    case 2:
                        // Switches to the local recharge list by clearing the sub-tab selection,
                        // the same state initSecondMenu sets for the first top tab.
                        secondIndex = -1;
                        secondClass.setSelectedID(secondIndex);
                        initReqStoreItems();
                        break;
                    case 3:
                        show(new TipActivity(new VipView(), this));
                        break;
                    default:
                        break;
                }
            } else if (source == sexChangeLayout) {
                switch (result.value) {
                    case 0:
                        changeGender((byte) 0);
                        break;
                    case 1:
                        changeGender((byte) 1);
                        break;
                    default:
                        break;
                }
            } else if (source == baseClass) {
                // Only indices from 0 upward change the tab; any negative value is ignored here
                // and in the sub-tab branch.
                if (result.value > -1) {
                    baseIndex = result.value;
                    secondMenu = menus.get(baseIndex);
                    initSecondMenu();
                }
            } else if (source == secondClass) {
                if (result.value > -1) {
                    secondIndex = result.value;
                    initReqStoreItems();
                }
            } else if (source == cartBox) {
                if (shopItemBox != null) {
                    shopItemBox.destroy();
                    shopItemBox = null;
                }
                if (cartBox != null) {
                    cartBox.destroy();
                    cartBox = null;
                }
            } else if (source == storeList) {
                // selectedIndex records which list row the popups that follow work on; each of
                // them reads the item again from storeList.
                if (result.value > -1) {
                    selectedIndex = result.value;
                    StoreItemVo storeItem = storeList.get(selectedIndex);
                    // 如果是礼包商品直接跳转到支付界面
                    if (storeItem.isSpecial) {
                        // Special (gift pack) items skip the info box: the row index is stored in
                        // DOLLAR_INDEX before the channel payment screen opens.
                        FactoryChannel.DOLLAR_INDEX = result.value;
                        FactoryChannel.showPay(this);
                    } else {
                        if (storeItem.getItemBase().isCanDress()) {
                            // Items that can be dressed are tried on the preview. The fashion
                            // toggle is skipped only when ptype is 3 and subtype is 1, but the
                            // equipment slot is updated in every dressable case.
                            if (storeItem.getItemBase().getPtype() != 3 || storeItem.getItemBase().getSubtype() != 1) {
                                roleShow.setShowFashion(storeItem.isFashionDress(), true);
                            }
                            roleShow.updatePos(EquipedItems.getEquipDataKey(EquipedItems.getMayEquipKey(storeItem)), storeItem
                                    .getItemBase().getEquipKey(), storeItem.getItemBase().getWeaponFront());
                        }
                        shopItemBox = new ShopItemInfoBox(storeItem, this);
                        shopItemBox.setNoShadow(true);
                        // The codes passed to init match the result values handled in the
                        // shopItemBox branch (-1 gift, -2 buy, -3 recharge). Tab 3 and tab 4 offer
                        // -2 only, items above the hero's VIP level offer -3, and every other item
                        // offers -1 and -2.
                        if (baseIndex == 3) {
                            shopItemBox.init((byte) -2);
                        } else {
                            if ((HeroData.getInstance().vipLevel < storeItem.getItemBase().getItemVipLevel()) && (storeItem.getItemBase().getItemVipLevel() > 0)) {
                                shopItemBox.init((byte) -3, (byte) 0);
                            } else if (baseIndex == 4) {
                                shopItemBox.init((byte) -2);
                            } else {
                                shopItemBox.init((byte) -1, (byte) -2);
                            }
                        }
                        show(new TipActivity(shopItemBox, this));
                    }
                }
            } else if (source == shopItemBox) {
                // The follow-up popups are shown on the info box's activity, so they stack above
                // it.
                if (result.value == -1) {
                    // 弹出角色选择列表
                    roleSelect = new CRoleSelect(new SendListData((byte) 0));
                    shopItemBox.getActivity().show(new TipActivity(roleSelect, this));
                } else if (result.value == -2) {
                    cartBox = new BuyItemBox(storeList.get(selectedIndex), this);
                    shopItemBox.getActivity().show(new TipActivity(cartBox, this));
                } else if (result.value == -3) {
                    //前往充值
                    FactoryChannel.showPay(this);
                }
            } else if (source == roleSelect) {
                // After a role is chosen to receive a gift, items that can be equipped go to
                // PayBox and all others go to BuyItemBox, both marked with setHandsel and given
                // the role selection.
                StoreItemVo storeItem = storeList.get(selectedIndex);
                if (storeItem.isCanEquip()) {
                    sendCartBox = new PayBox(storeItem);
                    sendCartBox.setHandsel(true);
                    sendCartBox.setRoleSelect(roleSelect);
                    shopItemBox.getActivity().show(new TipActivity(sendCartBox, this));
                } else {
                    cartBox = new BuyItemBox(storeItem, this);
                    cartBox.setHandsel(true);
                    cartBox.setRoleSelect(roleSelect);
                    shopItemBox.getActivity().show(new TipActivity(cartBox, this));
                }
            }
        } else if (result.event == 1) {
            if (source == cartBox) {
                if (shopItemBox != null) {
                    shopItemBox.destroy();
                    shopItemBox = null;
                }
                cartBox = null;
            } else if (source == sendCartBox) {
                if (shopItemBox != null) {
                    shopItemBox.destroy();
                }
                sendCartBox = null;
            }
        }
    }

    /**
     * Set to -1 each time the list reloads, so it is only valid after a list row has been tapped.
     */
    private int selectedIndex;

    @Override
    public void init() {
        // The order of addItem calls fixes the index each button reports to drawLayoutItem and
        // eventCallback.
        btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
        btnLayout.addItem(563 + 70, 75, 120, 46, false);
        btnLayout.addItem(150 + 112, 85, 112, 40, false); // 宝岛币充值
        btnLayout.addItem(40, 213, 60, 50);

        sexChangeLayout.addItem(40, 365, 80, 41); // 男
        sexChangeLayout.addItem(131, 365, 80, 41); // 女

        for (int i = 0; i < MENU_COUNT; i++) {
            // Five top tabs, 92 px apart, start at x 238: 238, 330, 422, 514, 606.
            baseClass.addItem(238 + i * 92, 32, 92, 43);
        }

        for (int i = 0; i < MenuArray.MAX_SECOND_MENU_LENGTH; i++) {
            // Sub-tabs are 63 px wide on a 70 px step starting at x 272; initSecondMenu may shift
            // them right by 120.
            secondClass.addItem(272 + i * 70, 85, 63, 40, false);
        }

        menus = MenuArray.getStoreMenus();
        secondMenu = menus.get(baseIndex);

        // The list is reset here, and initSecondMenu resets it again through initReqStoreItems
        // before it is filled.
        storeList.init();
        initSecondMenu();
    }

    public void initReqStoreItems() {
        // Clears the selection and the list, then refills it: locally from RechargeItemList in
        // recharge mode, or otherwise by requesting the first page from the server.
        selectedIndex = -1;
        storeList.init();
        if (isCoinRecharge() && baseIndex == 0 && secondIndex < 0) {
            storeList.addList(RechargeItemList.storeItemList);
        } else {
            reqStoreItems((short) 0);
        }
    }

    @Override
    public void paint(Graphics g) {
        // Draw order sets the layering: background, editor layout, list, buttons and tabs, the two
        // wealth amounts (ticket type 0 at y 313, gifts type 2 at y 338), then menuShow on top.
        g.getCanvas().setDrawFilter(mSetfil);
        acBg.draw(g);
        ue.draw(g);
        storeList.draw(g);
        btnLayout.draw(g);
        sexChangeLayout.draw(g);
        baseClass.draw(g);
        secondClass.draw(g);

        ImagesUtil.drawWealth(g, 56, 313, 95, 313, 0, HeroData.getInstance().ticket);
        ImagesUtil.drawWealth(g, 56, 338, 95, 338, 2, HeroData.getInstance().gifts);
        menuShow.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        baseClass.pointerDragged(x, y);
        secondClass.pointerDragged(x, y);
        menuShow.pointerDragged(x, y);
        storeList.pointerDragged(x, y);
        sexChangeLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        baseClass.pointerPressed(x, y);
        secondClass.pointerPressed(x, y);
        menuShow.pointerPressed(x, y);
        storeList.pointerPressed(x, y);
        sexChangeLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        baseClass.pointerReleased(x, y);
        secondClass.pointerReleased(x, y);
        menuShow.pointerReleased(x, y);
        storeList.pointerReleased(x, y);
        sexChangeLayout.pointerReleased(x, y);
    }

    public void reqStoreItems(short begin) {
        // Requires secondIndex of 0 or more; recharge mode never reaches this call because
        // initReqStoreItems branches away first.
        byte type = secondMenu[secondIndex].id;
        // storeEnable is set to false just before the request for the sub-menu's type, start
        // offset and current gender is sent.
        ConnPool.getItemHandler().storeEnable = false;
        ConnPool.getItemHandler().reqStore(type, begin, gender);
        Debug.i("StoreView.请求商城数据  beginIndex=" + begin + "   id=" + type);
    }

}
