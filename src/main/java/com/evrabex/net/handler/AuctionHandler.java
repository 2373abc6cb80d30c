/*
 * Drives the auction screens. Each req method writes its arguments into a typed packet, sends it
 * and shows the waiting indicator, and every reply parser cancels that indicator. List replies are
 * handed to listControl to fill its item list. Single-item, add, bid and cancel replies decode a
 * result text, show it to the player and raise the matching Enable flag for polling code. Nothing
 * here resets those flags.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.auction.AuctionItem;
import com.evrabex.data.auction.SearchVo;
import com.evrabex.game.user.auction.control.AuctionControl;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

public class AuctionHandler extends Handler
{
	public static final byte MY_AUCTION = 0;
	public static final byte MY_BID = 1;

	public boolean auctionListEnable;
	public byte auctionListOption;
	public String auctionListError;
	public boolean auctionItemEnable;
	public byte auctionItemOption;
	public String auctionItemError;
	public boolean addAuctionItemEnable;
	public byte addAuctionItemOption;
	public String addAuctionItemError;
	public boolean apriceItemEnable;
	public byte apriceItemOption;
	public String apriceItemError;
	public boolean cancelBidEnable;
	public byte cancelBidOption;
	public String cancelBidError;
	public boolean myAuctionListEnable;
	public byte myAuctionListOption;
	public String myAuctionListError;

	public byte auctionType;

	/**
	 * Must be assigned before any list or my-list reply arrives, because both of those parsers
	 * call it directly.
	 */
	public AuctionControl listControl;

	public AuctionHandler(int typesecId)
	{
		super(typesecId);
	}

	@Override
	public void parse(Packet res)
	{
		// Unlisted types are ignored and leave the waiting indicator showing.
		switch (res.getType() & 0xFF)
		{
		case 2:
			resAuctionList(res);
			break;
		case 4:
			resAddAuctionItem(res);
			break;
		case 6:
			resMyAuctionList(res);
			break;
		case 8:
			resAuctionItem(res);
			break;
		case 16:
			resApriceItem(res);
			break;
		case 18:
			resCancelBid(res);
			break;
		}
	}

	// 读取相应拍卖列表数据
	private void resAuctionList(Packet res)
	{
		auctionListOption = res.getOption();
		// Mode 1 separates this list from the one resMyAuctionList loads with mode 2; the control
		// reads the list entries from the packet itself.
		listControl.updateItemList(res, 1);
		WaitingShow.cancel();
		auctionListEnable = true;
	}

	// 读取相应‘我的拍卖／竞拍’数据
	private void resMyAuctionList(Packet res)
	{
		myAuctionListOption = res.getOption();
		listControl.updateItemList(res, 2);
		myAuctionListEnable = true;
		WaitingShow.cancel();
	}

	// 读取拍卖物品信息
	private void resAuctionItem(Packet res)
	{
		auctionItemOption = res.getOption();
		// The decoded text is shown to the player whatever the option, and it is also kept in
		// auctionItemError for callers.
		auctionItemError = res.decodeString();
		auctionItemEnable = true;
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(auctionItemError));
		Debug.i("AuctionHandler.resAuctionItem. auctionItemError=" + auctionItemError);
	}

	// 读取添加拍卖物品信息
	private void resAddAuctionItem(Packet res)
	{
		addAuctionItemOption = res.getOption();
		// The result text is shown whether the add succeeded or not; addAuctionItemOption is the
		// only field that tells the outcomes apart.
		addAuctionItemError = res.decodeString();
		addAuctionItemEnable = true;
		MessageManager.getInstance().addMessageItem(new MessageItem(addAuctionItemError));
		WaitingShow.cancel();
	}

	// 读取竞拍物品信息
	private void resApriceItem(Packet res)
	{
		apriceItemOption = res.getOption();
		apriceItemError = res.decodeString();
		apriceItemEnable = true;
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(apriceItemError));
		Debug.i("AuctionHandler.resApriceItem. apriceItemError=" + apriceItemError);
	}

	// 取消拍卖物品返回
	private void resCancelBid(Packet res)
	{
		cancelBidOption = res.getOption();
		cancelBidError = res.decodeString();
		cancelBidEnable = true;
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(cancelBidError));
	}

	// 请求拍卖列表
	public void reqAuctionList(SearchVo search, int page)
	{
		// Field order and types must match the server's layout, with the page written between the
		// subtype and the sort type.
		Packet req = new Packet(1);
		req.enter(search.itemType);//类型
		req.enter(search.itemSubType);// 物品子类型
		req.enter(page);// 页码
		req.enter(search.sortType);// 排序类型
		req.enter(search.sortMode);// 排序方式
		req.enter(search.keyWord);// 关键字
		send(req);
		WaitingShow.show();
	}

	// 请求拍卖中的物品信息
	public void reqAuctionItem(int auctionID)
	{
		Packet req = new Packet(7);
		req.enter(auctionID);
		send(req);
		WaitingShow.show();
		Debug.i("AuctionHandler.reqAuctionItem. auctionID=" + auctionID);
	}

	// 添加物品到拍卖列表
	public void reqAddAuctionItem(AuctionItem item)
	{
		Packet req = new Packet(3);
		req.enter(item.itemIndex);// 物品序号
		req.enter(item.count);// 数量
		// A fixed zero byte sits between the count and the two prices in the request layout.
		req.enter((byte) 0);
		req.enter(item.aucPrice);
		req.enter(item.aPrice);
		req.enter(item.aucrionTime);// 拍卖时间
		send(req);
		WaitingShow.show();
	}

	// 购买／竞拍该物品
	public void reqApriceItem(int auctionID)
	{
		Packet req = new Packet(9);
		req.enter(auctionID);
		send(req);
		WaitingShow.show();
		Debug.i("AuctionHandler.reqApriceItem. auctionID=" + auctionID);
	}

	// 取消拍卖／竞拍
	public void reqCancelBid(int auctionID)
	{
		Packet req = new Packet(17);
		req.enter(auctionID);
		send(req);
		WaitingShow.show();
	}

	// 请求我的拍卖列表
	public void reqMyAuctionList(int page, byte option)
	{
		Packet req = new Packet(5);
		// The list kind travels in the option byte, and only the page number goes in the body.
		req.setOption(option);
		req.enter(page);
		send(req);
		Debug.i("AuctionHandler.reqMyAuctionList.page=" + page);
		WaitingShow.show();
	}
}
