/*
 * Shows the props offered at one level in a scrolling grid and loads them page by page from the
 * shared SociatyHandler. Each request clears the handler's ready flag and shows a waiting
 * indicator. doing() polls that flag on every tick, and when a reply arrives it resizes the grid
 * from sPropDatas. When the user picks a cell, the class records the index and passes an event 0
 * up to its own callback, and getSelectPropData then returns that row.
 */
package com.evrabex.game.sociaty.mainview.shop;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SPropData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SShopRList extends Control implements IGridDraw, IEventCallback, IListDownloadMore {

	/**
	 * Index of the last cell reported as selected, or -1 until the first selection.
	 * getSelectPropData is only valid once this has been set.
	 */
	private int pressIndex = -1;
	private byte currLevel;

	private Image shop_item_selected;
	private Image as_bg;
	private Image s_text20;
	private Image s_bg9;

	private ScrollGrid scrollGrid;

	private SociatyHandler sociatyHandler;

	public SShopRList(byte leve) {
		this.currLevel = leve;

		shop_item_selected = ImagesUtil.createImage(R.drawable.shop_item_selected);
		as_bg = ImagesUtil.createImage(R.drawable.as_bg);
		s_text20 = ImagesUtil.createImage(R.drawable.s_text20);
		s_bg9 = ImagesUtil.createImage(R.drawable.s_bg9);

		scrollGrid = new ScrollGrid(31, 87, 650, 239, 0, 100, 4, true);
		// The grid calls back into drawGrid, eventCallback and downloadMoreList, so every row
		// drawn and every page loaded goes through this object.
		scrollGrid.setGridDraw(this);
		scrollGrid.setEventCallback(this);
		scrollGrid.setListDownloadMore(this);

		this.sociatyHandler = ConnPool.getSociatyHandler();
		init();
	}

	private void init() {
		// The list is shared through the handler, so it is cleared before page 1 to keep rows from
		// an earlier level out of this grid, whose count comes from the list size.
		sociatyHandler.sPropDatas.clear();
		reqPorpList(1);
	}

	private void reqPorpList(final int page) {
		// The flag is cleared before sending so that doing() reacts only to the reply to this
		// request, not to a flag left over from an earlier one.
		sociatyHandler.sPropListEnable = false;
		sociatyHandler.reqSPropList(currLevel, page);

		WaitingShow.show();
	}

	private void specialDraw(Graphics g, SPropData prop, boolean isMove, int x, int y) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		prop.itemValue.getItemBase().di.draw(g, x + 40, y + 60, 3);

		HighGraphics.drawImage(g, as_bg, x + 75, y + 12, 1);
		HighGraphics.drawString(g, prop.itemValue.getItemBase().getName(), x + 75, y + 15, 1, 16777215);

		if (Region.isEn()) {
			HighGraphics.drawImage(g, s_text20, x + 100, y + 12 + SimpleUtil.SMALL_FONT_HEIGHT, 0, 0, 78, 18, Graphics.HCENTER);
			HighGraphics.drawString(g, String.valueOf(prop.needContri), x + 100, y + 12 + SimpleUtil.SMALL_FONT_HEIGHT * 2, Graphics.HCENTER, 16777215);
		} else {
			HighGraphics.drawImage(g, s_text20, x + 100, y + 12 + SimpleUtil.SMALL_FONT_HEIGHT, Graphics.HCENTER);
			HighGraphics.drawString(g, String.valueOf(prop.needContri), x + 100, y + 12 + SimpleUtil.SMALL_FONT_HEIGHT * 2,
					Graphics.HCENTER, 16777215);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		// The lock overlay shows when this level is above the shop level, or when the item needs a
		// trade level and tradeLevel is below currLevel. For example, currLevel 3 with shopLevel 2
		// always shows it, and when needTradeLevel is false the comparison is against 0.
		if (currLevel > SociatyVo.getInstance().shopLevel
				|| SociatyVo.getInstance().tradeLevel < (prop.needTradeLevel ? currLevel : 0)) {
			HighGraphics.drawImage(g, s_bg9, x + 105, y);
		}
	}

	@Override
	public void destroy() {
		shop_item_selected.recycle();
		shop_item_selected = null;
		as_bg.recycle();
		as_bg = null;
		s_text20.recycle();
		s_text20 = null;
		s_bg9.recycle();
		s_bg9 = null;

		scrollGrid.destroy();
		sociatyHandler.sPropDatas.clear();
	}

	@Override
	public void doing() {
		scrollGrid.doing();

		// The handler sets this flag when a reply lands, and it is reset here so each reply is
		// handled once.
		if (sociatyHandler.sPropListEnable) {
			WaitingShow.cancel();
			sociatyHandler.sPropListEnable = false;

			// Only option 0 grows the grid and ends the load. Any other value just removes the
			// waiting indicator.
			if (sociatyHandler.spropListOption == 0) {
				scrollGrid.resumeCount(sociatyHandler.sPropDatas.size());
				scrollGrid.downloadFinish();
			}
		}

	}

	@Override
	public void downloadFinish() {

	}

	@Override
	public void downloadMoreList() {
		// With sPropPageIndex 2 of sPropSumPage 3, page 3 is requested. At 3 of 3 nothing is sent,
		// which is how scrolling stops at the end.
		if ((sociatyHandler.sPropPageIndex + 1) <= sociatyHandler.sPropSumPage) {
			reqPorpList(sociatyHandler.sPropPageIndex + 1);
		}
	}

	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
	}

	@Override
	public void drawGrid(Graphics g, boolean isSelect, int gridIndex, int x, int y) {
		// The grid can ask for cells past the rows loaded so far, and those cells get only their
		// background.
		if (gridIndex < sociatyHandler.sPropDatas.size()) {
			specialDraw(g, sociatyHandler.sPropDatas.get(gridIndex), pressIndex == gridIndex, x, y);
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isSelect, int gridIndex, int x, int y) {
		// The image stacks two states vertically, the top half for unselected and the bottom half
		// for selected, and only one half-height slice is drawn.
		HighGraphics.drawImage(g, shop_item_selected, x, y + 5, 0, isSelect ? shop_item_selected.getHeight() / 2 : 0,
				shop_item_selected.getWidth(), shop_item_selected.getHeight() / 2);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == scrollGrid) {
			if (result.event == 0) {
				// Events with no selected cell are ignored. Otherwise the grid's value is
				// forwarded as a new event 0 with this control as sender.
				if (scrollGrid.getSelectedIndex() != -1) {
					pressIndex = scrollGrid.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, result.value), this);
					}
				}
			}
		}
	}

	/**
	 * Valid only after a selection, and only while the shared list still holds that row.
	 */
	public SPropData getSelectPropData() {
		return sociatyHandler.sPropDatas.get(pressIndex);
	}

	@Override
	public void pointerDragged(int px, int py) {
		scrollGrid.pointerDragged(px, py);
	}

	@Override
	public boolean pointerPressed(int px, int py) {
		scrollGrid.pointerPressed(px, py);
		return super.pointerPressed(px, py);
	}

	@Override
	public void pointerReleased(int px, int py) {
		scrollGrid.pointerReleased(px, py);
	}

	public void setIEventCallback(IEventCallback iec) {
		this.eventCallback = iec;
	}
}
