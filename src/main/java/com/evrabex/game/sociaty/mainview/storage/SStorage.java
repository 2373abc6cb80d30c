/*
 * Runs the guild storage screen, showing the guild's storage grid beside the player's bag and
 * moving items between them through the guild network handler. Taps from SStoreList and BagShow
 * reach eventCallback, which opens an item info box, then a quantity box when the stack holds more
 * than one, and finally sends a move request. Each request clears its handler flag, sends, and
 * shows the waiting indicator. doing() polls those flags every frame and, when one turns true,
 * hides the indicator and applies the reply to the local storage or bag data. Pending quantities
 * and the selected bag slot stay in fields between request and reply.
 */
package com.evrabex.game.sociaty.mainview.storage;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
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

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the event sink for the button layout, the storage list, the bag and every pop-up box it
 * opens, telling them apart by comparing the sender with its own fields.
 */
public class SStorage extends Activity implements IAbsoluteLayoutItem, IEventCallback {
    private Image as_back_btn;
    private Image s_title;
    private Image s_bg4;
    private Image s_bg1;
    private Image s_text27;
    private Image s_text28;
    private Image btn_4t_wave;
    private Image s_text58;
    private Image btn_bg_4t_1;
    private Image s_text87;
    private Image skill_effect;
    private Image s_text_contri;
    private Image s_text_bg;

    /**
     * Replaced by a new instance when the refresh reply arrives, so no other reference to the list
     * should be kept.
     */
    private SStoreList sStoreList = new SStoreList();
    private ButtonLayout btnLayout;

    /**
     * Selecting from the storage list closes any open bag box, so only one of the two is open at a
     * time in that flow.
     */
    private MInfoBox storageInfoBox, bagInfoBox;
    private NumberInputBox storageInputBox, bagInputBox;
    private BagShow bagShow;
    private SociatyHandler sociatyHandler;

    /**
     * Quantity sent with the pending storage-to-bag move. When the reply comes, doing() compares
     * it with the selected stack's count to decide between removing the entry and reducing its
     * count.
     */
    private short removeStorageCount;
    /**
     * Quantity sent with the pending bag-to-storage move, compared the same way with the bag slot
     * at bagSelectIndex.
     */
    private short removeBagCount;
    /**
     * Bag slot picked when the bag info box opened. The confirm, quantity and reply steps all look
     * the item up again at this index, so the slot must still hold the same item until the reply.
     */
    private short bagSelectIndex;
    private MenuShow menuShow;
    private ActivityBg activityBg;
    private BarDraw barDraw;
    private Boxes boxes;

    public SStorage() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        s_title = ImagesUtil.createImage(R.drawable.s_title);
        s_bg4 = ImagesUtil.createImage(R.drawable.s_bg4);
        s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
        s_text27 = ImagesUtil.createImage(R.drawable.s_text27);
        s_text28 = ImagesUtil.createImage(R.drawable.s_text28);
        btn_4t_wave = ImagesUtil.createImage(R.drawable.btn_wave);
        s_text58 = ImagesUtil.createImage(R.drawable.s_text58);
        btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
        s_text87 = ImagesUtil.createImage(R.drawable.s_text87);
        skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
        s_text_contri = ImagesUtil.createImage(R.drawable.ui_ghsz_jlgx);
        s_text_bg = ImagesUtil.createImage(R.drawable.ui_ghsz_toumingdi);


        // Storage list events come back to eventCallback, where the list is recognised by
        // identity.
        sStoreList.setIEventCallback(this);

