/*
 * Shows a five-tab shop screen where each tab rebuilds an SShopRList of a matching type, and runs
 * a purchase flow in three steps. Picking a list item first checks accumulated contribution
 * against the tab's entry in baseContriShop, then opens an MInfoBox. Confirming it rechecks shop
 * level, trade level and contribution before opening a NumberInputBox for the quantity. A valid
 * quantity sends reqBuyProps through the shared SociatyHandler and shows the waiting indicator,
 * which doing() cancels once the handler raises sBuyPropsEnable. Per-frame work, painting and
 * pointer input are forwarded to the button layout, tab bar, menu and list.
 */
package com.evrabex.game.sociaty.mainview.shop;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.main.SDonate;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 公会商店窗口
 */
public class SShop extends Activity implements IAbsoluteLayoutItem, IEventCallback {
    /**
     * Holds three buttons added in init: ID 0 chat, ID 1 back, ID 2 donate; these IDs must stay in
     * step with the cases in drawLayoutItem and eventCallback.
     */
    private ButtonLayout btnLayout;
    /**
     * Images are loaded when the window is constructed and each one is recycled and nulled in
     * destroy, so nothing may draw them after destroy.
     */
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
    private Image s_text5 = ImagesUtil.createImage(R.drawable.s_text5);
    private Image s_bg4 = ImagesUtil.createImage(R.drawable.s_bg4);
    private Image s_title = ImagesUtil.createImage(R.drawable.s_title);
    private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
    private Image btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
    private Image s_text15 = ImagesUtil.createImage(R.drawable.s_text15);
    private Image btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
    private Image s_text16 = ImagesUtil.createImage(R.drawable.s_text16);
    private Image s_text17 = ImagesUtil.createImage(R.drawable.s_text17);
    private Image s_text18 = ImagesUtil.createImage(R.drawable.s_text18);
    private Image s_text19 = ImagesUtil.createImage(R.drawable.s_text19);
    private Image btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
    private Image s_bg9 = ImagesUtil.createImage(R.drawable.s_bg9);
    private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
    private Image ui_gh_sc_gmxylj = ImagesUtil.createImage(R.drawable.ui_gh_sc_gmxylj);

    private TabChange tabChange;
    private MenuShow menuShow;

    private BarDraw barDraw;
    private SShopRList sShopRList;
    private ActivityBg activityBg;
    private Boxes boxes;
    /**
     * Ten modules cut from s_text16, two per tab: index ID*2 is drawn for an unselected tab and
     * ID*2+1 for the selected one.
     */
    private AnimiModules menuTexts;
    private SociatyHandler sociatyHandler;
    /**
     * numberInputBox and buyBox are set only while their popup is open; eventCallback recognises
     * them by reference and nulls them after handling, so a stale popup cannot match again.
     */
    private NumberInputBox numberInputBox;
    private MInfoBox buyBox;

    public SShop() {
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        tabChange.setIEventCallback(this);

        menuShow = new MenuShow(this, 0, 480);
        sociatyHandler = ConnPool.getSociatyHandler();

        activityBg = new ActivityBg();
        menuTexts = new AnimiModules();
        menuTexts.img = s_text16;
        // The two branches use different rectangles over the same s_text16 image, but both keep
        // ten entries so the ID*2+1 lookup stays in range for tab IDs 0 to 4.
        if (Region.isEn()) {
            menuTexts.setModule(new short[][]{
                    new short[]{0, 2, 34, 21},
                    new short[]{46, 1, 34, 21},
                    new short[]{0, 27, 38, 21},
                    new short[]{46, 26, 38, 21},
                    new short[]{0, 52, 42, 21},
                    new short[]{46, 51, 42, 21},
                    new short[]{0, 77, 38, 21},
                    new short[]{46, 76, 42, 22},
                    new short[]{0, 102, 37, 22},
                    new short[]{46, 101, 37, 22}
            });
        } else {
            menuTexts.setModule(new short[][]{
                    new short[]{1, 1, 46, 24},
                    new short[]{48, 1, 46, 24},
                    new short[]{1, 26, 46, 24},
                    new short[]{48, 26, 46, 24},
                    new short[]{1, 51, 46, 24},
                    new short[]{48, 50, 46, 24},
                    new short[]{1, 76, 46, 24},
                    new short[]{48, 75, 46, 24},
                    new short[]{1, 101, 46, 24},
                    new short[]{48, 100, 46, 24}
            });
        }

        // Type 1 is what the tab handler builds for tab index 0 (index + 1), so the first list
        // shown matches the first tab.
        createList(1);
        boxes = new Boxes();
        boxes.loadBoxImg27();
        boxes.loadBoxImg22();

        barDraw = new BarDraw();
    }

