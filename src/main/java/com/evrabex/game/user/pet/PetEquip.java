/*
 * Shows the equipment items in the bag next to the pet view and lets the player put them on a pet,
 * repair them or sell them. Pointer input goes to a button row, the equipment grid and an optional
 * sale box. Their callbacks arrive in eventCallback, which opens an item info box and hands dress
 * requests to PetEquipItemOperate and repair requests to PetEquipRepair. Server replies are not
 * awaited: doing(), run each frame, polls flags on the item and pet handlers, clears each one and
 * then refreshes the grid, starts a fly animation for a dressed item or writes back new
 * durability. The activity passed in must be a PetView.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.item.function.ItemsEquip;
import com.evrabex.game.user.item.function.ItemsEquipManage;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.game.user.item.popbox.SaleItemBox;
import com.evrabex.game.user.pet.petBag.PetEquipList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 宠物的主界面上,穿戴装备的主界面,显示所有可穿戴的装备
 */
public class PetEquip extends Control implements IEventCallback, IAbsoluteLayoutItem {
    private MessageBox mb;
    private PetEquipRepair repairMen;
    /**
     * Mode of the grid: while it equals FLAG_SALE, tapping an item adds it to the sale box instead
     * of opening the info box.
     */
    protected byte flag;
    /**
     * Bounds of the equipment grid, passed on to PetEquipList.
     */
    private Rectangle rect;
    private Image item_bg;
    private Image btn_s_2t_y, ms_help, room_btn_y2;
    private Image ui_cw_dl;

    /**
     * Two 82x24 label frames cut from ui_cw_dl: module 0 comes from the lower strip and module 1
     * from the top strip, and they are drawn on the two bottom buttons.
     */
    private AnimiModules menuText;

    private Image btn_bg_3t_1;

    private Image gold_bg;
    private Image ui_cw_dikuang;
    private Image ui_cw_cwzb;

    /**
     * Key of the last tapped grid item, or -1 until one is tapped.
     */
    private short selectKey = -1;
    private ItemHandler itemHandler;
    private PetHandler petHandler;

    private PetEquipList equipList;

    private ButtonLayout btnLayout;

    private SaleItemBox saleBox;
    /**
     * Holds the flying icon animations started after a successful dress.
     */
    private ItemsEquipManage itemsEquipManage;

    private Activity currentActivity;
    private PetView petView;
    private ItemInfoBox mInfoBox;

    /**
     * 卖道具栏标记
     */
    public static final byte FLAG_SALE = 0x01;

    public PetEquip(Activity activity) {
        currentActivity = activity;
        // The cast throws ClassCastException unless the activity is a PetView; currentPet and
        // petDetail are read from it later.
        this.petView = (PetView) currentActivity;
        rect = new Rectangle(355, 121, 332, 260);
        item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        ms_help = ImagesUtil.createImage(R.drawable.ms_help);
        room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
        ui_cw_dl = ImagesUtil.createImage(R.drawable.ui_cw_dl);
        menuText = new AnimiModules();
        menuText.img = ui_cw_dl;
        menuText.setModule(new short[][]{
                {0, 24, 82, 24},
                {0, 0, 82, 24}
        });
        btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
        gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);

        ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        ui_cw_cwzb = ImagesUtil.createImage(R.drawable.ui_cw_cwzb);
        itemHandler = ConnPool.getItemHandler();
        // Clearing both flags makes doing() ignore a result raised before this screen was built.
        itemHandler.PetItemUseup = itemHandler.bagItemsEnable = false;
        petHandler = ConnPool.getPetHandler();

        // The three hit areas below use absolute screen coordinates and are indexed 0 to 2 in the
        // order added: help, sale mode and sell all. The same index reaches drawLayoutItem and
        // eventCallback.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.addItem(626, 82, 77, 42);
        btnLayout.addItem(348, 400, 106, 46);
        btnLayout.addItem(598, 400, 106, 46);