        // The layout covers the whole screen. Buttons are added in init(), and their order there
        // fixes the index seen in drawLayoutItem and eventCallback.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W,
                Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        bagShow = new BagShow(BagItems.getInstance(), 420, 76, this);
        // The handler's reply flags are polled in doing() every frame.
        sociatyHandler = ConnPool.getSociatyHandler();
        menuShow = new MenuShow(this, 0, 480);
        activityBg = new ActivityBg();
        barDraw = new BarDraw();
        boxes = new Boxes();
        boxes.loadBoxImg22();
    }

    @Override
    public void init() {
        // Index 0, chat. The sprite holds two frames stacked vertically, so only half its height
        // is the hit area.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        // Index 1, back, flush with the right edge. Its sprite keeps two frames side by side,
        // hence the half width.
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2,
                as_back_btn.getHeight());
        // Index 2, clean bag.
        btnLayout.addItem(610, 359, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);
        // Index 3, refresh the storage list.
        btnLayout.addItem(44, 359, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);
        bagShow.init();
        bagShow.setOnlySingleClick(true);

        //在弹出时请求的帮贡信息是0，不再需要查询，请求一次之后不再请求
        if (!SelfPermission.getInstance().readBaseContri[1]) {
            ConnPool.getSociatyHandler().baseContrInfoEnable = false;
            ConnPool.getSociatyHandler().reqBaseContriInfo((byte) 2);
            WaitingShow.show();
        }
    }

    /**
     * Clearing the reply flag before sending means doing() reacts to the reply for this request,
     * not to a flag left set from earlier.
     */
    private void reqMoveFromBag(short key, short count) {
        sociatyHandler.moveFromBagEnable = false;
        sociatyHandler.reqMoveFromBag(key, count);
        WaitingShow.show();
    }

    /**
     * Same pattern as reqMoveFromBag, for the storage-to-bag direction.
     */
    private void reqMoveFromStorage(short key, short count) {
        sociatyHandler.moveFromStorageEnable = false;
        sociatyHandler.reqMoveFromStorage(key, count);
        WaitingShow.show();
    }

    @Override
    public void back() {
        destroy();
    }

    @Override
    public void destroy() {
        // Releases every image and child this screen created. Images are set to null after
        // recycling, so nothing may draw after this call.
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        s_title.recycle();
        s_title = null;
        s_bg4.recycle();
        s_bg4 = null;
        s_bg1.recycle();
        s_bg1 = null;
        s_text27.recycle();
        s_text27 = null;
        s_text28.recycle();
        s_text28 = null;
        btn_4t_wave.recycle();
        btn_4t_wave = null;
        s_text58.recycle();
        s_text58 = null;
        btn_bg_4t_1.recycle();
        btn_bg_4t_1 = null;
        s_text87.recycle();
        s_text87 = null;
        skill_effect.recycle();
        skill_effect = null;
        s_text_contri.recycle();
        s_text_contri = null;
        s_text_bg.recycle();
        s_text_bg = null;

        sStoreList.destroy();
        btnLayout.removeALl();
        bagShow.destroy();
        boxes.destroyBoxImg22();
        menuShow.destroy();
        activityBg.destroy();
        barDraw.destroy();
    }

    @Override
    public void doing() {
        // The screen underneath keeps updating before this screen's children do.
        parent.doing();
        sStoreList.doing();
        bagShow.doing();
        menuShow.doing();

        // Storage-to-bag reply. Only option 0 changes local data; any other option just hides the
        // waiting indicator. Example: with a selected stack of 5, removeStorageCount 5 removes the
        // entry from the storage items by index, while 2 leaves the stack at 3.
        if (sociatyHandler.moveFromStorageEnable) {
            WaitingShow.cancel();
            sociatyHandler.moveFromStorageEnable = false;//将仓库物品放入背包
            if (sociatyHandler.moveFromStorageOption == 0) {
                if (removeStorageCount == sStoreList.getSelectItem().getCount()) {
                    Debug.w("from storage:remove " + removeStorageCount + " " + sStoreList.getSelectItem().getItemBase().getName() + " and none left");
                    Debug.w("remove index:" + sStoreList.getSelectIndex());
                    sociatyHandler.sStorateData.items.removeByIndex(sStoreList.getSelectIndex());
                } else {
                    Debug.w("from storage:remove " + removeStorageCount + " " + sStoreList.getSelectItem().getItemBase().getName() + " and " + (sStoreList.getSelectItem().getCount() - removeStorageCount) + " left");
                    sStoreList.getSelectItem().setCount(sStoreList.getSelectItem().getCount() - removeStorageCount);
                }
            }
        }
        // Bag-to-storage reply, handled like the storage one but on the bag slot at
        // bagSelectIndex. The bag view is resumed after the change in both branches.
        if (sociatyHandler.moveFromBagEnable) {
            WaitingShow.cancel();
            sociatyHandler.moveFromBagEnable = false;
            if (sociatyHandler.moveFromBagOption == 0) {
                if (removeBagCount == bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount()) {
                    Debug.w("from bag:remove " + removeBagCount + " " + bagShow.getItemsArray().getByIndex(bagSelectIndex).getItemBase().getName() + " and none left");
                    // A full removal goes through the shared bag by key. The partial case below
                    // writes through BagItems by index, which relies on the view's array and the
                    // bag sharing index order.
                    BagItems.getInstance().remove(bagShow.getItemsArray().getByIndex(bagSelectIndex).getKey());
                    bagShow.resume();
                } else {
                    Debug.w("from bag:remove " + removeBagCount + " " + bagShow.getItemsArray().getByIndex(bagSelectIndex).getItemBase().getName() + " and " + (bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() - removeBagCount) + " left");
                    BagItems.getInstance().getByIndex(bagSelectIndex).setCount(bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() - removeBagCount);
                    bagShow.resume();
                }

            }
        }
        // Refresh reply. The list is rebuilt, and the new SStoreList's constructor sends a storage
        // data request of its own, so one refresh tap costs two round trips.
        if (sociatyHandler.updateStorageListEnable) {
            WaitingShow.cancel();
            sociatyHandler.updateStorageListEnable = false;
            sStoreList.destroy();
            sStoreList = null;
            sStoreList = new SStoreList();
            // The new list needs the callback set again, or its taps would not reach this screen.
            sStoreList.setIEventCallback(this);
        }


    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelect) {
        // The index follows the addItem order in init(), and isSelect chooses the pressed frame.
        // For index 1 that frame is read w pixels to the right; for indexes 2 and 3 it is read h
        // pixels down.
        switch (index) {
            case 0:
                ImagesUtil.drawChatBtn(g);
                break;
            case 1:
                HighGraphics.drawImage(g, as_back_btn,
                        x, y, isSelect ? w : 0, 0, w, h);
                break;
            case 2:
                HighGraphics.drawImage(g, btn_bg_4t_1, w / 2 + x, h / 2 + y, 3);
                HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, isSelect ? h : 0, w, h);
                // The clean-bag label also has two stacked frames and shifts when pressed; the
                // refresh label at index 3 is a single image.
                HighGraphics.drawImage(g, s_text28,
                        x + w / 2, y + h / 2,
                        0, isSelect ? s_text28.getHeight() / 2 : 0, s_text28.getWidth(), s_text28.getHeight() / 2, 3);
                break;
            case 3:
                HighGraphics.drawImage(g, btn_bg_4t_1, w / 2 + x, h / 2 + y, 3);
                HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, isSelect ? h : 0, w, h);
                HighGraphics.drawImage(g, s_text58, w / 2 + x, h / 2 + y, 3);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj == btnLayout) {
            // Only event 0 from the layout is handled, and value is the button index from init().
            if (result.event == 0) {
                switch (result.value) {
                    case 0:// 聊天
                        show(new ChatRoom());
                        break;
                    case 1:
                        destroy();//返回
                        break;
                    case 2:// 整理背包
                        ConnPool.getItemHandler().reqCleanBags();
                        break;
                    case 3:// 刷新仓库列表
                        // Cleared before the request so doing() rebuilds the list only on this
                        // reply.
                        sociatyHandler.updateStorageListEnable = false;
                        sociatyHandler.reqUpdateStorageList();
                        WaitingShow.show();
                        break;
                }
            }
        } else if (obj == sStoreList) {
            // Any storage list event first closes a bag info box.
            if (bagInfoBox != null) {
                bagInfoBox.destroy();
                bagInfoBox = null;
            }
            Debug.w("sstorage result.event:" + result.event);
            if (result.event == 0) {
                // Taking out needs accumuContri at least equal to baseContriStor. Otherwise a tip
                // with the threshold is shown and no box opens; for example, a threshold of 100
                // with 80 accumulated blocks the action.
                if (SelfPermission.getInstance().accumuContri >= SelfPermission.getInstance().baseContriStor) {
                storageInfoBox = new MInfoBox(sStoreList
                        .getSelectItem(),
                        Strings.getString(R.string.sociaty_take));//取出显示用公会物品信息
                storageInfoBox.init((byte) 51);
                show(new TipActivity(storageInfoBox, this));
                } else {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.society_contribute_tip,SelfPermission.getInstance().baseContriStor)));
                }

            } else {
                // Event 1 means an empty or locked slot was tapped, so any open storage box is
                // closed.
                if (storageInfoBox != null) {
                    storageInfoBox.destroy();
                    storageInfoBox = null;
                }
            }
        } else if (obj == storageInfoBox) {
            // The box is closed on any result, cancel included. Only event 0 with value 51, the
            // code passed to init(), goes on.
            storageInfoBox.destroy();//公会取出框ok
            storageInfoBox = null;
            if (result.event == 0) {
                switch (result.value) {
                    case 51:// 取出
                        // A single item skips the quantity box and moves at once with count 1.
                        if (sStoreList.getSelectItem().getCount() == 1) {
                            removeStorageCount = 1;
                            reqMoveFromStorage(sStoreList.getSelectItem().getKey(), removeStorageCount);
                        } else {
                            storageInputBox = new NumberInputBox(sStoreList.getSelectItem().getCount(), Strings.getString(R.string.sociaty_input));
                            show(new TipActivity(storageInputBox, this));
                        }
                        break;
                }
            }
        } else if (obj == bagShow) {
            if (result.event == 0) {
                // A negative value means nothing is selected in the bag, so any bag info box is
                // closed.
                if (result.value < 0) {
                    if (bagInfoBox != null) {
                        bagInfoBox.destroy();
                        bagInfoBox = null;
                    }
                } else {
                    // A tap on an empty bag slot gives null and does nothing.
                    if (bagShow.getItemsArray().getByIndex(result.value) != null) {
                        if (SelfPermission.getInstance().accumuContri >= SelfPermission.getInstance().baseContriStor) {
                            // Stored only after the permission check passes, so a blocked tap
                            // leaves the earlier index in place.
                            bagSelectIndex = (short) result.value;
                            bagInfoBox = new MInfoBox(bagShow.getItemsArray().getByIndex(result.value), Strings.getString(R.string.sociaty_save));//存入显示用公会物品信息
                            bagInfoBox.init((byte) 51);
                            show(new TipActivity(bagInfoBox, this));
                        } else {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.society_contribute_tip,SelfPermission.getInstance().baseContriStor)));
                        }
                    }
                }
            }
        } else if (obj == bagInfoBox) {
            bagInfoBox.destroy();//背包存入框ok
            bagInfoBox = null;
            if (result.event == 0) {
                switch (result.value) {
                    case 51:// 存入
                        // As with storage, a single item moves directly without the quantity box.
                        if (bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() == 1) {
                            removeBagCount = 1;
                            reqMoveFromBag(bagShow.getItemsArray().getByIndex(bagSelectIndex).getKey(), removeBagCount);
                        } else {
                            bagInputBox = new NumberInputBox(bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount(), Strings.getString(R.string.sociaty_store));
                            show(new TipActivity(bagInputBox, this));
                        }
                        break;
                }
            }
        } else if (obj == storageInputBox) {
            if (result.event == 0) {
                // The entered value is capped at the stack size. With 5 in the stack, 8 becomes 5,
                // which doing() later treats as emptying the slot.
                removeStorageCount = (short) (result.value > sStoreList.getSelectItem().getCount() ? sStoreList.getSelectItem().getCount() : result.value);
                reqMoveFromStorage(sStoreList.getSelectItem().getKey(), removeStorageCount);
            }
            // Destroyed on cancel as well, after any value has been read.
            storageInputBox.destroy();
            storageInputBox = null;
        } else if (obj == bagInputBox) {
            if (result.event == 0) {
                // Same cap as for storage. Entering 8 for a bag stack of 3 sends 3.
                removeBagCount = (short) (result.value > bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() ? bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() : result.value);
                reqMoveFromBag(bagShow.getItemsArray().getByIndex(bagSelectIndex).getKey(), removeBagCount);
            }
            bagInputBox.destroy();
            bagInputBox = null;
        }
    }

    @Override
    public void paint(Graphics g) {
        // Drawn back to front: background, frames, storage list and contribution panel, then the
        // bag, the buttons and the menu on top.
        activityBg.draw(g);
        HighGraphics.drawImage(g, s_title, 86, 11);
        boxes.draw(g, (byte) 47, 11, 72, 778, 340);
        HighGraphics.drawImage(g, s_bg4, 10, 46);
        // 右侧镜像绘制
        HighGraphics.drawImageRotate(g, s_bg4, 790 - s_bg4.getWidth(), 46, s_bg4.getWidth(), s_bg4.getHeight(), 0, 0, 2);
        barDraw.draw(g, 305, 31, 191, 2);
        HighGraphics.drawImage(g, s_text27, 400, 37, Graphics.HCENTER);
        sStoreList.draw(g);
        //帮贡显示背景
        HighGraphics.drawImage(g, s_text_bg, 251, 383, Graphics.VCENTER);
        HighGraphics.drawImage(g, s_text_bg, s_text_contri.getWidth() + 341, 383, Graphics.VCENTER);

        g.setFont(SimpleUtil.SSMALL_FONT_I);
        // The threshold is drawn yellow when accumuContri reaches it and red otherwise, matching
        // the check eventCallback makes before any move.
        if (SelfPermission.getInstance().baseContriStor <= SelfPermission.getInstance().accumuContri) {
            HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriStor),
                    s_text_contri.getWidth() + 382,
                    385 - SimpleUtil.SSMALL_FONT_HEIGHT / 2,
                    0xFFD23A);
        } else {
            HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriStor),
                    s_text_contri.getWidth() + 382,
                    385 - SimpleUtil.SSMALL_FONT_HEIGHT / 2,
                    0xFF0000);
        }
        g.setFont(SimpleUtil.SMALL_FONT);
        // The label image is placed differently for the English region.
        if (Region.isEn()) {
            HighGraphics.drawImage(g, s_text87, 218, 369);
        } else {
            HighGraphics.drawImage(g, s_text87, 169, 370);
        }
        g.setFont(SimpleUtil.SSMALL_FONT);
        // The storage capacity level from SociatyVo is centred at x 307 in the same row as the
        // contribution figure.
        HighGraphics.drawString(g, "" + SociatyVo.getInstance().storCapaLevel, 307, 385 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER, 0xE3CD56);

        HighGraphics.drawImage(g, s_text_contri, 365, 370);
        bagShow.draw(g);
        btnLayout.draw(g);
        menuShow.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Every pointer event is passed unconditionally to all four children in the same order.
        sStoreList.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        bagShow.pointerDragged(x, y);
        menuShow.pointerDragged(x, y);
    }


    @Override
    public void pointerPressed(int x, int y) {
        sStoreList.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        bagShow.pointerPressed(x, y);
        menuShow.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        sStoreList.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        bagShow.pointerReleased(x, y);
        menuShow.pointerReleased(x, y);
    }

}
