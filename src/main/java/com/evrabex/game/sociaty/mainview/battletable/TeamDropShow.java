/*
 * Draws a framed panel with three reward slots and a text button for one dungeon, and passes taps
 * on to a listener. A full-screen ButtonLayout holds four items, slots first and the text button
 * last. It calls btnItem to draw each item by index and calls eventCallback on taps. The slots
 * show the first three rewards of the dungeon at selectDupIndex in the shared
 * sociatyHandler.dupLists, falling back to a placeholder icon. The owner chooses that dungeon
 * through setSelectDupIndex.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeamDropShow extends Control implements IEventCallback {

	/**
	 * The item index decides what is drawn and p is the pressed state. skill_icon_bg holds two
	 * frames side by side, so a source x of w picks the pressed frame and 0 picks the normal one.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean p) {
			switch (index) {
			case 0: {
				HighGraphics.drawImage(g, skill_icon_bg, x + w / 2, y + h / 2, p ? w : 0, 0, w, h, Graphics.VCENTER
						| Graphics.HCENTER);
				// The slot shows the dungeon's first reward only when the list is non-empty, an
				// index is selected (-1 means none) and that reward exists. Otherwise dup_item_ico
				// stands in.
				if (sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null
						&& sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(0) != null) {
					HighGraphics.clipGame(g);
					sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(0).getItemBase().getDi()
							.draw(g, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					HighGraphics.drawImage(g, dup_item_ico, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
				break;
			case 1: {
				HighGraphics.drawImage(g, skill_icon_bg, x + w / 2, y + h / 2, p ? w : 0, 0, w, h, Graphics.VCENTER
						| Graphics.HCENTER);
				// Same checks as slot 0, for the second reward.
				if (sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null
						&& sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(1) != null) {
					HighGraphics.clipGame(g);
					sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(1).getItemBase().getDi()
							.draw(g, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					HighGraphics.drawImage(g, dup_item_ico, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
				break;
			case 2: {
				HighGraphics.drawImage(g, skill_icon_bg, x + w / 2, y + h / 2, p ? w : 0, 0, w, h, Graphics.VCENTER
						| Graphics.HCENTER);
				// Same checks as slot 0, for the third reward.
				if (sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null
						&& sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(2) != null) {
					HighGraphics.clipGame(g);
					sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(2).getItemBase().getDi()
							.draw(g, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					HighGraphics.drawImage(g, dup_item_ico, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
				break;
			case 3: {
				// shrink the text button slightly while pressed
				Canvas canvas = g.getCanvas();
				canvas.save();
				// Scaling about the item center keeps the 0.9 shrink centered. The save and
				// restore limit the scale to this item.
				canvas.scale(p ? 0.9f : 1, p ? 0.9f : 1, w / 2 + x, h / 2 + y);
				g.setFont(font);
				HighGraphics.drawString(g, Strings.getString(R.string.sociaty_moredrops), x + w / 2,
						y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0x0dd6e8);
				g.setFont(SimpleUtil.SMALL_FONT);
				canvas.restore();
			}
				break;
			}
		}
	};
	private Image skill_icon_bg = ImagesUtil.createImage(R.drawable.skill_icon_bg);
	private Image dup_item_ico = ImagesUtil.createImage(R.drawable.dup_item_ico);

	private Font font;
	private Boxes boxes;
	private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
	/**
	 * Defaults to 0, the first dungeon, until setSelectDupIndex is called. A value of -1 makes
	 * every slot show the placeholder.
	 */
	private int selectDupIndex;
	private SociatyHandler sociatyHandler;

	public TeamDropShow() {
		// The layout spans the whole screen, so the item positions in init are absolute screen
		// coordinates.
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImgq1();
		font = Font.getFont(0, 5, 32);
		sociatyHandler = ConnPool.getSociatyHandler();
		init();
	}

	private void init() {
		for (int i = 0; i < 3; i++) {
			// Slots sit 70 px apart at x = 531, 601 and 671, each as wide as one frame of
			// skill_icon_bg. Adding order gives them indices 0 to 2, and the text button at x 592
			// becomes index 3.
			btnLayout.addItem(531 + i * 70, 228, skill_icon_bg.getWidth() / 2, skill_icon_bg.getHeight());
		}
		btnLayout.addItem(515 + 77, 293, 81, 23);
	}

	@Override
	public void destroy() {
		skill_icon_bg.recycle();
		skill_icon_bg = null;
		dup_item_ico.recycle();
		dup_item_ico = null;
		// The images are null after this, so drawing must stop once destroy has run.
		boxes.destroyBoxImgq1();
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
	}

	@Override
	public void draw(Graphics g) {
		// The frame box is drawn first so the buttons appear on top of it.
		boxes.draw(g, (byte) 35, 515 + 6, 204 + 12, 220, 105);
		btnLayout.draw(g);
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == btnLayout) {
			// Only event 0 from the layout is forwarded. It is rewrapped with this control as
			// source and with the layout's value unchanged.
			if (result.event == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, result.value), TeamDropShow.this);
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void setIEventCallback(IEventCallback iEventCallback) {
		this.eventCallback = iEventCallback;
	}

	/**
	 * This takes effect on the next draw. The index must be -1 or valid for dupLists, since the
	 * slots read that entry directly.
	 */
	public void setSelectDupIndex(int selectDupIndex) {
		this.selectDupIndex = selectDupIndex;
	}
}
