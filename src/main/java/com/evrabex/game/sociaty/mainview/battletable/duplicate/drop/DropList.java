/*
 * Shows an item collection as a scrolling grid of cells and reports taps on them. A ScrollGrid
 * handles layout, scrolling and selection, and calls back into drawGridBackground and drawGrid for
 * each cell. Its selection events come back through eventCallback, which passes them on to the
 * listener given by setIEventCallback, with the DropList itself as the source. The owner forwards
 * lifecycle, drawing and pointer calls, and calls destroy to release the two images.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.drop;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DropList extends Control implements IGridDraw, IEventCallback {

	private ScrollGrid scrollGrid;

	private Rectangle rect;

	private ItemsArray items;

	private Image item_selected_bg;
	private Image item_q_type;

	public DropList(Rectangle rect, ItemsArray items) {
		this.rect = rect;
		this.items = items;
		item_selected_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);

		// A null collection gives an empty grid here rather than a failure.
		scrollGrid = new ScrollGrid(this.rect.x, this.rect.y, this.rect.w, this.rect.h,
				this.items == null ? 0 : this.items.getSize(), 82, 4, false);
		scrollGrid.setGridDraw(this);
		scrollGrid.getScroll().setScrollX(this.rect.w + 5);
		scrollGrid.setEventCallback(this);
	}

	@Override
	public void destroy() {
		// Both images are created together, so one null check covers both; nulling them stops a
		// second destroy from recycling them again.
		if (item_selected_bg != null) {
			item_selected_bg.recycle();
			item_selected_bg = null;
			item_q_type.recycle();
			item_q_type = null;
		}
		scrollGrid.destroy();
	}

	@Override
	public void doing() {
		scrollGrid.doing();
	}

	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		scrollGrid.pointerPressed(x, y);
		// The grid sees the press first, and the return value comes from Control.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		scrollGrid.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		scrollGrid.pointerReleased(x, y);
	}

	@Override
	public void drawGrid(Graphics g, boolean isSelected, int index, int x, int y) {
		// Cells at or past the item count draw only their background.
		if (index < items.getSize()) {
			// The quality frame is centred on the cell and cut from a strip of five equal rows,
			// one per quality from 1 to 5. For example, quality 3 on a 250-pixel-tall image starts
			// at 2 * 250 / 5 = 100 and is 50 pixels tall.
			HighGraphics.drawImage(g, item_q_type, x + scrollGrid.getGridRect(index).w / 2,
					y + scrollGrid.getGridRect(index).h / 2, 0, (items.getByIndex(index).getItemBase().getQuality() - 1)
							* item_q_type.getHeight() / 5, item_q_type.getWidth(), item_q_type.getHeight() / 5,
					3);
			items.getByIndex(index).getItemBase()
					.getDi()
					.draw(g, x + scrollGrid.getGridRect(index).w / 2, y + scrollGrid.getGridRect(index).h / 2,
							3);
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isSelected, int index, int x, int y) {
		// The background image holds two 82-pixel frames side by side: source x 82 is used for the
		// selected cell and 0 for the others.
		HighGraphics.drawImage(g, item_selected_bg, x + scrollGrid.getGridRect(index).w / 2, y
				+ scrollGrid.getGridRect(index).h / 2, isSelected ? 82 : 0, 0, 82, 82, 3);
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void eventCallback(EventResult er, Object obj) {
		if (obj == scrollGrid) {
			// Only grid event 0 with a real index is passed on, and value -1 is dropped. The new
			// EventResult carries the grid index so the listener can look up the item.
			if (er.event == 0) {
				if (eventCallback != null && er.value != -1) {
					eventCallback.eventCallback(new EventResult(0, er.value), DropList.this);
				}
			}
		}
	}
}