        // The same two byte arguments are passed to each later initItemList call, so a rebuilt
        // grid matches the first one.
        equipList = new PetEquipList(petView, rect.x, rect.y, rect.w, rect.h, (byte) 1, (byte) 2);
        equipList.setBagFun(new BagFunction());
        equipList.setIEventCallback(this);
        itemsEquipManage = new ItemsEquipManage();

    }

    /**
     * 修理装备
     */
    private static final int BUY_REPAIR = 62;
    /**
     * 脱下装备
     */
    private static final int UN_DRESS = 53;

    private ItemOperate itemOperate;
    private ItemValue itemValue;

    /**
     * Runs an info box action on iv. 52 and UN_DRESS build a PetEquipItemOperate for the current
     * pet, which checks level and binding before asking the server. BUY_REPAIR opens the repair
     * dialog only if durability is below maximum, e.g. 30 of 100, and otherwise shows a no repair
     * needed message. Other flags do nothing.
     */
    private void itemBoxOperate(int flag, ItemValue iv, Activity act) {
        Debug.i("PetEquip flag=" + flag + " iv=" + iv.getItemBase().getName());
        switch (flag) {
            case 52:
            case UN_DRESS:
                itemOperate = new PetEquipItemOperate(iv, this, act, petView.currentPet);
                itemOperate.operate(flag);
                break;
            case BUY_REPAIR:
                if (iv.getItemBase().getCurrentLastingness() < iv.getItemBase().getMaxLastingness()) {
                    repairMen = new PetEquipRepair(iv, act, this, (byte) 1);
                } else {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_not_needRepair)));
                }
                break;
        }
    }

    /**
     * Runs when the server confirms a dress: the item at petHandler.itemIndex flies from the
     * centre of its grid cell to the centre of the pet's slot at equipIndex. For a cell at
     * (355,121) sized 80x80 the start point is (395,161).
     */
    private void addItemsEquip() {
        // The info box that started the dress is closed before the animation begins.
        cleanItemBox();
        ItemsEquip item = new ItemsEquip();
        ItemValue iv = BagItems.getInstance().getByKey(petHandler.itemIndex);
        item.setIv(iv, petHandler.equipIndex);
        int _index = equipList.items.getIndexBykey(petHandler.itemIndex);
        Rectangle r = equipList.scrollGrid.getGridRect(_index);
        item.addStratPoint(new Point(r.x + r.w / 2, r.y + r.h / 2));
        short index = petHandler.equipIndex;
        Rectangle equip_r = ((PetView) currentActivity).petDetail.getEquipRect(index);
        item.addEndPoint(new Point(equip_r.x + equip_r.w / 2, equip_r.y + equip_r.h / 2));
        item.startFly();
        itemsEquipManage.add(item);
        // The grid slot is emptied by key once the animation has been handed to itemsEquipManage.
        equipList.items.replaceByKey(iv.getKey(), null);

    }

    private void cleanItemBox() {
        if (mInfoBox != null)
            mInfoBox.destroy();
        mInfoBox = null;
    }

    /**
     * 关闭卖道具的栏
     */
    private void closeSaleBox() {
        saleBox.clean();
        saleBox = null;
        // The new value differs from FLAG_SALE, so grid taps open the info box again.
        flag = 0x6A;
    }

    public void setEventCallback(IEventCallback l) {
        eventCallback = l;
    }

    public boolean isOpenSaleBox() {
        return saleBox != null ? true : false;
    }

    @Override
    public void destroy() {
        // Releases each bitmap loaded in the constructor, ends running fly animations and closes
        // the grid and any info box.
        super.destroy();
        item_bg.recycle();
        item_bg = null;
        btn_s_2t_y.recycle();
        btn_s_2t_y = null;
        ms_help.recycle();
        ms_help = null;
        room_btn_y2.recycle();
        room_btn_y2 = null;
        ui_cw_dl.recycle();
        ui_cw_dl = null;
        btn_bg_3t_1.recycle();
        btn_bg_3t_1 = null;
        gold_bg.recycle();
        gold_bg = null;
        ui_cw_dikuang.recycle();
        ui_cw_dikuang = null;
        ui_cw_cwzb.recycle();
        ui_cw_cwzb = null;
        itemsEquipManage.finishAll();
        equipList.destroy();
        cleanItemBox();
    }

    /**
     * Builds a tagged item link; type 1, hero id 7, icon 20 and name Sword give
     * <PROPS=1|7|20|[Sword]>.
     */
    public static String getMultStr(byte type, short iconId, String name) {
        StringBuffer sb = new StringBuffer();
        sb.append("<PROPS=" + type + "|" + HeroData.getInstance().id + "|" + iconId + "|[" + name + "]>");
        return sb.toString();
    }

    @Override
    public void eventCallback(EventResult eventResult, Object sender) {
        // For the button row, event 0 is a tap and value is the button index from the constructor.
        if (sender == btnLayout) {
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:
                        String[] strs = Strings.getStringArray(R.array.pet_helpEquip);
                        currentActivity.show(new TipActivity(new petHelp(strs), this));
                        break;
                    case 1:
                        // A second tap while the sale box is open keeps the existing box.
                        if (saleBox != null) {
                            break;
                        }
                        saleBox = new SaleItemBox(equipList.getBagFun(), -66, 0);
                        saleBox.setActivity(currentActivity);
                        saleBox.setIEventCallback(this);
                        flag = FLAG_SALE;
                        break;
                    case 2:
                        //一键出售
                        if (saleBox == null) {
                            // Sell all is sent only when no sale box is open; its result comes
                            // back through saleItemEnable in doing().
                            itemHandler.reqCleanBags();
                        }
                        break;
                }
            }
        } else if (sender == equipList) {
            // Grid taps are handled only when the grid has items and the tapped cell holds one.
            if (eventResult.event == 0 && equipList.hasProps()) {
                if (equipList.getItemValue(eventResult.value) != null) {
                    if (flag == FLAG_SALE) {
                        if (saleBox != null) {
                            ItemValue itemValue = equipList.getItemValue(eventResult.value);
                            saleBox.addItem(itemValue);
                        }
                    } else {
                        selectKey = equipList.getItemValue(eventResult.value).getKey();
                        if (mInfoBox != null) {
                            mInfoBox.destroy();
                            mInfoBox = null;
                        }
                        PetView p = (PetView) currentActivity;
                        mInfoBox = new ItemInfoBox(equipList.getItemValue(eventResult.value));
                        mInfoBox.setLocation(400);
                        // Without a selected pet only repair (62) is offered; with one, dress (52)
                        // and repair. So PetEquipItemOperate only runs with a non-null pet.
                        if (p.currentPet == null) {
                            mInfoBox.init((byte) 62);
                        } else {
                            mInfoBox.init((byte) 52, (byte) 62);
                        }
                        currentActivity.show(new TipActivity(mInfoBox, this));
                    }
                }
            }
        } else if (sender == saleBox) {
            // Any event from the sale box ends sale mode.
            closeSaleBox();
        } else if (sender == mInfoBox) {
            if (eventResult.event == 0) {
                // Only dress (52) and repair reach itemBoxOperate. itemValue is kept because
                // repair requests and durability updates in doing() read it later.
                if (eventResult.value == 52) {
                    itemValue = mInfoBox.getItemValue();
                    itemBoxOperate(eventResult.value, itemValue, mInfoBox.getActivity());
                } else if (eventResult.value == BUY_REPAIR) {
                    itemValue = mInfoBox.getItemValue();
                    itemBoxOperate(eventResult.value, itemValue, mInfoBox.getActivity());
                }
            } else if (eventResult.event == 1) {
                // Event 1 closes the info box and drops any repair dialog.
                mInfoBox.destroy();
                mInfoBox = null;
                repairMen = null;
            }

        } else if (sender == mb) {
            if (eventResult.event == 0) {
                mb.destroy();
                mb = null;
                // Value 4 confirms; the count comes from the open repair dialog, and pet id 0 is
                // sent when no pet is selected.
                if (eventResult.value == 4) {
                    petHandler.reqPetRepairEquip(petView.currentPet == null ? 0 : petView.currentPet.petId, (byte) 0,
                            itemValue.getKey(), (short) repairMen.getBuyCount());
                }
            }
        } else if (sender == repairMen) {
            // The repair dialog reports once: it is dropped, and on event 0 its value is the count
            // sent with the repair request.
            repairMen = null;
            if (eventResult.event == 0) {
                petHandler.reqPetRepairEquip(petView.currentPet == null ? 0 : petView.currentPet.petId, (byte) 0,
                        itemValue.getKey(), (short) eventResult.value);
            }
        }
    }

    @Override
    public void doing() {
        // Each flag below is set by the network handlers and cleared here before acting, so one
        // server reply is handled once.
        if (itemHandler.bagItemsEnable) {
            itemHandler.bagItemsEnable = false;
            equipList.initItemList((byte) 1, (byte) 2);
        }
        if (itemHandler.saleItemEnable) {
            itemHandler.saleItemEnable = false;
            WaitingShow.cancel();
            // Option 1 shows the error text the server sent.
            if (itemHandler.saleItemOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(itemHandler.saleItemError));
            }
        }
        if (itemHandler.PetItemUseup) {
            itemHandler.PetItemUseup = false;
            equipList.updateItems();
        }
        if (petHandler.petEquipEnable) {
            petHandler.petEquipEnable = false;
            // Only option 0 starts the fly animation; other options leave the grid as it is.
            if (petHandler.petEquipOption == 0) {
                addItemsEquip();
            }
        }
        equipList.doing();
        if (itemsEquipManage != null) {
            itemsEquipManage.doing();
        }
        if (saleBox != null) {
            saleBox.doing();
        }
        ItemHandler i = ConnPool.getItemHandler();
        // A buy result is consumed here only while a repair dialog in mode 1 is open; on option 0
        // that dialog's input box is shown.
        if (i.buyItemEnable && repairMen != null && repairMen.Equipflag == 1) {
            i.buyItemEnable = false;
            WaitingShow.cancel();
            if (i.buyItemOption == 0) {
                if (repairMen != null) {
                    repairMen.showInputBox();
                } else {
                    itemBoxOperate(BUY_REPAIR, itemValue, (mInfoBox == null ? currentActivity : mInfoBox.getActivity()));
                }
            }
        }
        // Durability replies are taken while a mode 1 repair dialog or an info box is open, and
        // written into the last chosen item so its box shows the new value.
        if (petHandler.petEquipRepairEnable && (repairMen != null && repairMen.Equipflag == 1 || mInfoBox != null)) {
            petHandler.petEquipRepairEnable = false;
            itemValue.getItemBase().setCurrentLastingness(petHandler.equipLasting);
        }
    }

    @Override
    public void draw(Graphics g) {
        // Backgrounds first, then buttons, grid and flying icons, and the sale box last so it
        // covers the grid.
        HighGraphics.drawImage(g, ui_cw_dikuang, 626, 82, 0, 0, 77, 42);
        HighGraphics.drawImage(g, btn_bg_3t_1, 348, 400, 0, 0, 106, 46);
        HighGraphics.drawImage(g, btn_bg_3t_1, 598, 400, 0, 0, 106, 46);
        HighGraphics.drawImage(g, gold_bg, 345, 89);
        HighGraphics.drawImage(g, ui_cw_cwzb, 345, 89);
        btnLayout.draw(g);
        equipList.draw(g);
        if (itemsEquipManage != null)
            itemsEquipManage.draw(g);
        if (saleBox != null) {
            saleBox.draw(g);
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h,
                               boolean click) {
        switch (index) {
            case 0:
                // The help button images hold two frames stacked vertically; the lower half is
                // drawn while pressed.
                HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0, (click ? btn_s_2t_y.getHeight() / 2 : 0),
                        btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0, (click ? ms_help.getHeight() / 2 : 0),
                        ms_help.getWidth(), ms_help.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 1:
                // Here the frame order is reversed: source y 0 while pressed, 44 otherwise.
                HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0, (click ? 0 : 44), 102, 44,
                        Graphics.HCENTER | Graphics.VCENTER);
                menuText.drawModule(g, x + w / 2, y + h / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 2:
                // The sell all button shows its pressed frame only when no sale box is open,
                // matching eventCallback, which ignores the tap then.
                HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0, (click && saleBox == null ? 0
                        : 44), 102, 44, Graphics.HCENTER | Graphics.VCENTER);
                menuText.drawModule(g, x + w / 2, y + h / 2, 1, Graphics.HCENTER | Graphics.VCENTER);

                break;
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Input goes to the sale box, the buttons and the grid in turn; none of them keeps the
        // others from seeing the same point.
        if (saleBox != null) {
            saleBox.pointerDragged(x, y);
        }
        btnLayout.pointerDragged(x, y);
        equipList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        if (saleBox != null) {
            saleBox.pointerPressed(x, y);
        }
        btnLayout.pointerPressed(x, y);
        equipList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (saleBox != null) {
            saleBox.pointerReleased(x, y);
        }
        btnLayout.pointerReleased(x, y);
        equipList.pointerReleased(x, y);
    }

    public void resumeEquipList() {
        equipList.initItemList((byte) 1, (byte) 2);
    }

    public boolean canDress(ItemValue item) {
        // A pet with quality 3 can wear items up to level 3, and with no pet selected any item
        // passes. PetEquipItemOperate refuses with the matching test, quality below level.
        if (petView.currentPet == null || item.getItemBase().getLevel() <= petView.currentPet.quality) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Item last chosen from the info box for dress or repair, set separately from selectKey.
     */
    public ItemValue getSelectItem() {
        return itemValue;
    }

    public short getSelectKey() {
        return selectKey;
    }
}
