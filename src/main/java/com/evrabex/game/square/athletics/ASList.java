/*
 * Shows the athletics shop goods in a paged, scrolling three-column grid and reports which item
 * the player picks. init clears the shared goods list in the item handler and requests page 1;
 * doing polls the handler's ready flag, adds each reply's count to the grid and closes the waiting
 * indicator. When the grid scrolls to its end, downloadMoreList asks for the next page while pages
 * remain. Cells whose honor-level demand is above the hero's rank level draw grayed. A tap on a
 * cell records that goods id and forwards the index to the callback.
 */
package com.evrabex.game.square.athletics;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.athletics.ASCellData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ASList extends Control implements IGridDraw, IEventCallback, IListDownloadMore {

	private Image as_cell_bg;
	private Image as_text_5;
	private Image as_bg;
	private Image as_bg2;
	private ItemHandler itemHandler;
	private ScrollGrid scrollGrid;
	/**
	 * Running total of loaded goods, grown by each reply and passed to the grid as its item count.
	 */
	private int lineCount;
	/**
	 * Goods id of the last forwarded selection, 0 until one happens.
	 */
	private short selectId;

	public ASList() {
		as_cell_bg = ImagesUtil.createImage(R.drawable.as_cell_bg);
		as_text_5 = ImagesUtil.createImage(R.drawable.as_text_5);
		as_bg = ImagesUtil.createImage(R.drawable.as_bg);
		as_bg2 = ImagesUtil.createImage(R.drawable.as_bg2);
		itemHandler = ConnPool.getItemHandler();
		scrollGrid = new ScrollGrid(260, 90, 460, 300, 0, 92, 3, true);
		scrollGrid.setGridDraw(this);
		scrollGrid.setEventCallback(this);
		scrollGrid.setListDownloadMore(this);
		init();
	}

	private void init() {
		// The goods list lives in the shared handler, so it is cleared on open and on destroy, and
		// this page starts empty.
		itemHandler.goodsLists.clear();
		itemHandler.goodsInfoEnable = false;
		itemHandler.reqGoodsList(1);
		// Shown until doing sees the first reply.
		WaitingShow.show();
	}

	@Override
	public void destroy() {
		as_cell_bg.recycle();
		as_cell_bg = null;
		as_text_5.recycle();
		as_text_5 = null;
		as_bg.recycle();
		as_bg = null;
		as_bg2.recycle();
		as_bg2 = null;
		scrollGrid.destroy();
		itemHandler.goodsLists.clear();
	}

	@Override
	public void doing() {
		scrollGrid.doing();
		if (itemHandler.goodsInfoEnable) {
			WaitingShow.cancel();
			itemHandler.goodsInfoEnable = false;
			// Counts add up across pages: 9 goods on page 1 then 6 on page 2 gives 15.
			lineCount += itemHandler.currCount;
			scrollGrid.resumeCount(lineCount);
			scrollGrid.downloadFinish();
		}
	}

	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
	}

	@Override
	public void pointerReleased(int x, int y) {
		scrollGrid.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		scrollGrid.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		scrollGrid.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isSelected, int index, int x, int y) {

	}

	@Override
	public void drawGrid(Graphics g, boolean isSelected, int index, int x, int y) {
		// The grid may ask for more cells than are loaded; those stay blank.
		if (index < itemHandler.goodsLists.size()) {
			specialDraw(g, itemHandler.goodsLists.get(index), x, y, isSelected);
		}
	}

	private void specialDraw(Graphics g, ASCellData item, int x, int y, boolean sel) {
		// as_cell_bg holds three frames side by side; at width 300 each is 100 px, taken from x
		// 200 if locked, x 100 if selected, else x 0.
		if (slASlevel(item)) {
			HighGraphics.drawImage(g, as_cell_bg, x, y + 6, as_cell_bg.getWidth() * 2 / 3, 0, as_cell_bg.getWidth() / 3, as_cell_bg.getHeight());
		} else {
			HighGraphics.drawImage(g, as_cell_bg, x, y + 6, sel ? as_cell_bg.getWidth() / 3 : 0, 0, as_cell_bg.getWidth() / 3, as_cell_bg.getHeight());
		}
		if (item.itemValue.getItemBase().getDi().getImg() != null) {
			HighGraphics.drawImage(g, item.itemValue.getItemBase().getDi().getImg(), x + 35, scrollGrid.getLineHeight() / 2 + y + 14, Graphics.VCENTER | Graphics.HCENTER, slASlevel(item) ? UIUtil.getGrayPaint() : null);
		}
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawImage(g, as_bg, x + 75, y + 12, Graphics.HCENTER);
		if (Region.isEn()) {
			String str = item.itemValue.getItemBase().getName();
			StringBuilder sb = new StringBuilder(str);
			// English names longer than 14 characters keep their first 13 and end in "..", so a
			// 20-character name shows as 15.
			if (str != null && str.length() > 14) {
				sb.replace(13, sb.length(), "..");
			}
			HighGraphics.drawString(g, sb.toString(), x + 75, y + 15, Graphics.HCENTER, 0xFFFFFF);
		} else {
			HighGraphics.drawString(g, item.itemValue.getItemBase().getName(), x + 75, y + 15, Graphics.HCENTER, 0xFFFFFF);
		}
		if (!Region.isEn()) {
			if (slASlevel(item)) {
				// as_text_5 has one 18 px row per honor level, so level 3 reads from y 37; the
				// gray variant takes no anchor and is shifted by half of 48×18 to match the
				// centred one.
				HighGraphics.drawImage(g, as_text_5, x + 94 - 24, y + 50 - 9, 0, (item.itemValue.getItemBase().getHonorLevelDemand() - 1) * 18 + 1, 48, 18, UIUtil.getGrayPaint());
			} else {
				HighGraphics.drawImage(g, as_text_5, x + 94, y + 50, 0, (item.itemValue.getItemBase().getHonorLevelDemand() - 1) * 18 + 1, 48, 18, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		// as_bg2 holds two stacked frames; the lower half is used when the cell is selected.
		HighGraphics.drawImage(g, as_bg2, x + 60, y + 55, 0, sel ? as_bg2.getHeight() / 2 : 0, as_bg2.getWidth(), as_bg2.getHeight() / 2, slASlevel(item) ? UIUtil.getGrayPaint() : null);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * 玩家的竞技等级判断要不要置灰显示
	 */
	private boolean slASlevel(ASCellData item) {
		// Strictly below: a rank level equal to the demand unlocks the item.
		return HeroData.getInstance().rankLevel < item.itemValue.getItemBase().getHonorLevelDemand();
	}

	@Override
	public void eventCallback(final EventResult eventResult, Object sender) {
		if (sender.equals(scrollGrid)) {
			switch (eventResult.event) {
			case 0:
				// A value of -1 means the tap hit no cell.
				if (eventResult.value != -1) {
					if (eventCallback != null) {
						// selectId is set only when a callback is registered, and value must index
						// a loaded item.
						selectId = itemHandler.goodsLists.get(eventResult.value).id;
						eventCallback.eventCallback(new EventResult(0, eventResult.value), this);
					}
				}
				break;
			}
		}

	}

	public ASCellData getSelectItem(int index) {
		// The index must be below the loaded count, or get throws IndexOutOfBoundsException.
		return itemHandler.goodsLists.get(index);
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Nothing is needed here; doing tells the grid each page is done.
	 */
	@Override
	public void downloadFinish() {
	}

	/**
	 * 加载下一页的数据
	 */
	@Override
	public void downloadMoreList() {
		// On the last page no request is made; unlike init, no waiting indicator is shown, and
		// doing picks up the reply.
		if (itemHandler.currPage < itemHandler.maxPages) {
			itemHandler.goodsInfoEnable = false;
			itemHandler.reqGoodsList(itemHandler.currPage + 1);
		}
	}

	public short getSelectId() {
		return selectId;
	}
}
