/*
 * Dropdown popup anchored to a button rectangle that lists one group of auction menus as a
 * RectList of 45-px rows. The constructor picks the group at index type + 1 from
 * MenuArray.getAuctionMenus and loads the pop frame. It then calls init, which sizes the box and
 * builds the list, so secondMenu must be set before init runs. Pointer input and per-frame updates
 * go to the list. When the list reports a valid row, the popup sends that row's Menu id to its own
 * listener as event 0 and closes.
 */
package com.evrabex.game.user.auction.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.menu.Menu;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AuctionMenu extends PopBox implements IEventCallback {

	private Menu[] secondMenu;
	private ArrayList<Menu[]> secondMenuList ;
	private RectList secondList;
	private Rectangle btnRect;
	private Image imgMenuBg;

	public AuctionMenu(int type, Rectangle btnRect) {
		this.btnRect = btnRect;
		imgMenuBg = ImagesUtil.createImage(R.drawable.btn_4t_b);
		secondMenuList = MenuArray.getAuctionMenus();
		secondMenu = secondMenuList.get(type + 1);
		boxes.loadBoxPop();
		init();
	}

	@Override
	public void destroy() {
		// The image and list released here were created in the constructor and init, so destroy
		// assumes init has already run.
		super.destroy();
		imgMenuBg.recycle();
		imgMenuBg = null;
		boxes.destroyBoxPop();
		secondList.destroy();
	}

	@Override
	public void doing() {
		secondList.doing();
	}

	public void draw(Graphics g) {
		super.draw(g);
		secondList.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 42, rectX, rectY, rectW, rectH);
	}

	public void eventCallback(EventResult result, Object data) {
		if (result.event == 0 && data == secondList) {
			// 触发二级菜单事件回调
			if (result.value > -1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, secondMenu[result.value].id), this);
				}
				closeBox();
			}
		}
	}

	public void init() {
		// The height fits every row plus 10 px of padding above and below, so 3 entries give 3 *
		// 45 + 20 = 155.
		rectH = secondMenu.length * 45 + 20;
		rectW = 140;
		rectX = btnRect.x + btnRect.w / 2 - rectW / 2;
		// If the box would run past y = 470 below the button, its bottom edge is pinned to 470
		// instead. For example, a button at y 400 with h 40 and rectH 155 gives 595 > 470, so
		// rectY = 470 - 155 = 315.
		if (btnRect.y + rectH + btnRect.h > 470 - 0) {
			rectY = 470 - 0 - rectH;
		} else {
			rectY = btnRect.y + btnRect.h;
		}
		secondList = new RectList(rectX + 10, rectY + 10, rectW - 20, rectH - 20, secondMenu.length, 45, false);
		secondList.setEventCallback(this);
		secondList.setListDrawLine(new IListDrawLine() {
			public void drawLine(Graphics g, int line, int x, int y, boolean select) {
				int tmpx = x + secondList.getRectArea().w / 2;
				int tmpy = y + 23;
				// The background image holds two stacked states: the lower half is drawn for the
				// selected row and the upper half otherwise. Both image and label are centred on
				// the row.
				HighGraphics.drawImage(g, imgMenuBg, tmpx, tmpy, 0, select ? imgMenuBg.getHeight() / 2 : 0, imgMenuBg.getWidth(), imgMenuBg
						.getHeight() / 2, 3);
				UIUtil.drawTraceString(g, secondMenu[line].name, 0, tmpx, tmpy - 10, select ? 0x69D3FD : 0xffffff, 0x094B87, 1);
			}
		});
	}

	public void pointerDragged(int x, int y) {
		secondList.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		// The list sees the press before PopBox handles it, and PopBox's result is what gets
		// returned.
		secondList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		secondList.pointerReleased(x, y);
	}

}
