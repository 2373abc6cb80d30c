/*
 * Serves as the shared base for the trading tab controls. Its constructor registers the control as
 * the AuctionHandler's listControl, so a newly created tab control takes over that slot. doing
 * polls two handler flags and asks for a fresh list when either is set. Several hooks are empty
 * here and left for subclasses to fill in (showItemBox, reqItemList, resume, drawing and events).
 * auctionList is never created in this class and must be assigned before doing, draw, pointer
 * handling or destroy is called.
 */
package com.evrabex.game.user.auction.control;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.auction.AuctionItemList;
import com.evrabex.data.auction.SearchVo;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.AuctionHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AuctionControl extends Control implements IAbsoluteLayoutItem, IEventCallback, IListDrawLine {

	protected ButtonLayout btnLayout;
	protected ButtonLayout auctionBtn;
	protected AuctionHandler auctionHandler;
	protected AuctionItemList itemList;
	protected AuctionView auctionView;
	protected AuctionList auctionList;
	protected int selectIndex;
	protected Image imgItemSelectBg;
	public SearchVo sv;
	protected AuctionItemBox itemBox;
	protected Boxes boxes;
	protected MessageBox mb;

	public AuctionControl(AuctionView AuctionView) {
		this.auctionView = AuctionView;
		auctionHandler = ConnPool.getAuctionHandler();
		// Later controls overwrite this field, so only the most recent control receives handler
		// callbacks.
		auctionHandler.listControl = this;

		auctionBtn = new ButtonLayout(null, null);
		auctionBtn.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		imgItemSelectBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		itemList = new AuctionItemList();
		boxes = new Boxes();
	}

	/**
	 * Scores below 10 go up by exactly 1 and larger ones by 10%, truncated: 5 gives 6, 15 gives 16
	 * (16.5 cut), and 20 gives 22.
	 */
	public int calcPrice(int score) {
		return (int) (score * 0.1 < 1 ? score + 1 : score * 1.1);
	}

	@Override
	public void destroy() {
		super.destroy();
		imgItemSelectBg.recycle();
		imgItemSelectBg = null;
		auctionList.destroy();
	}

	public void showItemBox(int index) {}

	@Override
	public void doing() {
		// Each flag is cleared before the request so every set flag triggers one refresh; a
		// selectIndex of -1 marks that no row is selected.
		if (auctionHandler.auctionItemEnable) {
			auctionHandler.auctionItemEnable = false;
			selectIndex = -1;
			reqItemList();
		}
		if (auctionHandler.apriceItemEnable) {
			auctionHandler.apriceItemEnable = false;
			selectIndex = -1;
			reqItemList();
		}
		auctionList.doing();
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		auctionList.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int sn, int x, int y, int w, int h, boolean selectDown) {}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean select) {}

	@Override
	public void eventCallback(EventResult event, Object sender) {}

	public void init() {
		// Replaces any earlier search settings; sortByType needs sv to have been set here first.
		sv = new SearchVo();
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		auctionList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		auctionList.pointerPressed(x, y);
		// The input is forwarded to both children, but the return value comes only from the base
		// Control.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		auctionList.pointerReleased(x, y);
	}

	public void reqItemList() {}

	public void resume() {}

	/**
	 * Type 0 resets the mode to -1. Any other type flips the mode, with 1 becoming 0 and anything
	 * else becoming 1, so from -1 successive calls give 1, then 0, then 1.
	 */
	public void sortByType(byte sortType) {
		sv.sortType = sortType;
		if (sortType == 0) {
			sv.sortMode = -1;
		} else {
			sv.sortMode = (byte) (sv.sortMode == 1 ? 0 : 1);
		}
		reqItemList();
	}

	public void updateItemList(Packet packet, int len) {
		// The packet and its length are passed unchanged to the list, which does the parsing.
		auctionList.updateList(packet, len);
	}
}
