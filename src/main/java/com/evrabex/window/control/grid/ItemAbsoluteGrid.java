/*
 * Adds touch handling and an item store to the free-position grid. A press records the touched
 * cell in both pressedID and this class's own selectedID, and a drag moves only pressedID. A
 * release on the same cell reports selectedID to the event callback. Contents are highlighted by
 * selectedID instead of the pressed cell, and each contents pass increments downloadCount.
 */
package com.evrabex.window.control.grid;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

//道具绝对坐标网格
public class ItemAbsoluteGrid
		extends AbsoluteGrid {
	
	protected ItemsArray items;
	protected int selectedID;
	protected int downloadCount;

	public ItemAbsoluteGrid(int cellW, int cellH, ItemsArray items) {
		super(cellW, cellH);
		this.items = items;
		selectedID = -1;
	}

	public void addItemValue(int x, ItemValue iv) {
		// Stacks with no count are not stored.
		if (iv.getCount() > 0) {
			items.appendByKey(x, iv);
		}
	}

	public void drawGrid(javax.microedition.lcdui.Graphics g) {
		Grid gv;
		for (int i = 0; i < grids.size(); i++) {
			HighGraphics.clipScreen(g);
			gv = (Grid) grids.elementAt(i);
			gridDraw.drawGrid(g, i == selectedID, i, gv.x, gv.y);
		}
		downloadCount++;
	}

	public ItemsArray getItemsArray() {
		return items;
	}

	public int getLoadCount() {
		return downloadCount;
	}

	public void pointerDragged(int x, int y) {
		if (isPressed) {
			pressedID = getIndex(x, y);
		}
	}

	public boolean pointerPressed(int x, int y) {
		isPressed = true;
		pressedID = getIndex(x, y);
		selectedID = pressedID;
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			pressedID = getIndex(x, y);
			if (selectedID == pressedID) {
				if (eventCallback != null) {
					EventResult res = new EventResult(0, selectedID);
					eventCallback.eventCallback(res, this);
					// A press and release both outside every cell still reaches the callback, with
					// -1, but only a real cell plays the sound.
					if (selectedID > -1) {
						SoundManager.getInstance().playEffect(R.raw.sfx_001);
					}
				}
			} else {
				// Releasing on a different cell drops the selection.
				selectedID = -1;
			}
			isPressed = false;
		}
	}

	public void removeAllItem() {
		for (int i = 0; i < items.getMaxCount(); i++) {
			items.remove(i);
		}
	}

	public void removeItemValue(int index, ItemValue iv) {
		if (iv.getCount() > 0) {
			int count = items.getByIndex(index).getCount();
			// Example: with 5 stored, removing 2 leaves 3, while removing 5 or more drops the
			// entry.
			if (iv.getCount() < count) {
				items.getByIndex(index).setCount((byte) (count - iv.getCount()));
			} else {
				items.removeByIndex(index);
			}
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setGridDraw(IGridDraw gridDraw) {
		this.gridDraw = gridDraw;
	}
}
