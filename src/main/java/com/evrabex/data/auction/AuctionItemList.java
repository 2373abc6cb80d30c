/*
 * Holds one page of auction entries and decodes page responses into it. updateList acts only when
 * the packet option is 0. It then clears the list and reads total pages, page setup, current page
 * and a byte entry count. It decodes that many entries in the layout chosen by type.
 */
package com.evrabex.data.auction;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;
import com.evrabex.tool.Page;

import java.util.ArrayList;

public class AuctionItemList {
	public static final int TYPE_AUCTION = 1;
	public static final int TYPE_BID = 2;
	public static final int PAGE_SIZE = 10;

	public byte currentCount;
	public int totalPages;
	public ArrayList<AuctionItem> list = new ArrayList<AuctionItem>();
	public Page page = new Page(0, PAGE_SIZE);

	public void updateList(Packet packet, int type) {
		if (packet.getOption() == 0) {
			list.clear();
			totalPages = packet.decodeInt();
			page.init(packet.decodeInt());
			page.setCurrentPage(packet.decodeInt());
			currentCount = packet.decodeByte();
			Debug.i("AuctionItemList.currentCount=" + currentCount + "  type=" + type);
			for (int i = 0; i < currentCount; i++) {
				if (type == TYPE_BID) {
					AuctionItem item = new AuctionItem();
					item.initBidRecord(packet);
					list.add(item);
				} else if (type == TYPE_AUCTION) {
					list.add(new AuctionItem(packet));
				}
			}
		}
	}
}
