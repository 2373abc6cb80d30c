/*
 * Shows an ItemsArray as a paged grid and acts as its own IGridDraw. Touches set pressID and
 * selectedID to the cell under the pointer. A release on the pressed cell plays a sound and sends
 * the item's key, not the cell index, to the event callback. drawnCount grows with each contents
 * pass and controls the last flag passed when each item is drawn.
 */
package com.evrabex.window.control.grid;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class ItemsGrid
		extends Grid
		implements IGridDraw {

	protected ItemsArray items;
	protected short drawnCount;

	public ItemsGrid(ItemsArray items, IEventCallback eventCallback, int gridx,
					 int gridy, int cellWidth, int cellHeight, int row, int col, int amount) {
		this.items = items;
		gridDraw = this;
		init(gridx, gridy, cellWidth, cellHeight, row, col, amount);
		// These are set after init, which sets selectedID to 0, so the grid starts with nothing
		// selected or pressed.
		pressID = -1;
		selectedID = -1;
		this.eventCallback = eventCallback;
	}

	public void drawGrid(Graphics g, boolean isSelect, int id, int x, int y) {
		if (items.getByIndex(id) != null) {
			ItemValue temp = items.getByIndex(id);
			// The last flag becomes true once drawnCount reaches this id, so successive frames
			// switch it on one cell at a time.
			temp.draw(g, x + cellW / 2, y + cellH / 2, drawnCount >= id);
			if (temp.getCount() > 1) {
				HighGraphics.drawString(g, "" + temp.getCount(), cellW + x
										- 15, cellH + y - 35, 8, 0xffffff);
			}
		}
	}

	public void drawGridBackground(Graphics g, boolean isSelect, int id, int x,
								   int y) {
		// Fills a 32 by 32 square whatever the cell size: red for the pressed slot, black
		// otherwise.
		HighGraphics.fillRect(g, x, y, 32, 32, isSelect ? 0xff0000 : 0);
	}

	protected void drawGrids(Graphics g) {
		super.drawGrids(g);
		drawnCount++;
	}

	public int getIndex(int x, int y) {
		for (int i = 0; i < colCount; i++) {
			int x2 = gridX + cellW * i;
			for (int k = 0; k < rowCount; k++) {
				int y2 = gridY + cellH * k;
				if (Rectangle.isIn(x, y, x2, y2, cellW, cellH)) {
					// Example: 4 columns, off 8, row 1 and column 2 give 8 + 4 + 2 = 14. The
					// result is not checked against count.
					return off + (colCount * k + i);
				}
			}
		}
		return -1;
	}

	public void init(ItemsArray items) {
		this.items = items;
		count = items.getSize();
	}

	public void pointerDragged(int x, int y) {
		if (isPressed) {
			pressID = getIndex(x, y);
		}
	}

	public boolean pointerPressed(int x, int y) {
		isPressed = true;
		pressID = getIndex(x, y);
		selectedID = pressID;
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			pressID = getIndex(x, y);
			if (pressID == selectedID) {
				pressCallback();
			} else {
				selectedID = -1;
			}
			isPressed = false;
		}
	}

	protected void pressCallback() {
		if (eventCallback != null && selectedID > -1
				&& items.getByIndex(selectedID) != null) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			EventResult res = new EventResult(0, items.getByIndex(selectedID)
					.getKey());
			eventCallback.eventCallback(res, this);
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
