/*
 * Purchase box that replaces the base's confirmation handling. On event 0 from the confirmation, a
 * negative buy id shows a failure message. Otherwise the handler flag is cleared, a buy request is
 * sent, and the waiting indicator is shown. The box closes in both cases. Any other event from the
 * confirmation restores the quantity input. doing is empty, so the base per-frame work does not
 * run here.
 */
package com.evrabex.game.user.smithy.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

/**
 * 强化的购买。
 * @see BuyItemBox
 */
public class SmithyBuyItem extends BuyItemBox {

	public SmithyBuyItem(StoreItemVo sv, IEventCallback eventCallback) {
		super(sv, eventCallback);
	}

	public void doing() {
	}

	public void eventCallback(EventResult er, Object data) {
		if (data == mb) {
			if (er.event == 0) {
				mb = null;
				if (iv.getBuyId() < 0) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.user_buy_failure)));
				} else {
					// The flag is lowered before the request so that SelectBox.doing reacts only
					// when it is raised again.
					ConnPool.getItemHandler().buyItemEnable = false;
					ConnPool.getItemHandler().reqBuyItem(iv.ID, (byte) count, (byte) 0);
					WaitingShow.show();
				}
				closeBox();
			} else {
				addInput();
				mb.destroy();
				mb = null;
			}
		} else {
			super.eventCallback(er, data);
		}
	}
}
