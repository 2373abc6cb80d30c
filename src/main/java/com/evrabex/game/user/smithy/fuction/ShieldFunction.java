/*
 * Runs the smithy screen for inlaying items into a shield's holes. Slot 0 of smithyItems holds the
 * chosen shield, and slots 1–4 mirror its holes, keyed by each hole's index. Choosing a shield
 * from the equip list fills these slots. Choosing any other item sends an inlay request for the
 * lowest free hole. Tapping a filled hole opens an info box, and its answer sends a removal
 * request for that hole. doing() polls flags on itemHandler for server replies, plays a sound for
 * each one, and rebuilds the slots from a refreshed equip list.
 */
package com.evrabex.game.user.smithy.fuction;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.item.ShieldHoleData;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.euqip.ShieldEquipList;
import com.evrabex.game.user.smithy.popbox.GamInfoBox;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;

public class ShieldFunction extends SmithyFunction {
    /**
     * Info box for the hole item last tapped. callback matches the sender against it, then
     * destroys and clears it once it answers.
     */
    private GamInfoBox leftItemInfoBox;
    /** 要拔的装备孔的位置 */
    private byte soleIndex;

    /**
     * Scrollable text under the slots that shows the placed shield's bindSkillInfo, or is empty
     * when no shield is placed.
     */
    private TextList textList;

    /**
     * Inlay fee shown by draw. It is copied from itemHandler.shieldCost whenever inlayGoldEnable
     * is raised, and stays 0 until then.
     */
    private int cost;

    /**
     * Captions for holes that have no record, read at openLimits[index - 1], so hole button 1 uses
     * entry 0.
     */
    private String[] openLimits;

