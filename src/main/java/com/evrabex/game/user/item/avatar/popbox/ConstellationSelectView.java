/*
 * Shows a popup grid of constellation labels cut from one image sheet, and reports the chosen
 * index to the box's own callback before closing. Per-frame updates and pointer input are handed
 * only to the ScrollGrid, whose selection events come back through eventCallback.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ConstellationSelectView extends PopBox implements IGridDraw,
		IEventCallback {

	private ScrollGrid mScrollGrid;

	private Image imgAvatarConstellSelect;
	private Image imgAvatarConstellSelectText;

	public ConstellationSelectView(int bx, int by) {
		imgAvatarConstellSelect = ImagesUtil
				.createImage(R.drawable.avatar_constellation_list_bg);
		imgAvatarConstellSelectText = ImagesUtil
				.createImage(R.drawable.avatar_constellation_text);
		boxes.loadBoxPop2();
		setBoxRectangle(bx, by, 372, 282);
		// drawGrid assumes 3 cells per sheet row, matching the 3 passed here.
		mScrollGrid = new ScrollGrid(rectX + 6, rectY + 5, 360, 272, 12, 68, 3,
				false);
		mScrollGrid.setGridDraw(this);
		mScrollGrid.setEventCallback(this);
		setNoShadow(true);
	}

	@Override
	public void destroy() {
		boxes.destroyBoxPop2();
		super.destroy();

	}

	@Override
	public void doing() {
		mScrollGrid.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		mScrollGrid.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
	}

	@Override
	public void drawGrid(Graphics g, boolean focused, int index, int x, int y) {
		// Maps the index to a 99x49 cell of the label sheet, e.g. index 7 gives row 2, column 1,
		// source (99, 98).
		int iY = index / 3;
		int ix = index % 3;
		HighGraphics.drawImage(g, imgAvatarConstellSelectText, x + 60, y + 36,
				ix * 99, iY * 49, 99, 49, Graphics.HCENTER | Graphics.VCENTER);

	}

	@Override
	public void drawGridBackground(Graphics g, boolean focused, int index,
			int x, int y) {
		HighGraphics.drawImage(g, imgAvatarConstellSelect, x + 60, y + 36,
				Graphics.HCENTER | Graphics.VCENTER);

	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		if (result.event == 0) {
			if (obj == mScrollGrid) {
				// A value of -1 is not forwarded, but the box still closes; forwarded results
				// carry this view as the source.
				if (eventCallback != null && result.value > -1) {
					eventCallback.eventCallback(new EventResult(0, result.value),this);
				}
				closeBox();
			}

		}

	}

	@Override
	public void pointerDragged(int x, int y) {
		mScrollGrid.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Pointer input skips PopBox, so the press result is the grid's alone.
		return mScrollGrid.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		mScrollGrid.pointerReleased(x, y);
	}

}
