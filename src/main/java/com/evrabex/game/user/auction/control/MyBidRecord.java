/*
 * Lists the player's own bid records and lets the player raise a bid or buy out an item.
 * showItemBox records the row and opens an item box. Choosing bid or buyout opens a confirming
 * MessageBox, and confirming it sends the request through auctionHandler and clears selectIndex.
 * Unlike BuyControl, eventCallback here does not call the base class and ignores negative values.
 */
package com.evrabex.game.user.auction.control;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

public class MyBidRecord extends AuctionControl {

	public MyBidRecord(AuctionView view) {
		super(view);
		auctionBtn.addItem(39, 93, 221, 29);
		auctionBtn.addItem(260, 93, 62, 29);
		auctionBtn.addItem(322, 93, 81, 29);
		auctionBtn.addItem(403, 93, 139, 29);
		auctionBtn.addItem(542, 93, 200, 29);

		// The list starts at y 90 and is 330 tall, because this screen has no tab row or search
		// bar.
		auctionList = new AuctionList(new Rectangle(37, 90, 725, 330), auctionBtn, true);
		auctionList.setItemList(itemList);
		auctionList.setAuctionControl(this);
		// 请求竞拍列表数据
		reqItemList();
	}
	
    private void reqApriceItem(){
        auctionHandler.reqApriceItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
    }

    private void reqAuctionItem(){
        auctionHandler.reqAuctionItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
    }

	@Override
	public void eventCallback(EventResult er, Object obj) {
		if (er.event == 0) {
			// Events with a negative value are dropped entirely.
			if (er.value > -1) {
				if (obj == itemBox) {
					if (er.value == 1) {
						// 竞拍递增
						if (itemList.list.get(selectIndex).highestPrice == 0) {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.auction_highest_price)));
						} else {
                            String s = String.format(Strings.getString(R.string.auction_bid_query), "/m", Integer.valueOf(calcPrice(itemList.list.get(selectIndex).aucPrice)));
                            mb = new MessageBox();
                            mb.init(s, 63231, (byte) 1, (byte)-2);
                            itemBox.getActivity().show(new TipActivity(mb, this));
						}
					}else if(er.value == 2){
                        //一口价
                        String s = String.format(Strings.getString(R.string.auction_buy_query), Integer.valueOf(itemList.list.get(selectIndex).aPrice));
                        mb = new MessageBox();
                        mb.init(s, 63231, (byte) 3, (byte)-2);
                        itemBox.getActivity().show(new TipActivity(mb, this));
                    }
				} else if (obj == mb) {
                    if (er.value == 1) {
                        reqAuctionItem();
                    }else if(er.value == 3){
                        reqApriceItem();
                    }
                    // Both popups are destroyed whatever the MessageBox returned, including the
                    // non-confirming values.
                    if (itemBox != null) {
                        itemBox.destroy();
                        itemBox = null;
                    }
                    mb.destroy();
                    mb = null;
				}
			}
		}
	}

	@Override
	public void reqItemList() {
		// Fetches the current page of the player's own list, with type flag 1.
		auctionHandler.reqMyAuctionList(itemList.page.getCurrentPage(), (byte)1);
	}

	@Override
	public void showItemBox(int index) {
		selectIndex = index;
		itemBox = new AuctionItemBox(itemList.list.get(selectIndex).item);
		// As in BuyControl, the buyout option appears only when aPrice is above 0.
		if (itemList.list.get(selectIndex).aPrice > 0) {
			itemBox.init((byte) 1, (byte) 2);
		} else {
			itemBox.init((byte) 1);
		}
		auctionView.show(new TipActivity(itemBox, this));
	}
}
