/*
 * Grid popup listing the items that StoneData returns for the given filter. Tapping a cell opens
 * an ItemInfoBox, and confirming it reports the cell index to the owner as EventResult(0, index).
 * For types other than 100 and 101, the left button opens a StoneSelectBox over ItemSimple's array
 * of that type, and picking a stone there opens a SmithyBuyItem. For types 100 and 101 the left
 * button instead reports EventResult(2, 1). doing watches the item handler's buyItemEnable flag so
 * the grid reloads after a purchase completes.
 */
package com.evrabex.game.user.smithy.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.data.StoneData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectBox extends InfoBox implements IGridDraw {
	public static final byte FLAG_BUY = 1;
	private ItemsArray items;
	private ScrollGrid itemScroll;
	private Image imgItemSelected;
	private int drawnCount;
	private int selectIndex;
	private ItemInfoBox itemBox;
	private byte type;
	private ICheckItemValue itemCheck;
	private StoneSelectBox stoneBox;
	private SmithyBuyItem buyItemBox;

	public SelectBox(byte type, ICheckItemValue itemCheck) {
		this.itemCheck = itemCheck;
		this.type = type;
		items = StoneData.getItemsArray(itemCheck);
		imgItemSelected = ImagesUtil.createImage(R.drawable.item_selected_bg);
		selectIndex = -1;
		init((byte) 0);
	}

	public void callbackLeft() {
		if (type != 100 && type != 101) {
			stoneBox = new StoneSelectBox("", ItemSimple.getInstance().getItemsArrayByType(type));
			activity.show(new TipActivity(stoneBox, this));
		} else {
			eventCallback.eventCallback(new EventResult(2, 1), SelectBox.this);
		}
	}

	public void destroy() {
		super.destroy();
		imgItemSelected.recycle();
		imgItemSelected = null;
		itemScroll.destroy();
	}

	public void doing() {
		itemScroll.doing();
		// When the handler raises the flag, the waiting indicator is cancelled and the flag is
		// cleared so the reload happens once. Option 0 refetches items and resizes the grid using
		// the same minimum of 16 cells as initRect.
		if (ConnPool.getItemHandler().buyItemEnable) {
			WaitingShow.cancel();
			ConnPool.getItemHandler().buyItemEnable = false;
			if (ConnPool.getItemHandler().buyItemOption == 0) {
				items = StoneData.getItemsArray(itemCheck);
				int count = 16;
				if (items.getSize() > count) {
					count = items.getSize();
				}
				itemScroll.resumeCount(count);
			}
		}
	}

	public void draw(Graphics g) {
		super.draw(g);
		itemScroll.draw(g);
		btnLayout.draw(g);
		// drawnCount counts frames. drawGrid passes drawnCount >= index, so that flag turns true for one more
		// cell each frame, in index order.
		drawnCount++;
	}

	protected void drawBtn(Graphics g, int id, int x, int y, int w, int h, boolean isActived, boolean isFocused, boolean isPressed) {
		super.drawBtn(g, id, x, y, w, h, isActived, isFocused, isPressed);
		String label = Strings.getString(R.string.btn_buy);
		UIUtil.drawTraceString(g, label, 0, x + w / 2, y + h / 2 - 10, 0xffffff, isFocused ? 0x203b0e : 0x644529, Graphics.HCENTER);
	}

	public void drawGrid(Graphics g, boolean isSelected, int index, int x, int y) {
		ItemValue item = items.getByIndex(index);
		// The selected-background sheet is read as 82-pixel frames: offset 82 when selected, 0
		// otherwise. Cells with no item still get the background.
		HighGraphics.drawImage(g, imgItemSelected, x + 32, y + 37, isSelected ? 82 : 0, 0, 82, 82, 3);
		if (item != null) {
			// Because drawnCount grows by one per frame, cell 5 gets true from the sixth frame on.
			item.draw(g, x + 32, y + 37, drawnCount >= index);
			if (item.getItemBase().isBind()) {
				HighGraphics.drawImage(g, imgItemSelected, x + 32 - 29, y + 37 + 29, 280, 0, 20, 82, 36);
			}
			// The count is drawn for any value above -1, so a count of 0 is still shown.
			if (item.getCount() > -1) {
				HighGraphics.drawString(g, "" + item.getCount(), x + 65 - 18, y + 65 - 23, 1, 0xffffff);
			}
		}
	}

	public void drawGridBackground(Graphics g, boolean isSelected, int index, int x, int y) {
	}

	/**
	 * Events are routed by sender. Selecting a cell shows its info box, and confirming that box
	 * reports selectIndex. Choosing a stone prices it with one row {0, buy price} and opens a
	 * purchase box. Anything unmatched goes to the base.
	 */
	public void eventCallback(EventResult er, Object data) {
		if (data == itemScroll) {
			if (er.event == 0) {
				selectIndex = er.value;
				itemBox = new ItemInfoBox(items.getByIndex(selectIndex));
				itemBox.init((byte) 57);
				activity.show(new TipActivity(itemBox, this));
			}
		} else if (data == itemBox) {
			if (er.event == 0) {
				itemBox.destroy();
				itemBox = null;
				eventCallback.eventCallback(new EventResult(0, selectIndex), SelectBox.this);
			}
		} else if (data == stoneBox) {
			if (er.event == 0) {
				// 购买石头
				ItemValue item = stoneBox.items.getByIndex(er.value);
				StoreItemVo vo = new StoreItemVo(item);
				vo.prices = new int[1][2];
				vo.prices[0][0] = 0;
				vo.prices[0][1] = item.getBuyPrice();
				buyItemBox = new SmithyBuyItem(vo, this);
				activity.show(new TipActivity(buyItemBox, this));
			}
		} else if (data == buyItemBox) {
			// Only event 1 from the purchase box closes the stone list, and other events leave it
			// open.
			if (er.event == 1) {
				stoneBox.destroy();
				stoneBox = null;
			}
		} else {
			super.eventCallback(er, data);
		}
	}

	public ItemsArray getItems() {
		return items;
	}

	protected void initRect() {
		rectW = 280;
		rectH = 330;
		// The box is centred on (400, 240): rectX = 400 - 140 = 260 and rectY = 240 - 165 = 75.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		int el = 16;
		// The grid has at least 16 cells: 10 items give 16 cells with 6 empty, and 20 items give
		// 20.
		if (items.getSize() >= el) {
			el = items.getSize();
		}
		itemScroll = new ScrollGrid(rectX + 5, rectY + 10, 260, 260, el, 65, 4, true);
		itemScroll.setEventCallback(this);
		itemScroll.setGridDraw(this);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		itemScroll.pointerDragged(x, y);
	}

	/**
	 * The base sees the press first, and its result is returned after the grid is also notified.
	 */
	public boolean pointerPressed(int x, int y) {
		boolean b = super.pointerPressed(x, y);
		itemScroll.pointerPressed(x, y);
		return b;
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		itemScroll.pointerReleased(x, y);
	}
}