    /**
     * 盾强化界面
     */
    public ShieldFunction(Smithy smithy) {
        super(smithy);

        // Five slots: 0 for the shield and 1–4 for hole contents.
        smithyItems = new ItemsArray((short) 5, true);

        // Button 0 is the large shield slot. Buttons 1–4 are hole slots, created hidden (false)
        // until a shield is placed.
        itemBtns.addItem(160, 183, 100, 97);
        itemBtns.addItem(43, 209, 60, 60, false);
        itemBtns.addItem(90, 129, 60, 60, false);
        itemBtns.addItem(267, 129, 60, 60, false);
        itemBtns.addItem(317, 209, 60, 60, false);

        // Single help button whose index 0 is handled in callback and drawn by drawLayoutItem
        // below.
        btnLayout.addItem(31, 93, 65, 32);

        smithyEquipList = new ShieldEquipList(smithy);// 装备列表
        smithyEquipList.setEventCallback(this);

        // Box images loaded here are released in clean().
        boxes.loadBoxImg26();
        textList = new TextList("", new Rectangle(40, 310, 327, 81), SimpleUtil.SSMALL_FONT, true);

        openLimits = Strings.getStringArray(R.array.smithy_shield_limit);

        itemBtns.setIEventCallback(this);
        itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
                // Set when the shield lists a hole record at this button's index. Within holeMax,
                // buttons without a record are drawn with the gray paint and the tip6 caption.
                boolean isFind = false;
                if (index == 0) {
                    HighGraphics.drawImage(g, imgItemBg, x + w / 2, y + h / 2, 3);
                } else {
                    ItemValue shield = smithyItems.getByIndex(0);
                    if (shield != null) {
                        // Only the first holeSize records are scanned.
                        for (int i = 0; i < shield.getItemBase().getShieldData().holeSize; i++) {
                            if (shield.getItemBase().getShieldData().holeDatas.get(i).index == index) {
                                isFind = true;
                                break;
                            }
                        }
                    }
                    // Buttons within holeMax use the frame at source x 82 when pressed and 0
                    // otherwise. Buttons beyond holeMax use the frame at x 164.
                    if (index <= shield.getItemBase().getShieldData().holeMax) {
                        HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2,
                                isPress ? 82 : 0, 0, 82, 82, 3,
                                isFind ? null : UIUtil.getGrayPaint());
                        if (!isFind) {
                            g.setFont(SimpleUtil.SSMALL_FONT);
                            HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip6), x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffffff);
                            g.setFont(SimpleUtil.SMALL_FONT);
                        }
                    } else {
                        HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2,
                                164, 0, 82, 82, 3);
                    }
                }
                ItemValue item = smithyItems.getByIndex(index);
                if (item != null) {
                    item.draw(g, x + w / 2, y + h / 2, true);
                    // Bound items get an overlay cut from the same sheet, and the English region
                    // uses a different source rectangle.
                    if (item.getItemBase().isBind()) {
                        if (Region.isEn()) {
                            HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29,
                                    248, 58, 54, 19, 36);
                        } else {
                            HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29,
                                    280, 0, 20, 82, 36);
                        }
                    }
                }
                // Shield slot caption: the name, plus an orange "+level" when strengthened, or a
                // prompt drawn 40px above the slot when the slot is empty.
                if (index == 0) {
                    if (item != null) {
                        g.setTextBold(true);
                        HighGraphics.drawString(g, item.getItemBase().getName(), x + w / 2, y + h, 1, 0xffffff);
                        byte strengthLevel = item.getItemBase().getStrengthLevel();
                        if (strengthLevel > 0) {
                            // The x offset is half the name's pixel width plus 3, which puts the
                            // suffix just right of the centred name.
                            HighGraphics.drawString(g, "+" + strengthLevel, x + w / 2 + SimpleUtil.getStringLength(item.getItemBase().getName(), SimpleUtil.SMALL_FONT) / 2 + 3, y + h, 0xfd4f12);
                        }
                        g.setTextBold(false);
                    } else {
                        g.setTextBold(true);
                        HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip1), x + w / 2, y - 40, 1, 0xffffff);
                        g.setTextBold(false);
                    }
                } else {
                    // Hole captions appear only while a shield is placed. A filled hole shows the
                    // item name, an open empty hole shows tip4, a hole without a record shows its
                    // openLimits entry, and a button beyond holeMax shows tip5.
                    if (smithyItems.getByIndex(0) != null) {
                        // Stretches a 15px strip to w + 36 wide. For a 60px button that gives
                        // 96px, centred under the button.
                        ImagesUtil.drawFillImage(g, imgSmithyLine2, x + w / 2 - (w + 36) / 2, y + h + 1, w + 36, 18, 0, 0, 15, 18, 15, 0, 15, 18);
                        g.setFont(SimpleUtil.SSMALL_FONT);
                        if (index <= smithyItems.getByIndex(0).getItemBase().getShieldData().holeMax) {
                            if (isFind) {
                                if (item != null) {
                                    HighGraphics.drawString(g, item.getItemBase().getName(), x + w / 2, y + h + 3, 1, 0xffcc00);
                                } else {
                                    HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip4), x + w / 2, y + h + 3, 1, 0xffcc00);
                                }
                            } else {
                                HighGraphics.drawString(g, openLimits[index - 1], x + w / 2, y + h + 3, 1, 0xffcc00);
                            }
                        } else {
                            HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip5), x + w / 2, y + h + 3, 1, 0xffcc00);
                        }
                        g.setFont(SimpleUtil.SMALL_FONT);
                    }
                }
            }
        });

        // Asks for inlay data up front. The reply surfaces in doing() through inlayGoldEnable and
        // sets cost.
        itemHandler.reqInlayUse();
    }

    /**
     * Returns the index of the first hole that is open and not inlaid, after sorting by index so
     * the lowest such hole wins. Returns -1 when there is no shield, no holes, or no free hole.
     * Example: records with index 3 (open, empty) and index 1 (open, inlaid) sort to 1, 3, so the
     * result is 3.
     */
    private byte getHoleIndex() {
        if (smithyItems.getByIndex(0) != null) {
            sortHoles(smithyItems.getByIndex(0));

            ItemValue shield = smithyItems.getByIndex(0);//一般就是装备盾
            byte length = shield.getItemBase().getShieldData().holeSize;
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    if (shield.getItemBase().getShieldData().holeDatas.get(i).isOpen() && !shield.getItemBase().getShieldData().holeDatas.get(i).isInlay()) {
                        return shield.getItemBase().getShieldData().holeDatas.get(i).index;
                    }
                }
                return -1;//表示没有可用的空洞
            }
            return -1;//表示没有孔
        } else {
            return -1;//表示没有选中装备
        }
    }

    /**
     * Sorts the shield's own holeDatas list in place, ascending by index, with equal indexes
     * comparing as 0.
     */
    private void sortHoles(ItemValue itemValue) {
        // 按孔位置升序排列
        Collections.sort(itemValue.getItemBase().getShieldData().holeDatas, new Comparator<ShieldHoleData>() {
            @Override
            public int compare(ShieldHoleData o1, ShieldHoleData o2) {
                return o1.index < o2.index ? -1 : (o1.index > o2.index ? 1 : 0);
            }
        });
    }

    /**
     * 更新镶嵌过的装备
     */
    private void updateHoleData() {
        // Expects slot 0 to hold a shield. After the list is refetched, the entry matching it by
        // key, item id and equipped state is placed again without animation, so the hole slots
        // show the updated holes. If nothing matches, the slots keep their old contents.
        smithyEquipList.resume();//重新获取装备列表
        // 重新放置装备
        for (int i = 0; i < smithyEquipList.getItemArray().getSize(); i++) {
            ItemValue item = smithyEquipList.getItemArray().getByIndex(i);
            if (item != null) {
                // The equipped state must match too, so an equipped entry and an unequipped entry
                // with the same key and id are kept apart.
                if (smithyItems.getByIndex(0).isEquiped()) {
                    if (item.isEquiped() && item.getKey() == smithyItems.getByIndex(0).getKey() && item.getItemBase().getId() == smithyItems.getByIndex(0).getItemBase().getId()) {
                        addEquipItem(item, false);
                    }
                } else {
                    if (!item.isEquiped() && item.getKey() == smithyItems.getByIndex(0).getKey() && item.getItemBase().getId() == smithyItems.getByIndex(0).getItemBase().getId()) {
                        addEquipItem(item, false);
                    }
                }
            }
        }
    }

    /**
     * Placement started through the base class runs with the fly animation.
     */
    @Override
    protected void addEquipItem(ItemValue item) {
        addEquipItem(item, true);
    }

    /**
     * Puts item in slot 0 and copies each hole's item into the slot numbered by that hole's index.
     * All slots are cleared first when a shield was already placed. fly only animates when the
     * item is a shield.
     */
    protected void addEquipItem(ItemValue item, boolean fly) {
        if (item != null) {
            if (item != null || !item.getItemBase().isShield()) {
                if (smithyItems.getByIndex(0) != null) {
                    for (int i = 0; i < smithyItems.getSize(); i++) {
                        smithyItems.replaceByIndex(i, null);
                    }
                }
                smithyItems.replaceByIndex(0, item);
                // The hole index is used directly as the slot number, so it must fall within the
                // five slots.
                for (int i = 0; i < item.getItemBase().getShieldData().holeSize; i++) {
                    smithyItems.replaceByIndex(item.getItemBase().getShieldData().holeDatas.get(i).index, item.getItemBase().getShieldData().holeDatas.get(i).itemValue);
                }
                equipListAdded(0, item);
            }
            if (fly) {
                if (item.getItemBase().isShield()) {
                    Rectangle r = itemBtns.getRectangle(0);
                    // The fly animation ends at the centre of the shield button.
                    flyDoing.addEndPoint(new Point(r.x + r.w / 2, r.y + r.h / 2));
                    flyDoing.startFly();// 开始执行动作
                    flyItem = item;
                }
            }
            // The hole buttons are shown and the skill text is filled only while slot 0 is
            // occupied.
            if (smithyItems.getByIndex(0) != null) {
                for (int i = 1; i < 5; i++) {
                    itemBtns.setItemVisible(i, true);
                }
                textList.updateStr(item.getItemBase().getShieldData().bindSkillInfo);
            } else {
                for (int i = 1; i < 5; i++) {
                    itemBtns.setItemVisible(i, false);
                }
                textList.updateStr("");
            }
            smithyEquipList.resume();
        }
    }

    @Override
    protected void callback(EventResult eventArgs, Object sender) {
        super.callback(eventArgs, sender);
        // Events are routed by sender: the equip list, the slot buttons, the hole info box or the
        // help button.
        if (sender == smithyEquipList) {
            if (eventArgs.event == 0) {
                selectedItemIndex = eventArgs.value;
                if (smithyEquipList.getItemArray().getByIndex(eventArgs.value) != null) {
                    // With no shield placed, only shields are accepted; any other item shows tip2.
                    if (smithyItems.getByIndex(0) == null) {
                        if (smithyEquipList.getItemArray().getByIndex(eventArgs.value).getItemBase().isShield()) {
                            addEquipItem(smithyEquipList.getItemArray().getByIndex(eventArgs.value));
                        } else {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.smithy_shield_tip2)));
                        }
                    } else {
                        // With a shield placed, picking another shield swaps it. Picking anything
                        // else requests an inlay into the lowest free hole, and the waiting
                        // indicator stays up until doing() sees equipInlayEnable.
                        if (smithyEquipList.getItemArray().getByIndex(eventArgs.value).getItemBase().isShield()) {
                            addEquipItem(smithyEquipList.getItemArray().getByIndex(eventArgs.value));
                        } else {
                            byte getHoleIndex = getHoleIndex();
                            if (getHoleIndex != -1) {
                                itemHandler.reqShieldInlay(smithyItems.getByIndex(0), smithyEquipList.getItemArray().getByIndex(eventArgs.value).getKey(), getHoleIndex);
                                WaitingShow.show();
                            } else {
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.smithy_shield_tip3)));
                            }
                        }
                    }
                }
            }
        } else if (sender == itemBtns) {
            if (eventArgs.event == 0) {
                // Tapping an occupied shield slot clears all five slots, hides the hole buttons
                // and empties the skill text. It also nulls the shared EquipList selection, so
                // initEquipList will not restore it.
                if (eventArgs.value == 0) {
                    if (smithyItems.getByIndex(eventArgs.value) != null) {
                        for (int i = 0; i < smithyItems.getSize(); i++) {
                            smithyItems.replaceByIndex(i, null);
                        }
                        for (int i = 1; i < 5; i++) {
                            itemBtns.setItemVisible(i, false);
                        }
                        textList.updateStr("");
                        for (int i = 0; i < EquipList.getSelItems().length; i++) {
                            EquipList.getSelItems()[i] = null;
                        }
                    }
                } else {
                    // Tapping a filled hole stores it in soleIndex before opening its info box.
                    if (smithyItems.getByIndex(eventArgs.value) != null) {
                        soleIndex = (byte) eventArgs.value;
                        leftItemInfoBox = new GamInfoBox(smithyItems.getByIndex(eventArgs.value));
                        activity.show(new TipActivity(leftItemInfoBox, this));
                    }
                }
            }
        } else if (sender == leftItemInfoBox) {
            // The info box is disposed whatever the answer. Result 101 sends removal option 1 and
            // result 102 sends option 0.
            leftItemInfoBox.destroy();
            leftItemInfoBox = null;
            if (eventArgs.event == 0) {
                switch (eventArgs.value) {
                    case 101:
                        this.reqRemoveEquip((byte) 1);
                        break;
                    case 102:
                        this.reqRemoveEquip((byte) 0);
                        break;
                }
            }
        } else if (sender == btnLayout) {
            if (eventArgs.event == 0) {
                switch (eventArgs.value) {
                    case 0:
                        helpBox = new MessageBox();
                        // The help button opens help content type 6.
                        helpBoxDraw = new HelpBox((byte) 6);
                        helpBox.init(helpBoxDraw);
                        helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
                        activity.show(new TipActivity(helpBox, this));
                        break;
                }
            }
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Releases the text list and the box images loaded in the constructor.
        textList.destroy();
        boxes.destroyBoxImg26();
    }

    @Override
    public void doing() {
        super.doing();
        textList.doing();//装备文字那里
        // Reply flags on itemHandler are cleared here once handled, so each reply is acted on
        // once.
        if (itemHandler.inlayGoldEnable) {//更新镶嵌费用
            itemHandler.inlayGoldEnable = false;
            cost = itemHandler.shieldCost;
        }

        if (itemHandler.equipInlayEnable) {
            itemHandler.equipInlayEnable = false;
            WaitingShow.cancel();
            // For an inlay reply, option 1 plays sfx_203 and any other value plays sfx_204.
            if (itemHandler.equipInlayOption == 1) {
                SoundManager.getInstance().playEffect(R.raw.sfx_203);
            } else {
                SoundManager.getInstance().playEffect(R.raw.sfx_204);
            }
            updateHoleData();
        }

        if (itemHandler.equipRemoveEnable) {
            itemHandler.equipRemoveEnable = false;
            WaitingShow.cancel();
            // The removal reply tests the opposite way: option 0 plays sfx_203.
            if (itemHandler.equipRemoveOption == 0) {
                SoundManager.getInstance().playEffect(R.raw.sfx_203);
            } else {
                SoundManager.getInstance().playEffect(R.raw.sfx_204);
            }
            updateHoleData();
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        drawFlyItem(g);

        // The frame extends 5px beyond the text area on the left and top, and is 30px wider and
        // 10px taller than it.
        boxes.draw(g, (byte) 51, textList.getRect().x - 5, textList.getRect().y - 5, textList.getRect().w + 30, textList.getRect().h + 10);
        textList.draw(g);

        // The fee is drawn at a fixed spot from cost.
        drawGold(g, 304, 86, cost);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, imgBtnSmithyBg1, x + w / 2, y + h / 2, 3);
                // Draws the bottom half of imgBtns2ty when pressed and the top half otherwise.
                HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, isPress ? imgBtns2ty.getHeight() / 2 : 0, imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, 3);
                // Module 9 is drawn when pressed and module 8 otherwise.
                smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, isPress ? 9 : 8, 3);
                break;
        }
    }

    @Override
    protected int getIndexByItemValue(ItemValue item) {// 根据装备类型获取位置
        switch (smithyEquipList.getTypeByItemValue(item)) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return -1;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void initEquipList() {
        super.initEquipList();
        // Restores a shield still held in the shared selection, then rebuilds its hole slots from
        // the refetched list.
        if (EquipList.getSelItems()[0] != null) {
            addEquipItem(EquipList.getSelItems()[0], false);
            updateHoleData();
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        textList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The text list sees the press first, and the base class decides the return value.
        textList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        textList.pointerReleased(x, y);
    }


    /**
     * Sends a removal for hole soleIndex of the placed shield, with the option chosen in the info
     * box. Does nothing when no shield is placed.
     */
    public void reqRemoveEquip(byte option) {// 卸装备
        if (smithyItems.getByIndex(0) != null) {
            itemHandler.reqEquipRemove(smithyItems.getByIndex(0), soleIndex, option);
            WaitingShow.show();
        }
    }

}