    /**
     * Any existing list is destroyed before it is replaced, so only one list holds resources at a
     * time. The callback is registered again because eventCallback matches sShopRList by identity.
     */
    private void createList(int type) {
        if (sShopRList != null) {
            sShopRList.destroy();
            sShopRList = null;
        }
        sShopRList = new SShopRList((byte) type);
        sShopRList.setIEventCallback(this);
    }

    @Override
    public void back() {
        destroy();
    }

    @Override
    public void destroy() {
        // The parent teardown runs first, then every image and child component is released.
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        btn_2t_wave.recycle();
        btn_2t_wave = null;
        s_bg4.recycle();
        s_bg4 = null;
        s_text5.recycle();
        s_text5 = null;
        s_title.recycle();
        s_title = null;
        s_text1.recycle();
        s_text1 = null;
        btn_4t_y.recycle();
        btn_4t_y = null;
        s_text15.recycle();
        s_text15 = null;
        btn_bg2_09.recycle();
        btn_bg2_09 = null;
        s_text16.recycle();
        s_text16 = null;
        s_text17.recycle();
        s_text17 = null;
        s_text18.recycle();
        s_text18 = null;
        s_text19.recycle();
        s_text19 = null;
        btn_bg_2t_1.recycle();
        btn_bg_2t_1 = null;
        s_bg9.recycle();
        s_bg9 = null;
        skill_effect.recycle();
        skill_effect = null;
        ui_gh_sc_gmxylj.recycle();
        ui_gh_sc_gmxylj = null;

        btnLayout.removeALl();
        tabChange.removeALl();
        menuShow.destroy();
        sShopRList.destroy();
        activityBg.destroy();
        boxes.destroyBoxImg27();
        boxes.destroyBoxImg22();
        barDraw.destroy();
    }

