/*
 * Pop-up box that lets the user pick one of two options and confirm it. The constructor loads six
 * images, fixes the box rectangle, and builds three layouts: a two-item tab control, a one-item
 * button layout and a one-item label layout. Each layout is painted by an anonymous item painter
 * that reads the shared image fields. Pointer input goes to the tabs and the button. When the
 * button reports event 0, the box forwards the selected tab ID to its own callback. destroy
 * recycles the images, so the painters must not run after it.
 */
package com.evrabex.game.square.podium.awardselect;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AwardSelectBox extends PopBox implements IEventCallback {

	private Image aw_text1;
	private Image btn_2t_wave;
	private Image g_text;
	private Image aw_bg1;
	private Image aw_bg2;
	private Image aw_text2;

	/**
	 * Paints each tab: a fixed region of aw_bg2 near the left edge, then a highlight and a second
	 * aw_bg2 region when the tab is selected, then the label. aw_text2 stacks both labels
	 * vertically, so id 0 draws its top half and id 1 its bottom half.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
			HighGraphics.drawImage(g, aw_bg2, x + 5, y + h / 2, 33, 4, 22, 21, 2);
			if (selected) {
				HighGraphics.drawImage(g, aw_bg1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, aw_bg2, x + 5 + 11, y + h / 2, 0, 0, 26, 28, 3);
			}
			switch (id) {
				case 0:
					HighGraphics.drawImage(g, aw_text2, x + 30, y + h / 2, 0, 0, aw_text2.getWidth(), aw_text2.getHeight() / 2, 2);
					break;
				case 1:
					HighGraphics.drawImage(g, aw_text2, x + 30, y + h / 2, 0, aw_text2.getHeight() / 2, aw_text2.getWidth(), aw_text2.getHeight() / 2, 2);
					break;
			}
		}
	};
	private TabChange tabChange;

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
			switch (id) {
				case 0:
					// btn_2t_wave holds two frames stacked vertically, and the item is added with
					// half the image height, so h picks the frame: the top one when selected, the
					// one below it otherwise.
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, selected ? 0
									: h, w, h,
							3);
					HighGraphics.drawImage(g, g_text, x + w / 2, y + h / 2, 3);
					break;
			}
		}
	};
	private ButtonLayout btnLayout;

	private IAbsoluteLayoutItem labelItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
			switch (id) {
				case 0:
					HighGraphics.drawImage(g, aw_text1, x, y, 1);
					break;
			}
		}
	};
	private AbsoluteLayout layout;

	public AwardSelectBox() {
		aw_text1 = ImagesUtil.createImage(R.drawable.aw_text1);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		g_text = ImagesUtil.createImage(R.drawable.g_text);
		aw_bg1 = ImagesUtil.createImage(R.drawable.aw_bg1);
		aw_bg2 = ImagesUtil.createImage(R.drawable.aw_bg2);
		aw_text2 = ImagesUtil.createImage(R.drawable.aw_text2);

		// Runs before init(), which places every item relative to rectX, rectY, rectW and rectH.
		setBoxRectangle(237, 128, 327, 223);

		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(labelItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		init();
	}

	private void init() {
		// The two tabs split the inner panel width evenly. For a width of 327, each gets (327 -
		// 20) / 2 = 153 pixels with integer division. Both share the panel top at rectY + 44 and
		// the height rectH - 114.
		tabChange.addItem(rectX + 10, rectY + 44, (rectW - 20) / 2, rectH - 114);
		tabChange.addItem(rectX + 10 + (rectW - 20) / 2, rectY + 44, (rectW - 20) / 2, rectH - 114);
		btnLayout.addItem(rectX + 122, rectY + 165, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
		layout.addItem(rectX + rectW / 2, rectY + 12, 1, 25);
	}

	@Override
	public void destroy() {
		super.destroy();
		aw_text1.recycle();
		aw_text1 = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		g_text.recycle();
		g_text = null;
		aw_bg1.recycle();
		aw_bg1 = null;
		aw_bg2.recycle();
		aw_bg2 = null;
		aw_text2.recycle();
		aw_text2 = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		tabChange.removeALl();
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		super.doing();
		tabChange.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		// The inner panel uses the same rectangle as the two tabs together, and the tabs, button
		// and label are drawn after it so they sit on top.
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 10, rectY + 44, rectW - 20, rectH - 114);
		tabChange.draw(g);
		btnLayout.draw(g);
		layout.draw(g);
	}


	@Override
	public void eventCallback(EventResult e, Object data) {
		// Sources are told apart by identity, against the layouts that registered this box with
		// setIEventCallback.
		if (data == tabChange) {
			if (e.event == 0) {

			}
		} else if (data == btnLayout) {
			if (e.event == 0) {
				// Passes the tab ID selected at the moment of confirmation, 0 or 1, with this box
				// as the source.
				eventCallback.eventCallback(new EventResult(0, tabChange.getSelectedID()), this);
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The children see every press, but their results are ignored; only the box's own result
		// is returned.
		tabChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
}
