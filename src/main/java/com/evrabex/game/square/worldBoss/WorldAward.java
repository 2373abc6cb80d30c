/*
 * Shows the item rewards of one world boss treasure as a scrollable grid inside a pop-up box with
 * a close button. The constructor takes the items from the handler's worldBossTreasureInfo, so
 * that info must already be loaded when the box is built. The constructor also loads images, the
 * UI layout and the box skins, and sizes the grid to the item count. Each frame, doing and draw
 * forward to the grid, and pointer events go to both the button layout and the grid. Those two
 * report back through eventCallback, which closes the box or opens an item detail tip over it.
 */
package com.evrabex.game.square.worldBoss;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WorldBossHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldAward extends PopBox implements IGridDraw, IDrawUIEditor, IDrawImageWidget, IAbsoluteLayoutItem, IEventCallback {
	private Activity currentActivity;
	private WorldBossHandler worldBossHandler;

	private Image imgBtnClose; // 关闭按钮

	private Image ui_cw_jlnr; // 标题名称
	private Image imgItemSelect;

	private UIEditor uiEditor;

	private ButtonLayout btnLayout;
	public ItemValue[] goods;

	private ScrollGrid gridList;

	public WorldAward(Activity currentActivity) {
		this.currentActivity = currentActivity;
		worldBossHandler = ConnPool.getWorldBossHandler();
		super.setBoxRectangle(313, 70, 310, 235);

		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_cw_jlnr = ImagesUtil.createImage(R.drawable.ui_cw_jlnr);
		imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);

		uiEditor = new UIEditor("/ui/petTreasuerAward", this);
		uiEditor.setDrawImageWidget(this);
		uiEditor.initImages(new Image[] { ui_cw_jlnr });
		// The grid's area comes from widget 2 of the loaded layout, then is inset by 11/20 on the
		// left/top and shrunk by 50/40 in width/height.
		Rectangle listRect = uiEditor.getRectWidget(2).getRectangle();

		super.boxes.loadBoxPop2();
		super.boxes.loadBoxQ4();

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// The close hit area is half the close image wide, with its left edge half an image width
		// left of the box's right edge (313 + 310 = 623), so it straddles the top-right corner.
		btnLayout.addItem(super.rectX + super.rectW - imgBtnClose.getWidth() / 2, super.rectY, imgBtnClose.getWidth() / 2,
				imgBtnClose.getHeight());

		// This keeps the handler's array reference, and the grid's cell count is fixed from its
		// length right below, so later changes to the handler's array are not reflected in the
		// grid.
		goods = worldBossHandler.worldBossTreasureInfo.arrayItemInfo;

		gridList = new ScrollGrid(listRect.x + 11, listRect.y + 20, listRect.w - 50, listRect.h - 40, goods.length, 62, 3, true);
		gridList.setEventCallback(this);
		gridList.setGridDraw(this);
	}

	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		ui_cw_jlnr.recycle();
		ui_cw_jlnr = null;
		imgItemSelect.recycle();
		imgItemSelect = null;
		super.boxes.destroyBoxPop2();
		super.boxes.destroyBoxQ4();
		btnLayout.removeALl();
		gridList.destroy();
	}

	public void doing() {
		super.doing();
		gridList.doing();
	}

	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			super.boxes.draw(g, (byte) 54, 313, 70, 310, 235);
			super.boxes.draw(g, (byte) 56, 322, 101, 290, 185);

			uiEditor.draw(g);

			btnLayout.draw(g);
			gridList.draw(g);
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean isFocus, int index, int x, int y) {
		// The selection background and the item are both drawn at an offset of 31,31 from the
		// cell's corner, so the item sits on its background.
		HighGraphics.drawImage(g, imgItemSelect, x + 31, y + 31, 0, 0, 82, 82, 3);
		goods[index].draw(g, x + 31, y + 31, true);
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isFocus, int index, int x, int y) {

	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget imgWidget, int x, int y) {
		imgWidget.draw(g, x, y);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isFocus) {
		switch (id) {
		case 0:
			// The source x of the close image slice switches from 10 to 45 when focused, giving
			// the pressed look.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, (isFocus ? 45 : 10), 11, 35, 32, 24);
			break;
		case 1:
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		switch (id) {
		default:
			break;

		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// The only layout item added is id 0, the close button, so a press event (event 0)
			// with value 0 closes the box.
			if (result.event == 0) {
				switch (result.value) {

				case 0:
					closeBox();
					break;
				}
			}
		} else if (sender == gridList) {
			// The grid reports the tapped index in value, and negative values mean no cell, so
			// only a real cell opens its ItemInfoBox in a tip with this box as its parent.
			if (result.value > -1) {
				ItemInfoBox infoBox = new ItemInfoBox(goods[result.value]);
				infoBox.init((byte) 0);
				infoBox.setOnlySelfPress(true);
				super.activity.show(new TipActivity(infoBox, this));
			}
		}
	}

	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
			gridList.pointerDragged(x, y);
		}
	}

	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
			gridList.pointerPressed(x, y);

		}
		// Children get the press only while visible, but super's result is returned either way.
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
			gridList.pointerReleased(x, y);

		}
	}
}
