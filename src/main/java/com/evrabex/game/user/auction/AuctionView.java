/*
 * Shows a trading screen with a back button and three tabs, each backed by its own AuctionControl
 * subclass. Pressing a tab makes eventCallback call setControl, which destroys the old control and
 * installs a new one as the tab layout's content. init selects tab 0 and adds the buttons, and
 * destroy releases the images and the active control. Every pointer event goes to both the button
 * layout and the tab layout, and paint draws the tabs last so their content sits on top.
 */
package com.evrabex.game.user.auction;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.auction.control.AuctionControl;
import com.evrabex.game.user.auction.control.AuctionItemControl;
import com.evrabex.game.user.auction.control.BuyControl;
import com.evrabex.game.user.auction.control.MyBidRecord;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 交易行界面
 *
 */
public class AuctionView extends Activity implements IEventCallback, IAbsoluteLayoutItem {

	protected Image imgBtnBack;
	protected Image imgAuctionTitle;
	protected Image imgBtnMenu;
	protected Image imgBgTop;

	/**
	 * Holds the control of the selected tab and is replaced on every tab switch; it is null until
	 * init runs.
	 */
	private ActivityBg acBg;
	private AuctionControl currentControl;
	private Boxes boxes;
	private TabChange tabLayout;
	private ButtonLayout btnLayout;

	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int sn, int x, int y, int w, int h, boolean selectDown) {
			// The button background comes from the sprite sheet imgBtnMenu: the pressed frame
			// starts at source y 0 and the normal frame at y 50.
			HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y, 0, selectDown ? 0 : 50, 92, 50, Graphics.HCENTER);
			// English labels each use their own source rectangle, with tab 2 being 60 wide. Other
			// locales take labels lying 66 apart, so sn 2 reads from x 94 + 2*66 = 226, and a
			// pressed label is drawn 4 px lower (y offset 22 instead of 18).
			if (Region.isEn()) {
				switch (sn) {
				case 0:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + h / 2, 106, selectDown ? 11 : 38, 40, 26, Graphics.HCENTER | Graphics.VCENTER);
					break;
					
				case 1:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + h / 2, 164, selectDown ? 11 : 38, 40, 26, Graphics.HCENTER | Graphics.VCENTER);
					break;
					
				case 2:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + h / 2, 212, selectDown ? 11 : 38, 60, 26, Graphics.HCENTER | Graphics.VCENTER);
					break;
					
				default:
					break;
				}
			} else {
				HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + (selectDown ? 22 : 18), 94 + sn * 66, selectDown ? 13 : 36, 66, 23, Graphics.HCENTER);
			}
		}
	};

	public AuctionView() {
		imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
		imgAuctionTitle = ImagesUtil.createImage(R.drawable.auction_title);
		imgBgTop = ImagesUtil.createImage(R.drawable.bg_top);
		imgBtnMenu = ImagesUtil.createImage(R.drawable.auction_btn_menu);
		acBg = new ActivityBg();
		boxes = new Boxes();
		boxes.loadBoxImg22();
		tabLayout = new TabChange(null, tabItem);
		tabLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabLayout.setIEventCallback(this);
		// The three 92x50 tabs are added left to right, and that order gives the index that
		// eventCallback hands to setControl.
		tabLayout.addItem(427, 36, 92, 50);
		tabLayout.addItem(522, 36, 92, 50);
		tabLayout.addItem(617, 36, 92, 50);
		
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
	}

	private void setControl(int index) {

		// The old control is destroyed first so its images are recycled before the new control
		// loads its own. An index outside 0..2 leaves the content null.
		if (currentControl != null) {
			currentControl.destroy();
			currentControl = null;
		}
		switch (index) {
		case 0:
			currentControl = new BuyControl(this);
			break;

		case 1:
			currentControl = new AuctionItemControl(this);
			break;

		case 2:
			currentControl = new MyBidRecord(this);
			break;
		}
		tabLayout.setTabContent(currentControl);
	}

	@Override
	public void back() {
		destroy();
	}

	/**
	 * Expects init to have run, because the active control is destroyed here without a null check.
	 */
	public void clean() {
		imgBtnBack.recycle();
		imgBtnBack = null;
		imgAuctionTitle.recycle();
		imgAuctionTitle = null;
		imgBgTop.recycle();
		imgBgTop = null;
		imgBtnMenu.recycle();
		imgBtnMenu = null;
		boxes.destroyBoxImg22();

		acBg.destroy();
		currentControl.destroy();
		currentControl = null;
	}

	@Override
	public void destroy() {
		clean();
		// Local resources are released before the base Activity's own teardown.
		super.destroy();
	}

	@Override
	public void doing() {
		tabLayout.doing();
	}

	@Override
	public void drawLayoutItem(Graphics g, int sn, int x, int y, int w, int h, boolean selectDown) {
		if (sn == 0) {
			// The back image holds two frames side by side: the right half is shown while pressed,
			// and it is right-aligned to the item's right edge.
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, selectDown ? imgBtnBack.getWidth() / 2 : 0, 0, imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(),
					Graphics.RIGHT);
		}
	}

	@Override
	public void eventCallback(EventResult event, Object sender) {
		// Only event type 0 with a non-negative item index is handled; everything else is ignored.
		if (event.event != 0 || event.value <= -1) {
			return;
		}
		if (sender == btnLayout) {
			switch (event.value) {
			// Value 0 is the first button added in init, the 100x100 area at the top right.
			case 0:
				destroy();
				break;
			}
		} else if (sender == tabLayout) {
			setControl(event.value);
		}
	}

	@Override
	public void init() {
		// Selecting tab 0 here creates the first control before any paint or doing call needs it.
		setControl(0);
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
		btnLayout.addItem(0, 417, 102, 53);
	}

	@Override
	public void paint(Graphics g) {
		// Drawing goes background, title, framed box, back button, then tabs with their content.
		acBg.draw(g);
		HighGraphics.drawImage(g, imgAuctionTitle, 9, 7);
		boxes.draw(g, (byte) 47, 10, 73, 775, 390);
		btnLayout.draw(g);
		tabLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		tabLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		tabLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		tabLayout.pointerReleased(x, y);
	}

	@Override
	public void resume() {
		super.resume();
		// Only the active control is resumed, and only when one exists.
		if (currentControl != null) {
			currentControl.resume();
		}
	}
}
