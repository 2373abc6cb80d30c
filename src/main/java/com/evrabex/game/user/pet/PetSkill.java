/*
 * Runs the pet skill screen: a row of skill slots for the current pet, a bag list of pet items,
 * and help, sell and arrange buttons. Every touch is passed to the sale box, the skill row, the
 * buttons and the bag list in that order, and each of them reports clicks back through
 * eventCallback, which tells the sources apart by identity and opens dialogs or sends requests.
 * Server replies are not handled there but picked up later in doing(), which polls flags on the
 * item and pet handlers. Unload and delete replies use the slot index saved when a slot was
 * clicked, and study replies use the item saved when the study dialog was confirmed.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.mail.MInfoBox;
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
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetSkill extends Control implements IDrawUIEditor, IEventCallback {

    /**
     * Value of flag while the sale box is open; in that mode bag clicks add items to the sale box
     * instead of opening the study dialog.
     */
    public static final byte FLAG_SALE = 1;
    protected byte flag;
    private PetView petView;
    private Activity currentActivity;
    /**
     * Key of the last bag item clicked outside sale mode; stays -1 until then.
     */
    private short selectKey = -1;

    private Image item_bg, btn_s_2t_y, ms_help, room_btn_y2, ui_cw_dl;
    private Image btn_bg_3t_1, gold_bg, ui_cw_dikuang, ui_cw_zbjn, gameover_line1;
    private AnimiModules menuText;

    private UIEditor uiEditor;
    private ButtonLayout btnLayout, skillLayout;
    private PetEquipList proList;
    private ItemValue itemValue;
    /**
     * Set to 1 only when a study request is confirmed.
     */
    private int selectCount;
    private Rectangle skillRect;

    private PetSkillInfoBox skillInfoBox;
    private MInfoBox mInfoBox;
    private MessageBox mb, chargeBox;
    /**
     * Slot index (0-based among learnable slots) of the skill last opened; doing() and the unload
     * and delete requests act on this slot.
     */
    private int skillIndex;
    private PetHandler petHandler;
    private ItemHandler itemHandler;
    private SaleItemBox saleBox;
    
    /**
     * Paints one skill slot. Index 0 is the innate skill slot and index n is learnable slot n-1.
     * Cells are 82 wide but spaced 62 apart, so neighbours overlap by 20 pixels.
     */
    private IAbsoluteLayoutItem drawSkillLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
            if (index > 0) {
                // The source x in item_bg picks a frame: 0 when idle, 82 when pressed, and 164
                // whenever the slot's skillOption is negative, whatever the pressed state.
                HighGraphics.drawImage(g, item_bg, skillRect.x + index * 62, skillRect.y + skillRect.h / 2,
                        petView.currentPet.skillOption[index - 1] >= 0 ? (pressed ? 82 : 0) : 164, 0, 82, 82, Graphics.VCENTER);
                if (petView.currentPet != null && petView.currentPet.skillOption[index - 1] == 1
                        && petView.currentPet.skillItemList.containsKey(index - 1)) {
                    ItemValue skillItem = (petView.currentPet.skillItemList.get(index - 1)) instanceof ItemValue ?
                            petView.currentPet.skillItemList.get(index - 1) : null;
                    // The slot only stores the item, so its icon is found by matching the item's
                    // skill id against the global skill table. The icon is centred 41 pixels into
                    // the cell, so index 2 puts the cell at skillRect.x+124 and the icon centre at
                    // skillRect.x+165.
                    for (PetSkillValue p : PetSkillArray.getInstance().getSkillArray()) {
                        if (p.skillId == skillItem.getItemBase().getSkillId()
                                && p.skillImage.getImg() != null) {
                            HighGraphics.drawImage(g, p.skillImage.getImg(), skillRect.x + index * 62 + 41, skillRect.y + skillRect.h / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                }

            } else if (index == 0) {
                // The innate slot draws only the background frame; its icon is painted separately
                // in draw().
                HighGraphics.drawImage(g, item_bg, skillRect.x, skillRect.y + skillRect.h / 2,
                        pressed ? 82 : 0, 0, 82, 82, Graphics.VCENTER);
            }
        }
    };

    /**
     * Paints the three buttons added in the constructor, in the same index order: help, sell and
     * arrange.
     */
    private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
            switch (index) {
                case 0:
                    // The help button and its icon are vertical two-frame strips, with the top
                    // half used when idle and the bottom half when pressed.
                    HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2,
                            0, pressed ? (btn_s_2t_y.getHeight() / 2) : 0, btn_s_2t_y.getWidth(),
                            btn_s_2t_y.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2,
                            0, pressed ? (ms_help.getHeight() / 2) : 0, ms_help.getWidth(),
                            ms_help.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    // On room_btn_y2 the pressed frame is at y 0 and the idle frame at y 44, the
                    // reverse of the help strip.
                    HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2,
                            0, pressed ? 0 : 44, 102, 44, Graphics.HCENTER | Graphics.VCENTER);
                    menuText.drawModule(g, x + w / 2, y + h / 2,
                            0, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 2:
                    // The sell button keeps its idle look while the sale box is open, because
                    // pressing it again then does nothing.
                    HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2,
                            0, ((pressed && saleBox == null) ? 0 : 44), 102, 44, Graphics.HCENTER | Graphics.VCENTER);
                    menuText.drawModule(g, x + w / 2, y + h / 2,
                            1, Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
        }
    };

    /**
     * The activity passed in must be a PetView, because the cast below takes the current pet from
     * it.
     */
    public PetSkill(Activity ac) {
        petHandler = ConnPool.getPetHandler();
        currentActivity = ac;
        petView = (PetView) currentActivity;
        item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        ms_help = ImagesUtil.createImage(R.drawable.ms_help);
        room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
        ui_cw_dl = ImagesUtil.createImage(R.drawable.ui_cw_dl);
        menuText = new AnimiModules();
        menuText.img = ui_cw_dl;
        // Two 82x24 label modules cut from ui_cw_dl: module 0 at y 24 is drawn on the sell button
        // and module 1 at y 0 on the arrange button.
        menuText.setModule(new short[][]{
            {0, 24, 82, 24,},
            {0, 0, 82, 24,},});
        btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
        gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
        ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        ui_cw_zbjn = ImagesUtil.createImage(R.drawable.ui_cw_zbjn);
        gameover_line1 = ImagesUtil.createImage(R.drawable.gameover_line1);
        uiEditor = new UIEditor("/ui/pet/pet_skill", this);
        uiEditor.initImages(new Image[]{btn_bg_3t_1, gold_bg, ui_cw_dikuang, ui_cw_zbjn, gameover_line1,});
        // Widget 5 of the layout file gives the bounds of the bag list, and widget 7 further down
        // gives the origin of the skill row.
        Rectangle r = uiEditor.getRectWidget(5).getRectangle();
        btnLayout = new ButtonLayout(null, drawLayoutItem);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Button rectangles are absolute screen coordinates, and btnLayout covers the whole screen
        // so they can be hit anywhere.
        btnLayout.addItem(626, 82, 77, 42);
        btnLayout.addItem(348, 400, 106, 46);
        btnLayout.addItem(598, 400, 106, 46);
        proList = new PetEquipList(petView, r.x, r.y, r.w, r.h, (byte) 1, (byte) 1);
        proList.setBagFun(new BagFunction());
        proList.setIEventCallback(this);

        skillRect = uiEditor.getRectWidget(7).getRectangle();
        itemHandler = ConnPool.getItemHandler();
        // Clears these handler flags so that doing() does not act on results left over from before
        // this screen opened.
        itemHandler.PetItemUseup = false;
        itemHandler.bagItemsEnable = false;
    }

    /**
     * Gives the activity to hand to the payment screen. If the current activity has a parent, the
     * child is destroyed and the parent is returned; otherwise the current activity itself is
     * returned.
     */
    private Activity cleanChild() {
        Activity a = currentActivity;
        if (currentActivity.getParent() != null) {
            a = currentActivity.getParent();
            currentActivity.destroy();
        }
        return a;
    }

    private void closeSaleBox() {
        saleBox.clean();
        saleBox = null;
        // Any value other than FLAG_SALE takes the screen out of sale mode, so bag clicks open the
        // study dialog again.
        flag = 106;
    }

    private void creatQuaryBox(String s) {
        // mb is kept in a field so that the callback can recognise the reply from this box.
        mb = new MessageBox();
        mb.init(s, (byte) 1, 63231);
        // The answer comes back through eventCallback as obj == mb.
        currentActivity.show(new TipActivity(mb, this));
    }

    /**
     * Builds an item link tag from the slot position, the hero id, the item key and the bracketed
     * name; for example pos 1, hero id 42, key 5 and name Fire give <PROPS=1|42|5|[Fire]>.
     */
    public static String getMultStr(byte pos, short key, String name) {
        return "<PROPS=" + pos + "|" + HeroData.getInstance().id + "|" + key + "|" + ("[" + name + "]") + ">";
    }

    @Override
    public void destroy() {
        // The sale box is closed first, while sale mode still shows it is open.
        if (flag == FLAG_SALE) {
            closeSaleBox();
        }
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
        ui_cw_zbjn.recycle();
        ui_cw_zbjn = null;
        gameover_line1.recycle();
        gameover_line1 = null;
        super.destroy();
        proList.destroy();
    }
    
    /**
     * Called every frame. Each handler flag is cleared before its result is applied, so each
     * server reply is processed only once.
     */
    @Override
    public void doing() {
        if (itemHandler.bagItemsEnable) {
            itemHandler.bagItemsEnable = false;
            // The bag list is rebuilt from scratch after a bag change, but only refreshed in place
            // after an item is used up.
            proList.initItemList((byte) 1, (byte) 1);
        }
        if (itemHandler.saleItemEnable) {
            itemHandler.saleItemEnable = false;
            WaitingShow.cancel();
            if (itemHandler.saleItemOption == 1) {
                // A sale error text is shown only when saleItemOption is 1; the waiting spinner is
                // cancelled either way.
                MessageManager.getInstance().addMessageItem(new MessageItem(itemHandler.saleItemError));
            }
        }
        if (itemHandler.PetItemUseup) {
            itemHandler.PetItemUseup = false;
            proList.updateItems();
        }

        if (petHandler.studySkillEnable) {
            petHandler.studySkillEnable = false;
            if (petHandler.studySkillResult) {
                // On a successful study, the slot given by the handler is marked as filled and the
                // item saved when the study dialog was confirmed is stored in it.
                petView.currentPet.skillOption[petHandler.studySkillIndex] = 1;
                petView.currentPet.skillItemList.put((int) petHandler.studySkillIndex, itemValue);
            }
        }
        if (petHandler.unloadSkillEnable) { //取下技能
            petHandler.unloadSkillEnable = false;
            if (petHandler.unloadSkillResult) { //取下技能成功
                // The unload and delete results both clear the slot recorded in skillIndex, so a
                // slot must have been opened before either request is sent.
                petView.currentPet.skillOption[skillIndex] = 0;
                petView.currentPet.skillItemList.remove(skillIndex);
            }
        }
        if (petHandler.deleteSkillEnable) { //永久删除技能
            petHandler.deleteSkillEnable = false;
            if (petHandler.deleteSkillResult) { //删除成功
                petView.currentPet.skillOption[skillIndex] = 0;
                petView.currentPet.skillItemList.remove(skillIndex);
            }
        }
        proList.doing();
        if (null != saleBox) {
            saleBox.doing();
        }
    }

    /**
     * Draw order sets the layering: layout background, skill row, buttons, bag list, innate skill
     * icon over slot 0, and the sale box on top.
     */
    @Override
    public void draw(Graphics g) {
        uiEditor.draw(g);
        if (petView.currentPet != null && skillLayout != null) {
            skillLayout.draw(g);
        }
        btnLayout.draw(g);
        proList.draw(g);
        if (petView.currentPet != null && petView.currentPet.bornSillImage.getImg() != null) {
            HighGraphics.drawImage(g, petView.currentPet.bornSillImage.getImg(), skillRect.x + 41, skillRect.y + skillRect.h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        if (null != saleBox) {
            saleBox.draw(g);
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short type, int index, int value, short flag, short widgetType) {
    }

    /**
     * Dispatches clicks and dialog answers by their source object. For the buttons, skill row and
     * bag list, event 0 is a click and value is the item index; for the dialogs, event 0 is the
     * confirming answer.
     */
    @Override
    public void eventCallback(final EventResult result, Object obj) {
        if (obj == btnLayout && result.event == 0) {
            switch (result.value) {
                case 0: //帮助
                    currentActivity.show(new TipActivity(new petHelp(Strings.getStringArray(R.array.pet_helpSkill)), this));
                    break;
                case 1: //出售
                    if (null != saleBox) {
                        // Pressing sell again while the sale box is open is ignored.
                        break;
                    }
                    saleBox = new SaleItemBox(proList.getBagFun(), -66, 0);
                    saleBox.setActivity(currentActivity);
                    saleBox.setIEventCallback(this);
                    this.flag = FLAG_SALE;
                    break;
                case 2: //整理
                    // Arranging the bag is only requested when no sale is in progress.
                    if (null == saleBox) {
                        itemHandler.reqCleanBags();
                    }
                    break;
            }
        }

        if (petView.currentPet != null && obj == skillLayout) {
            if (result.event == 0) {
                // Only learnable slots with a positive option and a stored item open an info box.
                // Its second init argument is 1, while the innate skill box below uses 0.
                if (result.value > 0 && petView.currentPet.skillOption[result.value - 1] > 0) { //镶嵌技能
                    if (petView.currentPet.skillItemList.containsKey(result.value - 1)) { //有技能书
                        skillIndex = result.value - 1;
                        ItemValue skillItem = (petView.currentPet.skillItemList.get(skillIndex)) instanceof ItemValue ?
                                petView.currentPet.skillItemList.get(skillIndex) : null;
                        for (PetSkillValue p : PetSkillArray.getInstance().getSkillArray()) {
                            if (p.skillId == skillItem.getItemBase().getSkillId()) {
                                skillInfoBox = new PetSkillInfoBox(p, p.name);
                                skillInfoBox.init(p.discription, (byte) 1, 63231);
                                currentActivity.show(new TipActivity(skillInfoBox, this));
                            }
                        }
                    }
                } else if (result.value == 0) { //固有技能
                    skillInfoBox = new PetSkillInfoBox(petView.currentPet.bornSkillName);
                    skillInfoBox.init(petView.currentPet.bornSkillDiscription, (byte) 0, 63231);
                    currentActivity.show(new TipActivity(skillInfoBox, this));
                }
            }
        } else if (obj == skillInfoBox) { //取下卸载或永久删除
            skillInfoBox.destroy();
            skillInfoBox = null;
            if (result.event == 0) {
                // A positive unload price first asks the player to confirm the cost through mb; a
                // free unload is requested straight away.
                if (PetSkillArray.getInstance().unLoadPrice > 0) {
                    creatQuaryBox(Strings.format(R.string.petQuary_unload, "" + PetSkillArray.getInstance().unLoadPrice));
                } else {
                    petHandler.reqUnloadSkill(petView.currentPet.petId, (byte) skillIndex);
                }
            } else if (result.event == 3) {
                petHandler.reqDeleteSkill(petView.currentPet.petId, (byte) skillIndex);
            }
        } else if (obj == proList) {
            if (result.event == 0 && proList.hasProps() && proList.getItemValue(result.value) != null) {
                if (flag == FLAG_SALE) {
                    if (saleBox != null) {
                        saleBox.addItem(proList.getItemValue(result.value));
                    }
                } else {//点击道具弹窗
                    // Outside sale mode a click records the item key and opens an info box whose
                    // study button reports value 51; any earlier box is destroyed first so only
                    // one is shown.
                    selectKey = proList.getItemValue(result.value).getKey();
                    if (mInfoBox != null) {
                        mInfoBox.destroy();
                        mInfoBox = null;
                    }
                    mInfoBox = new MInfoBox(proList.getItemValue(result.value), Strings.getString(R.string.pet_study));
                    mInfoBox.setLocation(400);
                    mInfoBox.init((byte) 51);
                    currentActivity.show(new TipActivity(mInfoBox, this));
                }
            }
        } else if (obj == mInfoBox) {
            // The item is saved before the request is sent, because doing() stores it into the
            // slot when the study reply arrives.
            if (result.event == 0 && result.value == 51) {
                itemValue = mInfoBox.getItemValue();
                mInfoBox.destroy();
                selectCount = 1;
                //学习技能
                if (petView.currentPet != null) {
                    petHandler.reqStudySkill(petView.currentPet.petId, itemValue.getKey());
                } else {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_noPetStudySkill)));
                }
            }
        } else if (obj == saleBox) {
            // Any event from the sale box closes it and leaves sale mode.
            closeSaleBox();
        } else if (obj == mb) {
            mb.destroy();
            mb = null;
            if (result.event == 0) { //付费取下技能
                // Unloading needs at least unLoadPrice tickets; with fewer, a recharge prompt is
                // shown instead of sending the request.
                if (HeroData.getInstance().ticket < PetSkillArray.getInstance().unLoadPrice) {
                    chargeBox = new MessageBox();
                    chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
                    currentActivity.show(new TipActivity(chargeBox, this));
                } else {
                    petHandler.reqUnloadSkill(petView.currentPet.petId, (byte) skillIndex);
                }
            }
        } else if (obj == chargeBox) {
            chargeBox.destroy();
            chargeBox = null;
            if (result.event == 0) { //充值
                // The child activity is removed before the payment screen is shown on its parent.
                FactoryChannel.showPay(cleanChild());
            }
        }
    }

    public int getSelectCount() {
        return selectCount;
    }

    public ItemValue getSelectItem() {
        return itemValue;
    }

    public short getSelectKey() {
        return selectKey;
    }

    /**
     * Must be called after the pet view has a current pet; until then skillLayout stays null, and
     * draw and touch handling skip the skill row. The row gets skillCount+1 cells, so a skill
     * count of 3 puts cells at skillRect.x, +62, +124 and +186.
     */
    public void initSkill() {
        if (petView.currentPet != null) { //固有技能格加上可学技能格
            skillLayout = new ButtonLayout(null, drawSkillLayoutItem);
            skillLayout.setIEventCallback(this);
            skillLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
            for (int i = 0; i < petView.currentPet.skillCount + 1; i++) {
                skillLayout.addItem(skillRect.x + i * 62, skillRect.y, 82, 82);
            }
        }
    }

    public boolean isOpenSaleBox() {
        return saleBox != null;
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Touches are not consumed: every child sees every event, with the sale box first.
        if (null != saleBox) {
            saleBox.pointerDragged(x, y);
        }

        if (petView.currentPet != null && skillLayout != null) {
            skillLayout.pointerDragged(x, y);
        }
        btnLayout.pointerDragged(x, y);
        proList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        if (null != saleBox) {
            saleBox.pointerPressed(x, y);
        }

        if (petView.currentPet != null && skillLayout != null) {
            skillLayout.pointerPressed(x, y);
        }
        btnLayout.pointerPressed(x, y);
        proList.pointerPressed(x, y);
        // The result comes only from the base control, not from any of the children.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (null != saleBox) {
            saleBox.pointerReleased(x, y);
        }

        if (petView.currentPet != null && skillLayout != null) {
            skillLayout.pointerReleased(x, y);
        }
        btnLayout.pointerReleased(x, y);
        proList.pointerReleased(x, y);
    }

    public void setEventCallback(IEventCallback eventCallback) {
        // Sets the callback field inherited from Control.
        this.eventCallback = eventCallback;
    }
}
