/*
 * Carries out a dress (52) or undress (53) of one bag item on a pet for PetEquip's info box.
 * operate stores the action, refuses items whose level is above the pet's quality, and asks for
 * confirmation through a MessageBox when an unbound item of type 11 is used. Otherwise, or once
 * confirmed, reqUseItem sends the request through the pet handler. The caller learns the outcome
 * through its callback: event 0 after a request, event 1 after a refusal or cancel.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

public class PetEquipItemOperate extends ItemOperate implements IEventCallback {
    /**
     * Action code from operate; reqUseItem sends nothing for other values.
     */
    private int type;
    private PetInfoPo pet;

    public PetEquipItemOperate(ItemValue value, IEventCallback callback, Activity activity, PetInfoPo currentPet) {
        super(value, callback, activity);
        pet = currentPet;
    }

    @Override
    public void eventCallback(EventResult eventResult, Object sender) {
        // Event 0 from the confirm box sends the request; event 1 reports a cancel to the caller.
        if (sender == mb) {
            if (eventResult.event == 0) {
                reqUseItem();
                mb.destroy();
                focus = false;
                mb = null;
            } else if (eventResult.event == 1) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(1), this);
                }
            }
        }
    }

    private void reqUseItem() {
        Debug.i("ItemInfoBox.使用了物品" + item.getItemBase().getName());
        Debug.i("ItemInfoBox.iv.key=" + item.getKey());
        switch (type) {
            case 52:
                // Dress sends the item base key, while undress looks up the key under which the
                // item is worn.
                ConnPool.getPetHandler().reqPetEquip(pet.petId, item.getItemBase().getKey());
                break;
            case 53:
                ConnPool.getPetHandler().reqPetUnloadEquip(pet.petId, EquipedItems.getInstance().getEquipKey(item));
                break;
            default:
                break;
        }
        focus = false;
        if (eventCallback != null) {
            eventCallback.eventCallback(new EventResult(0), this);
        }
    }

    @Override
    public void operate(int flag) {
        type = flag;
        MessageItem msg;
        // A level 5 item on a quality 4 pet is refused and the caller gets event 1.
        if (pet.quality < item.getItemBase().getLevel()) {
            msg = new MessageItem(Strings.format(R.string.pet_not_enough_level, (int) item.getItemBase().getLevel() + ""));
            MessageManager.getInstance().addMessageItem(msg);
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        } else {
            // Confirmation is asked only for an unbound item of type 11; the answer continues in
            // eventCallback.
            if (!item.getItemBase().isBind() && item.getItemBase().getPtype() == 11) {
                mb = new MessageBox();
                mb.init(Strings.getString(R.string.bag_query_bind), (byte) 1, 63231);
                activity.show(new TipActivity(mb, this));
            } else {
                reqUseItem();
            }
        }
    }
}
