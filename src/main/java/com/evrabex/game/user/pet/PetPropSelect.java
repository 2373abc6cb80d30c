/*
 * Shows a popup box holding a PetPropList and turns the player's choice into a selection or an
 * item operation. Tapping a cell opens an MInfoBox for that item in a TipActivity; confirming it
 * then either reports the item to the listener and closes (FLAG_EVOLVE), highlights it and enables
 * the confirm button (FLAG_INFO), or starts a UseItemOperate, depending on the two flags. The
 * confirm and close buttons act only in FLAG_INFO prop mode, where confirming sends event 3 and
 * closes. doing polls the item handler's PetItemUseup flag and refreshes the list when it is
 * raised. Callers read the result through getSelectItem, getSelectKey and getSelectCount.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.game.user.item.operate.UnloadItemOperate;
import com.evrabex.game.user.item.operate.UseItemOperate;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetPropSelect extends PopBox implements IAbsoluteLayoutItem, IEventCallback {

    public static final byte FLAG_INFO   = 0;

    public static final byte FLAG_SELECT = 1;

    public static final byte FLAG_EQUIP  = 2;

    public static final byte FLAG_EVOLVE = 3;
    
    public static final byte FLAG_FOOD = 0;
    
    public static final byte FLAG_SKILL = 1;

    private byte             currFlag;

    private byte             currPropTypeFlag;

    private Activity         currentActivity;

    private MInfoBox         mInfoBox;

    private PetPropList      proList;

    private ButtonLayout     btnLayout;

    private ItemOperate      itemOperate;

    private ItemValue        itemValue;

    private Image            imgBtnBg1;

    private Image            imgBtnClose;

    private Image            imgBtnBgCopy;

    private int              selectCount;

    /**
     * Key of the last tapped item, -1 until a cell with an item is tapped.
     */
    private short            selectKey = -1;      // 用于进化 选择道具传输内容

    private PetEvelovePo     evlove;

    /**
     * Whether the confirm button is enabled: true when a first item was preselected or an item was
     * confirmed in FLAG_INFO mode.
     */
    private boolean          canClick;

    private ItemHandler      itemHandler;

    public PetPropSelect(IEventCallback eListener, byte flag, byte pPorpTypeFlag, Activity activity, PetEvelovePo evlove) {

        if (evlove != null) {
            this.evlove = evlove;
        }

        currentActivity = activity;

        currFlag = flag;

        currPropTypeFlag = pPorpTypeFlag;

        // init

        rectX = 85;
        rectY = 92;
        rectW = 320;
        rectH = 300;

        imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
        imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);

        setBoxRectangle(rectX, rectY, rectW, rectH);
        setIEventCallback(eListener);

        // In FLAG_INFO mode the list is 190 high, ending at y 322, above the confirm button placed
        // at y 337; other modes use 245.
        if (currPropTypeFlag == FLAG_INFO) {
            proList = new PetPropList(82, 132, 285, 190, currFlag, currPropTypeFlag, null);
        } else {
            if (evlove != null) {
                proList = new PetPropList(82, 132, 285, 245, currFlag, currPropTypeFlag, evlove);
            } else {
                proList = new PetPropList(82, 132, 285, 245, currFlag, currPropTypeFlag, null);
            }
        }
        proList.setIEventCallback(this);
        // Preselecting entry 0 lets the confirm button work without a tap; with no items it stays
        // disabled and no cell is highlighted.
        if (proList.hasProps()) {
            canClick = true;
            proList.setSelectIndex(0);
            itemValue = proList.getItemValue(0);
        } else {
            canClick = false;
            proList.setSelectIndex(-1);
        }
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();

        itemHandler = ConnPool.getItemHandler();
        // Cleared here so a flag left raised from earlier does not trigger a refresh on the first
        // doing.
        itemHandler.PetItemUseup = false;

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Button 0 is centred near the bottom: x = 85 + 160 - 36 = 209, y = 92 + 300 - 55 = 337.
        // Button 1 sits in the top-right corner at x = 85 + 320 - 45 = 360, y = 92.
        btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45);// 0
        btnLayout.addItem(rectX + rectW - 45, rectY, 45, 40);// 1

    }

    private void cleanItemBox() {
        if (mInfoBox != null) {
            mInfoBox.destroy();
            mInfoBox = null;
        }
    }

    /**
     * Builds a tag of type, hero id, key and bracketed name: type 1, id 7, key 12 and name Bone
     * give <PROPS=1|7|12|[Bone]>.
     */
    public static String getMultStr(byte type, short key, String name) {
        return "<PROPS=" + type + "|" + HeroData.getInstance().id + "|" + key + "|" + "[" + name + "]"
               + ">";
    }

    /**
     * Values 51 and 52 start a UseItemOperate and 53 an UnloadItemOperate; any other value does
     * nothing and leaves the info box open. The operation is kept in itemOperate so draw and
     * pointer input reach it until it calls back.
     */
    private void itemBoxOperate(int flag, ItemValue iv, Activity activity) {
        Debug.i("RoleBags flag=" + flag + " iv=" + iv.getItemBase().getName());
        switch (flag) {
            case 51:
                itemOperate = new UseItemOperate(iv, this, activity);
                itemOperate.operate(flag);
                cleanItemBox();
                break;
            case 52:
                itemOperate = new UseItemOperate(iv, this, activity);
                itemOperate.operate(flag);
                cleanItemBox();
                break;
            case 53:
                itemOperate = new UnloadItemOperate(iv, this);
                itemOperate.operate(flag);
                cleanItemBox();
                break;
        }
    }

    @Override
    public void destroy() {
        // imgBtnBgCopy has its own check because drawLayoutItem creates it only once the confirm
        // button has been drawn while disabled.
        super.destroy();
        if (imgBtnBg1 != null) {
            imgBtnBg1.recycle();
            imgBtnBg1 = null;
            imgBtnClose.recycle();
            imgBtnClose = null;
        }
        if (imgBtnBgCopy != null) {
            imgBtnBgCopy.recycle();
            imgBtnBgCopy = null;
        }
        if (itemOperate != null) {
            itemOperate.clean();
            itemOperate = null;
        }

        cleanItemBox();

        proList.destroy();

        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
    }

    @Override
    public void doing() {

        // The flag is cleared before refreshing so each raise causes exactly one updateItems call.
        if (itemHandler.PetItemUseup) {
            itemHandler.PetItemUseup = false;
            updatePetProp();
        }

        proList.doing();
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        // Draws the outer frame, then an inner panel inset by 4 pixels at the sides and 35 from
        // the top; the list, any running operation and the buttons are drawn over it in that
        // order.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 4, rectY + 35, rectW - 8, rectH - 44);
        if (currPropTypeFlag == FLAG_INFO) {
            HighGraphics.drawString(g, Strings.getString(R.string.pet_SelectFood), rectX + rectW / 2, rectY + 20
                                                                                                      - SimpleUtil.SSMALL_FONT_HEIGHT / 2, 3, 0xf2f8);
        } else if (currPropTypeFlag == FLAG_EVOLVE) {
            HighGraphics.drawString(g, Strings.getString(R.string.pet_SelectProp), rectX + rectW / 2, rectY + 20
                                                                                                      - SimpleUtil.SSMALL_FONT_HEIGHT / 2, 3, 0xf2f8);
        }

        proList.draw(g);

        if (itemOperate != null) {
            itemOperate.draw(g);
        }

        btnLayout.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
        // No buttons are drawn in FLAG_EVOLVE mode, where choosing in the info box closes the
        // popup.
        if (currPropTypeFlag != FLAG_EVOLVE) {
            switch (index) {
                case 0:
                    // The disabled look uses a separate copy of the button image, made once and
                    // kept until destroy.
                    if (!canClick && imgBtnBgCopy == null) {
                        imgBtnBgCopy = imgBtnBg1.getCopy();
                    }
                    // The button image has two stacked halves; the lower half is shown while
                    // pressed.
                    HighGraphics.drawImage(g, !canClick ? imgBtnBgCopy : imgBtnBg1, x + w / 2, y
                                                                                                      + h / 2, 0, pressed ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2,
                                           3);
                    if (!canClick) {
                        HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), x + w / 2, h / 2 + y
                                                                                                        - 10, 1, -1);
                    } else {
                        UIUtil.drawTraceString(g, Strings.getString(R.string.btn_sure), 0, x + w / 2, h
                                                                                                      / 2 + y - 10, 0xffffff, 0x644529, 1);
                    }
                    break;
                case 1:
                    HighGraphics.drawImage(g, imgBtnClose, x + w - 2, y + 2, pressed ? 45 : 10, 11, 35, 32,
                                           24);
                    break;
            }
        }
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj == proList) {
            if (result.event == 0) {
                if (proList.hasProps()) {
                    if (proList.getItemValue(result.value) == null) {
                        return;
                    }
                    // Recorded before the info box is shown, so it keeps the tapped key even if
                    // the box is dismissed.
                    selectKey = proList.getItemValue(result.value).getKey();
                    // 弹出道具提示框，确认则回调 选择道具
                    if (mInfoBox != null) {
                        mInfoBox.destroy();
                        mInfoBox = null;
                    }
                    mInfoBox = new MInfoBox(proList.getItemValue(result.value), Strings.getString(R.string.btn_sure));
                    mInfoBox.setLocation(400);
                    mInfoBox.init((byte) 51);
                    activity.show(new TipActivity(mInfoBox, this));
                }
            }
        } else if (obj == mInfoBox) {
            if (result.event == 0) {
                // Only this confirm path sets the count, always to 1.
                selectCount = 1;
                if (currPropTypeFlag == FLAG_EVOLVE) {
                    itemValue = mInfoBox.getItemValue();// 选中进化道具
                    if (eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0), this);
                    }
                    closeBox();
                } else if (currPropTypeFlag == FLAG_INFO) {
                    itemValue = mInfoBox.getItemValue();
                    // Looks the index up by key so the highlight lands on the confirmed item's
                    // cell.
                    proList.setSelectIndex(proList.getIndexBykey(itemValue.getKey()));// 选择项高亮
                    canClick = true;// 选中清单后确定按钮可操作
                    cleanItemBox();
                } else if (currFlag == FLAG_INFO) {
                    if (result.value == 51) {
                        itemValue = mInfoBox.getItemValue();
                        itemBoxOperate(result.value, itemValue, currentActivity);
                        if (eventCallback != null) {
                            eventCallback.eventCallback(new EventResult(0), this);
                        }
                    }
                } else if (currFlag == FLAG_SELECT) {
                    if (result.value == 51) {
                        itemValue = mInfoBox.getItemValue();
                        itemBoxOperate(result.value, itemValue, currentActivity);
                    }
                }
            }
        } else if (obj == btnLayout) {
            // Button presses do nothing outside FLAG_INFO prop mode.
            if (currPropTypeFlag == FLAG_INFO) {
                if (result.event == 0) {
                    switch (result.value) {
                        case 0:
                            // Confirm sends event 3 and closes only after an item is chosen;
                            // otherwise it shows the select-food prompt as a message.
                            if (canClick) {
                                if (eventCallback != null) {
                                    eventCallback.eventCallback(new EventResult(3), this);
                                }
                                closeBox();
                            } else {
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_SelectFood)));
                            }
                            break;
                        case 1:
                            closeBox();
                            break;
                    }
                }
            }
        } else if (obj == itemOperate) {
            // Any callback from the running operation ends it and releases it.
            itemOperate.clean();
            itemOperate = null;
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

    @Override
    public void pointerDragged(int x, int y) {
        if (itemOperate != null) {
            itemOperate.pointerDragged(x, y);
        }
        btnLayout.pointerDragged(x, y);
        proList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Input goes to the running operation first, then the buttons, then the list.
        if (itemOperate != null) {
            itemOperate.pointerPressed(x, y);
        }
        btnLayout.pointerPressed(x, y);
        proList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Unlike the other two pointer methods, release calls the base class before the children.
        super.pointerReleased(x, y);
        if (itemOperate != null) {
            itemOperate.pointerReleased(x, y);
        }
        btnLayout.pointerReleased(x, y);
        proList.pointerReleased(x, y);
    }

    /**
     * Public entry to refresh the list, also run by doing when the item handler raises
     * PetItemUseup.
     */
    public void updatePetProp() {
        proList.updateItems();
    }

}
