/*
 * Scrolling grid that draws an item inventory and turns taps into single or double click results
 * for a caller. The grid is its own cell painter and its own ClickEvent callback: ScrollGrid calls
 * the drawGrid methods per cell, and ClickEvent reports taps to eventCallback(EventResult,
 * Object), which forwards them with the selected index. Cells below unlockSize get a normal
 * background, the rest a locked or unlocking one. clean() releases the two sprite images.
 */
package com.evrabex.window.control.list;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.ItemImageLoadingAnim;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.ClickEvent;
import com.evrabex.window.control.grid.IGridDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BagGrid extends ScrollGrid implements IGridDraw, IEventCallback {
	protected ClickEvent clickEvent;
	protected ItemsArray items;
	protected int cellW, cellH;
	// 绘制帧计数
	protected int drawnCount;

	protected Image imgItemBg;
	protected Image imgItemqBg;
	protected ItemImageLoadingAnim loadAnimi;
	/**
	 * Number of usable cells, read once from BagItems in the constructor; cells from this index on
	 * are drawn locked.
	 */
	protected int unlockSize;
	protected boolean playUnlockAni;
	/**
	 * Set on release when pressID equals selectedID; click results are forwarded only while it is
	 * true.
	 */
	protected boolean pressOk;

	/**
	 * Cell of the first tap of a possible double tap; a second tap counts as a double click only
	 * on this same cell.
	 */
	protected int prevSelectIndex;

	public BagGrid(ItemsArray items, IEventCallback callback, int x, int y,
			int cellW, int cellH, int w, int h, int col) {
		super(x, y, 248, 248, col, cellH, 4, true);
		this.eventCallback = callback;
		this.scroll.setScrollX(-25);
		this.items = items;
		this.cellW = cellW;
		this.cellH = cellH;
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
		gridDraw = this;
		ItemImageLoadingAnim.load();
		loadAnimi = new ItemImageLoadingAnim();
		loadAnimi.init();
		clickEvent = new ClickEvent(this);
		unlockSize = BagItems.unlockSize;
	}
	
	private void drawLock(Graphics g, int index, int x, int y){
		HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2,
				164, 0, 82, 82, Graphics.VCENTER | Graphics.HCENTER);
	}
	
	private void drawUnlock(Graphics g, int index, int x, int y) {
		Debug.i("BagGrid  drawUnlock");
		loadAnimi.draw(g, x + cellW / 2, y + cellH / 2, null);
	}

	public void addItemValue(int index, ItemValue itemValue) {
		// Items with a zero or negative count are not added.
		if (itemValue.getCount() > 0) {
			items.appendByKey(index, itemValue);
		}
	}

	public void clean() {
		super.destroy();
		// Each image is nulled after recycling, so a second clean() skips it.
		if (imgItemBg != null) {
			imgItemBg.recycle();
			imgItemBg = null;
		}
		if (imgItemqBg != null) {
			imgItemqBg.recycle();
			imgItemqBg = null;
		}
	}

	@Override
	public void doing() {
		super.doing();
		clickEvent.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		// Counted after drawing; drawGrid compares this count with each cell index.
		drawnCount++;
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		drawGrid(g, selected, index, x, y, false);
	}
	
	protected void drawGrid(Graphics g, boolean selected, int index, int x, int y, boolean isGray){
		if (items.getByIndex(index) != null
				&& items.getByIndex(index).getCount() > 0) {

			// The quality selects a 54-pixel slice of the quality sheet at x = (quality - 1) * 54,
			// e.g. quality 3 reads from x = 108.
			HighGraphics.drawImage(g, imgItemqBg, x + cellW / 2, y + cellH / 2, 0,
							(items.getByIndex(index).getItemBase().getQuality() - 1) * 54, 54,
							54, Graphics.VCENTER | Graphics.HCENTER, isGray ? UIUtil.getGrayPaint() : null);

			// The boolean argument is true only once draw has run at least index times: cell 5
			// gets false during the first five frames. The gray paint is used when a time-limited
			// item has no time left or the whole cell is drawn gray.
			items.getByIndex(index).draw(g, x + cellW / 2, y + cellH / 2,
					drawnCount >= index, items.getByIndex(index).getTimeRemain() <= 0
							&& items.getByIndex(index).isTimeLimit() || isGray ?
					UIUtil.getGrayPaint() : null);
			// The count is printed at the bottom right for any count other than 1.
			if (items.getByIndex(index).getCount() != 1) {
				HighGraphics.drawString(g, ""
						+ items.getByIndex(index).getCount(), cellW + x - 5,
						cellH + y - 5, 40, 0xffffff);
			}

			// An expired item gets one overlay and an item that fails its use conditions another,
			// never both.
			if (items.getByIndex(index).isExired()) {
				HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2,
						246, 0, 34, 82, Graphics.VCENTER | Graphics.HCENTER);
			} else if (!items.getByIndex(index).isMeetConditionsByUse()) {
				HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2,
						300, 0, 82, 82, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean selected, int index,
			int x, int y) {
		// Unlocked cells use the 82-pixel background, read 82 pixels further along the sheet when
		// selected; locked cells show the unlock animation while playUnlockAni is set, otherwise
		// the lock image.
		if(index<unlockSize){
			HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2,
					selected ? 82 : 0, 0, 82, 82, Graphics.VCENTER | Graphics.HCENTER);
		}else{
			if(playUnlockAni){
				drawUnlock(g, index, x, y);
			}else{
				drawLock(g, index, x, y);
			}
		}
	}

	@Override
	protected void eventCallback(int index) {
		// An index of -1 means no cell; the callback still receives it, only without the sound.
		if (index > -1) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
		eventCallback.eventCallback(new EventResult(0, index),
				this);
	}
	
	protected void eventCallback(int index, boolean isDoubleClick){
		Debug.i("BagGrid isDoubleClick =="+isDoubleClick);
		if (index > -1) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
		eventCallback.eventCallback(new EventResult(isDoubleClick?3:0, index),
				this);
	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		// Only results from this grid's own ClickEvent are handled; event 0 is a single tap and 3
		// a double tap.
		if (object == clickEvent) {
			// 0: 单击, 3: 双击
			if (result.event == 0) {
				Debug.i("BagGrid EventResult.OK  pressId="+pressID+"  selectID="+selectedID+"  pressOk"+pressOk);
				if (pressOk && eventCallback != null) {
					eventCallback(selectedID, false);
				}
			}
			else if (result.event == 3) {
				Debug.i("BagGrid EventResult.OK_DOUBLE_CLICK");
				if (pressOk && eventCallback != null) {
					// A double tap whose cell differs from the first tap is reported as a single
					// click.
					if(selectedID == prevSelectIndex){
						eventCallback(selectedID, true);
					}else{
						eventCallback(selectedID, false);
					}
				}
			}
			// isPressed is cleared after any result from the click helper, forwarded or not.
			isPressed = false;
		}
	}

	public ItemsArray getItemsArray() {
		return items;
	}

	public void init(ItemsArray items, int colTotal) {
		this.items = items;
		this.colTotal = colTotal;
		resumeCount(this.colTotal);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			scroll.pointerReleased(x, y);
			// When nothing was pressed both ids become -1, so pressOk turns true and a following
			// click reports index -1.
			if (!isPressed) {
				// 按下的数值也重置一下
				pressID = selectedID = -1;
			}
			
			pressOk = pressID == selectedID;
			clickEvent.pointerReleased(x, y);
			
			// Remember the cell of a first tap that has no second tap yet, for the double-click
			// check.
			if(clickEvent.isFrist() && !clickEvent.isSecond()){
				prevSelectIndex = selectedID;
			}
			
			isPressed = false;
		}
	}

	public void removeItemValue(int index, ItemValue disuseItemvalue) {
		Debug.i("BagGrids.index="+index+"  count="+disuseItemvalue.getCount());
		if (disuseItemvalue.getCount() > 0) {
			// Removing fewer than held lowers the count, e.g. 5 held and 2 removed leaves 3;
			// removing as many or more clears the slot. The new count is stored as a byte.
			int oldCount = items.getByIndex((short) index).getCount();
			if (disuseItemvalue.getCount() < oldCount) {
				items.getByIndex((short) index).setCount(
						(byte) (oldCount - disuseItemvalue.getCount()));
				Debug.i("BagGrids.sub count="+disuseItemvalue.getCount());
				return;
			}
			items.removeByIndex(index);
			Debug.i("BagGrids.removeIndex="+index);
		}
	}
	

	public void setItems(ItemsArray items) {
		this.items = items;
	}
	
	public void setOnlySingleClick(boolean b){
		clickEvent.setOnlySingleClick(b);
	}
	
	protected void unlockAniPalyOver(){
		// Cells at or past unlockSize go back to the static lock image.
		playUnlockAni = false;
	}
}