    /**
     * Polls the handler's reply flag each frame; when a purchase reply has arrived it closes the
     * waiting indicator and clears the flag, so later frames do not cancel it again.
     */
    @Override
    public void doing() {
        tabChange.doing();
        menuShow.doing();
        sShopRList.doing();
        if (sociatyHandler.sBuyPropsEnable) {
            WaitingShow.cancel();
            sociatyHandler.sBuyPropsEnable = false;
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int ID, int left, int top, int width, int height, boolean isCurrent) {
        switch (ID) {
            case 0:
                ImagesUtil.drawChatBtn(g);
                break;
            case 1:
                // as_back_btn is a two-frame strip whose item width is half the image width (see
                // init), so source x is width for the current frame and 0 otherwise.
                HighGraphics.drawImage(g, as_back_btn, left, top, isCurrent ? width : 0, 0, width, height);
                break;
            case 2:
                HighGraphics.drawImage(g, btn_bg_2t_1, left + width / 2, top + height / 2, Graphics.HCENTER | Graphics.VCENTER);
                // btn_2t_wave stacks two frames vertically; the top frame is used when current and
                // the lower one (offset by height) otherwise. s_text19 below is split the same
                // way, but with the halves swapped.
                HighGraphics.drawImage(g, btn_2t_wave, left, top, 0, isCurrent ? 0 : height, width, height);
                HighGraphics.drawImage(g, s_text19, left + width / 2, top + height / 2, 0, isCurrent ? s_text19.getHeight() / 2 : 0, s_text19.getWidth(), s_text19.getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                break;
        }
    }

    /**
     * Draws one tab. btn_bg2_09 holds two side-by-side halves: the left half for the current tab
     * and the right half otherwise. s_bg9 is overlaid on any tab whose 1-based number exceeds
     * shopLevel; with shopLevel 2, tabs with IDs 2, 3 and 4 get it.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int ID, int left, int top, int width, int height, boolean isCurrent) {
            HighGraphics.drawImage(g, btn_bg2_09, left, top, isCurrent ? 0 : btn_bg2_09.getWidth() / 2, 0, btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight());
            menuTexts.drawModule(g, left + 12, top + 20, isCurrent ? ID * 2 + 1 : ID * 2);
            if ((ID + 1) > SociatyVo.getInstance().shopLevel) {
                HighGraphics.drawImage(g, s_bg9, left + 40, top - 10);
            }
        }
    };

    /**
     * Dispatches on which component raised the event; in every branch only event 0 triggers an
     * action.
     */
    @Override
    public void eventCallback(EventResult eventResult, Object source) {
        if (source == btnLayout) {
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:
                        show(new ChatRoom());
                        break;
                    case 1:
                        destroy();
                        break;
                    case 2:
                        show(new SDonate());
                        break;
                }
            }
        } else if (source == tabChange) {
            if (eventResult.event == 0) {
                // Tab IDs 0 to 4 map to list types 1 to 5, and the rebuild discards the previous
                // list along with its selection.
                createList(eventResult.value + 1);
            }
        } else if (source == sShopRList) {
            if (eventResult.event == 0) {
                // Accumulated contribution (accumuContri) gates entry to the selected tab's items;
                // for example, with a threshold of 500 and accumuContri 300 only a tip is shown.
                // The spendable contribution field is checked separately later.
                if (SelfPermission.getInstance().accumuContri < SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()]) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.society_contribute_tip, SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()])));
                } else {
                    buyBox = new MInfoBox(sShopRList.getSelectPropData().itemValue, Strings.getString(R.string.sociaty_buy));
                    // The box is initialised with 51, the same value the buyBox branch below acts
                    // on.
                    buyBox.init((byte) 51);
                    // needTradeLevel true requires tradeLevel of at least the tab's 1-based number
                    // (index 2 needs 3); false lowers the requirement to 0. When the box is
                    // clickable, these conditions match the ones rechecked in the 51 branch.
                    if (SociatyVo.getInstance().shopLevel >= tabChange.getSelectedID() + 1 && SociatyVo.getInstance().tradeLevel >= (sShopRList.getSelectPropData().needTradeLevel ? tabChange.getSelectedID() + 1 : 0)) {
                        buyBox.setCanClick(true);
                    } else {
                        buyBox.setCanClick(false);
                    }
                    show(new TipActivity(buyBox, this));
                }
            }
        } else if (source == numberInputBox) {
            if (eventResult.event == 0) {
                // The total cost is needContri times the chosen quantity; with needContri 20 and
                // quantity 3, contribution must be at least 60.
                if (SelfPermission.getInstance().contribution >= sShopRList.getSelectPropData().needContri * eventResult.value) {
                    // The flag is cleared before the request, so doing() reacts only to the reply
                    // to this request.
                    sociatyHandler.sBuyPropsEnable = false;
                    sociatyHandler.reqBuyProps(sShopRList.getSelectPropData().id, (short) eventResult.value);
                    WaitingShow.show();
                } else {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_shop2)));
                }
            }
            // The input box is destroyed whatever the event was, so a cancelled input also closes
            // it.
            numberInputBox.destroy();
            numberInputBox = null;
        } else if (source == buyBox) {
            // The box is released before its result is handled; the checks below read only the
            // list selection and the tab state.
            buyBox.destroy();
            buyBox = null;
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 51:
                        // Checks run in order: shop level, then trade level, then the cost of a
                        // single unit. The first one that fails shows its message and stops; the
                        // shop-level message stays for 3000 ms.
                        if (SociatyVo.getInstance().shopLevel >= tabChange.getSelectedID() + 1) {
                            if (SociatyVo.getInstance().tradeLevel >= (sShopRList.getSelectPropData().needTradeLevel ? tabChange.getSelectedID() + 1 : 0)) {
                                // Only one unit's cost is checked here; the cost of the full
                                // quantity is checked when the number input returns.
                                if (SelfPermission.getInstance().contribution >= sShopRList.getSelectPropData().needContri) {
                                    numberInputBox = new NumberInputBox(1, Strings.getString(R.string.sociaty_shop3));
                                    show(new TipActivity(numberInputBox, this));
                                } else {
                                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_shop2)));
                                }
                            } else {
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_shop5, tabChange.getSelectedID() + 1)));
                            }
                        } else {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_shop1, tabChange.getSelectedID() + 1), 3000L));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void init() {
        // The chat button uses half the chat image height, matching the two-frame drawing used for
        // these buttons.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        btnLayout.addItem(616, 360, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);

        // Tabs are stacked 55 px apart from y=81, so tab i has its top at 81 + 55*i (tab 3 at
        // 246); paint uses the same formula to draw the selected tab's highlight.
        for (int i = 0; i < 5; i++) {
            tabChange.addItem(694, (i * 55 + 81), 134, 55);
        }

        // When entry 3 of readBaseContri is false, clears baseContrInfoEnable and requests base
        // contribution info with argument 4, showing the waiting indicator while the request is
        // pending.
        if (!SelfPermission.getInstance().readBaseContri[3]) {
            ConnPool.getSociatyHandler().baseContrInfoEnable = false;
            ConnPool.getSociatyHandler().reqBaseContriInfo((byte) 4);
            WaitingShow.show();
        }
    }

    /**
     * Draw order sets the layering: background and frames first, then the tab bar, then the
     * selected tab redrawn on top, and the list last so it sits above everything else.
     */
    @Override
    public void paint(Graphics g) {
        activityBg.draw(g);
        HighGraphics.drawImage(g, s_title, 86, 11);

        boxes.draw(g, (byte) 47, 11, 72, 778, 340);
        HighGraphics.drawImage(g, s_bg4, 10, 46);
        HighGraphics.drawImageRotate(g, s_bg4, 790 - s_bg4.getWidth(), 46, s_bg4.getWidth(), s_bg4.getHeight(), 0, 0, 2);
        barDraw.draw(g, 305, 31, 191, 2);
        HighGraphics.drawImage(g, s_text15, 335, 37, 0, 27, 129, 25);
        tabChange.draw(g);
        boxes.draw(g, (byte) 52, 18, 81, 692, 278);
        // Redraws the selected tab at its tab-bar position with the left half and the selected
        // module; 706 and +20 repeat tabItem's left+12 and top+20 offsets, and 734 and -10 below
        // repeat left+40 and top-10.
        HighGraphics.drawImage(g, btn_bg2_09, 694, (tabChange.getSelectedID() * 55 + 81), 0, 0, btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight());
        menuTexts.drawModule(g, 706, (tabChange.getSelectedID() * 55 + 81 + 20), tabChange.getSelectedID() * 2 + 1);

        if ((tabChange.getSelectedID() + 1) > SociatyVo.getInstance().shopLevel) {
            HighGraphics.drawImage(g, s_bg9, 734, (tabChange.getSelectedID() * 55 + 81 - 10));
        }

        g.setFont(SimpleUtil.SSMALL_FONT);
        // Each scale is wrapped in save/restore so the 0.7 by 0.3 scale about its pivot affects
        // only the one skill_effect draw that follows it.
        Canvas canvasLeft = g.getCanvas();
        canvasLeft.save();
        canvasLeft.scale(0.7f, 0.3f, 104, 380);
        HighGraphics.drawImage(g, skill_effect, 104, 380, 0, 70, 233, 57, 2);
        canvasLeft.restore();
        Canvas canvasRight = g.getCanvas();
        canvasRight.save();
        canvasRight.scale(0.7f, 0.3f, 358, 380);
        HighGraphics.drawImage(g, skill_effect, 358, 380, 0, 70, 233, 57, 2);
        canvasRight.restore();

        Canvas canvasCenter = g.getCanvas();
        canvasCenter.save();
        canvasCenter.scale(0.7f, 0.3f, 160, 334);
        HighGraphics.drawImage(g, skill_effect, 160, 334, 0, 70, 233, 57, 2);
        canvasCenter.restore();
        if (Region.isEn()) {
            HighGraphics.drawImage(g, s_text17, 21, 366);
            // tradeLevel is cast to int so it prints as a number; the y offset centres text in a
            // 25 px band, so a 15 px font lands at 369 + 5 = 374.
            HighGraphics.drawString(g, "" + (int) SociatyVo.getInstance().tradeLevel, (18 * 10 + 2), 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);

            HighGraphics.drawImage(g, s_text18, 280, 358);
            HighGraphics.drawString(g, "" + SelfPermission.getInstance().contribution, 238 + 10 * 18, 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
        } else {
            HighGraphics.drawImage(g, s_text17, 31, 366);
            HighGraphics.drawString(g, "" + (int) SociatyVo.getInstance().tradeLevel, 162, 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);

            HighGraphics.drawImage(g, s_text18, 280, 366);
            HighGraphics.drawString(g, "" + SelfPermission.getInstance().contribution, 238 + 10 * 18, 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
        }

        // Guards the baseContriShop lookup with the five-tab range before indexing it with the
        // selected ID.
        if (tabChange.getSelectedID() >= 0 && tabChange.getSelectedID() < 5) {
            String str = "" + SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()];
            HighGraphics.drawImage(g, ui_gh_sc_gmxylj, 34, 320);
            if (Region.isEn()) {
                // The threshold is drawn in yellow when accumuContri meets it and in red
                // (0xff0000) otherwise; this is the same comparison that gates item selection in
                // eventCallback.
                if (SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()] <= SelfPermission.getInstance().accumuContri) {
                    HighGraphics.drawString(g, str, 314, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
                } else {
                    HighGraphics.drawString(g, str, 314, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xff0000);
                }
            } else {
                if (SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()] <= SelfPermission.getInstance().accumuContri) {
                    HighGraphics.drawString(g, str, 244, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
                } else {
                    HighGraphics.drawString(g, str, 244, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xff0000);
                }
            }
        }

        // Restores the small font after the smaller font used for the numbers above.
        g.setFont(SimpleUtil.SMALL_FONT);
        btnLayout.draw(g);
        menuShow.draw(g);
        sShopRList.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Every pointer event goes to all four components in the same order, and each component
        // decides whether the point hits it.
        btnLayout.pointerDragged(x, y);
        tabChange.pointerDragged(x, y);
        menuShow.pointerDragged(x, y);
        sShopRList.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        tabChange.pointerPressed(x, y);
        menuShow.pointerPressed(x, y);
        sShopRList.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        tabChange.pointerReleased(x, y);
        menuShow.pointerReleased(x, y);
        sShopRList.pointerReleased(x, y);
    }
}
