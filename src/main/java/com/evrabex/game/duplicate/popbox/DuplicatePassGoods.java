/*
 * Grid pop-up that lists an array of items and shows details for the one tapped. The constructor
 * only stores the goods and sets a 268 by 162 size, and init builds the ScrollGrid from the box
 * rectangle. The box registers itself as both the grid's drawer and its event callback. Frame
 * updates, drawing and pointer events are all forwarded to the grid. A selection event opens an
 * ItemInfoBox for that item inside a TipActivity on the owning activity.
 */
package com.evrabex.game.duplicate.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.BoxDraw;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DuplicatePassGoods extends BoxDraw implements IGridDraw, IEventCallback {

	public ItemValue[] goods;

	/**
	 * Created in init, so doing, draw, the pointer methods and destroy rely on init having run
	 * first.
	 */
	private ScrollGrid gridList;

	private Image imgItemSelect;

	public DuplicatePassGoods(ItemValue[] goods, MessageBox msgBox) {
		super(msgBox);
		this.goods = goods;
		imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
		rect.w = 268;
		rect.h = 162;
	}

	@Override
	public void destroy() {
		super.destroy();
		imgItemSelect.recycle();
		imgItemSelect = null;
		gridList.destroy();
	}

	@Override
	public void doing() {
		gridList.doing();
	}

	@Override
	public void draw(Graphics g) {
		gridList.draw(g);
	}

	@Override
	public void drawGrid(Graphics g, boolean isSelect, int index, int cx, int cy) {
		// bg
		HighGraphics.drawImage(g, imgItemSelect, cx + 31, cy + 31, 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
		// goods
		goods[index].draw(g, cx + 31, cy + 31, true);
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isSelect, int index, int cx, int cy) {
	}

	@Override
	public void eventCallback(EventResult e, Object src) {
		// Only event 0 from this grid with a non-negative index opens details; a value of -1 is
		// ignored, so goods[e.value] is never indexed with it.
		if (e.event == 0 && src == gridList && e.value > -1) {
			ItemInfoBox msgBox = new ItemInfoBox(goods[e.value]);
			msgBox.init((byte) 0);
			msgBox.setOnlySelfPress(true);
			popBox.getActivity().show(new TipActivity(msgBox, this));
		}
	}

	@Override
	protected void init() {
		// The grid is 20 px narrower than the box, so with the 268 width set in the constructor it
		// is 248 wide, and it holds one entry per element of goods.
		gridList = new ScrollGrid(rect.x, rect.y, rect.w - 20, rect.h, goods.length, 62, 4, true);
		gridList.setEventCallback(this);
		gridList.setGridDraw(this);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		gridList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The grid sees the press before the base box, and the base box's result is what gets
		// returned.
		gridList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		gridList.pointerReleased(x, y);
	}

}
