/*
 * Drives the acquisition of rename items. Construction immediately opens a SmithyBuyItem purchase
 * box for the shortfall between the needed and owned counts, shown through a TipActivity on the
 * given activity. Answers from the purchase box, an optional number-input box and a message box
 * all return to eventCallback. That callback either restarts the purchase or reports the chosen
 * count to the outer callback as EventResult(0, count) with this object as data. iv holds either
 * the bag entry or the handler's rename item, depending on which path ran last.
 */
package com.evrabex.game.user.item;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.pet.PetEquipNumInputBox;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;

public class HeroRenameCard implements IEventCallback {


    private SmithyBuyItem buyBox;
    private Activity act;
    private MessageBox mb;
    /**
     * needCount is the number a rename costs; count is the last number reported to the outer
     * callback.
     */
    private int needCount, count;
    private IEventCallback eventCallback;
    private ItemValue iv;
    private PetEquipNumInputBox inputBox;
    public byte Equipflag;
    private int oldInputValue;
    private RoleHandler roleHandler;

    /**
     * buyItem runs before the constructor returns, so the purchase box is already showing when the
     * caller receives this object.
     */
    public HeroRenameCard(Activity act, int needCount, IEventCallback eventCallback) {
        this.act = act;
        this.eventCallback = eventCallback;
        this.needCount = needCount;
        this.oldInputValue = 0;
        roleHandler = ConnPool.getRoleHandler();
        iv = roleHandler.renameItem;
        buyItem();
    }

    private void destroy() {

    }

    public void init() {

    }

    protected void buyItem() {
        StoreItemVo siv = new StoreItemVo(iv);
        // The store entry gets a single price row: slot 0 is set to 0 and slot 1 to the item's buy
        // price.
        siv.prices = new int[1][2];
        siv.prices[0][0] = 0;
        siv.prices[0][1] = iv.getBuyPrice();
        buyBox = new SmithyBuyItem(siv, this);
        ItemValue itemValue = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
            @Override
            public boolean checkItemValue(ItemValue iv) {
                return iv.getItemBase().getPtype() == roleHandler.renameItem.getItemBase().getPtype()
                        && iv.getItemBase().getSubtype() == roleHandler.renameItem.getItemBase().getSubtype();
            }
        });
        // Example: needing 3 with 1 owned sets the purchase count to 2; with no matching bag item
        // it is all 3.
        buyBox.setCount(needCount - (itemValue == null ? 0 : itemValue.getCount()));
        act.show(new TipActivity(buyBox, this));
    }

    public void buyItemSuc() {

    }

    public void doing() {

    }

    @Override
    public void eventCallback(EventResult result, Object data) {
        // A non-zero event from the purchase box ends the flow only once no purchase is in
        // progress; from any other source it ends the flow at once.
        if (result.event == 0) {
            if (data == mb) {
                // Value 3 reopens the purchase box; value 4 reports the current count to the outer
                // callback.
                if (result.value == 3) {
                    mb.destroy();
                    mb = null;
                    buyItem();
                } else if (result.value == 4) {
                    mb.destroy();
                    mb = null;
                    eventCallback.eventCallback(new EventResult(0, count), this);
                    destroy();
                }
            } else if (data == inputBox) {
                // The typed value is kept so that a later input box starts from it instead of from
                // needCount.
                setOldInputCount(inputBox.getOldInputValue());
                inputBox.destroy();
                inputBox = null;
                // Asking for more than the bag entry holds, such as 3 with 2 owned, switches iv
                // back to the handler's rename item and reopens the purchase.
                if (result.value > iv.getCount()) {
                    iv = roleHandler.renameItem;
                    buyItem();
                } else {
                    count = result.value;
                    eventCallback.eventCallback(new EventResult(0, count), this);
                    destroy();
                }
            }

        } else if (data == buyBox) {
            if (!buyBox.isBuying()) {
                destroy();
            }
        } else {
            destroy();
        }
    }

    public boolean checkItemValue(ItemValue iv) {
        return iv.getItemBase().getPtype() == roleHandler.renameItem.getItemBase().getPtype() &&
                iv.getItemBase().getSubtype() == roleHandler.renameItem.getItemBase().getSubtype();
    }

    public int getBuyCount() {
        return buyBox.getCount();
    }

    public int getOldInputCount() {
        return oldInputValue;
    }

    public void setOldInputCount(int oldInputValue) {
        this.oldInputValue = oldInputValue;
    }

    public void showInputBox() {
        iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
            @Override
            public boolean checkItemValue(ItemValue iv) {
                return iv.getItemBase().getPtype() == roleHandler.renameItem.getItemBase().getPtype() &&
                        iv.getItemBase().getSubtype() == roleHandler.renameItem.getItemBase().getSubtype();
            }
        });
        // The input box is offered only when at least one is held. It starts at the last input if
        // that is positive, else at needCount, and is told the owned count.
        if (iv != null && iv.getCount() > 0) {
            inputBox = new PetEquipNumInputBox(getOldInputCount() > 0 ? getOldInputCount() : needCount, needCount, Strings.getString(R.string.smithy_use_count));
            inputBox.setRemainValue(iv.getCount());
            // The answer comes back to this object, which reports the count to the outer callback.
            act.show(new TipActivity(inputBox, this));
        } else {
            // With none held, iv goes back to the handler's rename item so the purchase box
            // describes that item.
            iv = roleHandler.renameItem;
            buyItem();
        }
    }

}
