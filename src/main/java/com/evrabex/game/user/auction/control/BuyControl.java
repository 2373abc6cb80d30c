/*
 * Runs the auction buy screen, which has a row of category tabs, a keyword search field and
 * refresh/search buttons above a paged item list, plus popups to bid on or buy out an item. Tab,
 * button, submenu and popup events all go through eventCallback. It updates the shared filter sv
 * (type, subtype and keyword) and asks auctionHandler for the list again. showItemBox stores
 * selectIndex for the chosen row. The confirmation MessageBox that follows sends a bid or buyout
 * request for that row and resets selectIndex to -1. Frame updates and pointer input go to the
 * base class first and then to the tab strip.
 */
package com.evrabex.game.user.auction.control;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.game.user.auction.popbox.AuctionMenu;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BuyControl extends AuctionControl {

	private AuctionMenu auctionMenu;

	/**
	 * Paints one tab as a button background plus a label cut from the imgAuctionMenuText sprite
	 * sheet. The English and other regions use different source rectangles. Only ids 0 to 4, the
	 * five tabs the constructor adds, have a rectangle.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
			// The selected tab is drawn at full height and the others 3 pixels shorter, so the
			// selected one stands taller.
			ImagesUtil.drawBtnMenu(g, x, y, w, selected ? h : h - 3, selected);
			Rectangle r = null;
            if (Region.isEn()) {
                switch (id) {
                    case 0:
                        r = new Rectangle(0, 0, 51, 27);
                        break;
                    case 1:
                        r = new Rectangle(52, 0, 66, 27);
                        break;
                    case 2:
                        r = new Rectangle(119, 0, 106, 27);
                        break;
                    case 3:
                        r = new Rectangle(225, 0, 95, 27);
                        break;
                    case 4:
                        r = new Rectangle(319, 0, 75, 27);
                        break;
                }
            }else{
                switch (id) {
                    case 0:
                        r = new Rectangle(0, 0, 48, 25);
                        break;
                    case 1:
                        r = new Rectangle(56, 0, 48, 25);
                        break;
                    case 2:
                        r = new Rectangle(112, 0, 82, 25);
                        break;
                    case 3:
                        r = new Rectangle(391, 0, 48, 25);
                        break;
                    case 4:
                        r = new Rectangle(343, 0, 48, 25);
                        break;
                }
            }
            // Selected labels come from the top row of the sheet and unselected ones from the row
            // r.h lower. For example, English id 1 unselected reads a 66x27 area starting at (52,
            // 27).
            HighGraphics.drawImage(g, imgAuctionMenuText, x + w / 2, y + h / 2, r.x, r.y + (selected ? 0 : r.h), r.w, r.h, Graphics.HCENTER | Graphics.VCENTER);
		}
	};

	private Image imgAuctionBtn2 = ImagesUtil.createImage(R.drawable.n_btn1);
	private Image imgAuctionMenuText = ImagesUtil.createImage(R.drawable.auction_menu_text);

	private Image imgSearchIco = ImagesUtil.createImage(R.drawable.c_search_icon);

	private Image imgBtn2tb = ImagesUtil.createImage(R.drawable.btn_2t_b);
	private Image imgBtns2tb = ImagesUtil.createImage(R.drawable.btn_s_2t_b);
	private Image imgRoomBtnTexts = ImagesUtil.createImage(R.drawable.room_btn_texts);
	private Image imgSearchText = ImagesUtil.createImage(R.drawable.auction_search_text);
	
	private Image imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);

	private TabChange tabChange;
	private int selectType;

	private EditTextShow searchEditText;

	public BuyControl(AuctionView view) {
		super(view);
		// These are the five column header cells of the list. They sit side by side from x 39 to x
		// 742 (the widths 221+62+81+139+200 add up to 703).
		auctionBtn.addItem(39, 133, 221, 29);
		auctionBtn.addItem(260, 133, 62, 29);
		auctionBtn.addItem(322, 133, 81, 29);
		auctionBtn.addItem(403, 133, 139, 29);
		auctionBtn.addItem(542, 133, 200, 29);

		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		// Tab ids 0 to 3 are categories, mapped through the first auction menu array in
		// eventCallback.
		tabChange.addItem(154, 99, 91, 33);
		tabChange.addItem(247, 99, 91, 33);
		tabChange.addItem(350, 99, 130, 33);
		tabChange.addItem(482, 99, 91, 33);

		// Id 4 is added last but placed leftmost at x 61. It is the tab that clears the type
		// filter.
		tabChange.addItem(61, 99, 91, 33);

		// Button id 0 is refresh and id 1 is search, placed right of the search field.
		btnLayout.addItem(176, 416, 80, 41);
		btnLayout.addItem(445, 423, 63, 28);

		auctionList = new AuctionList(new Rectangle(37, 129, 725, 282), auctionBtn, true);
		auctionList.setItemList(itemList);
		auctionList.setAuctionControl(this);

		// A value of -1 means no category tab has been chosen yet, so the first tap on any
		// category filters the list instead of opening a submenu.
		selectType = -1;

		searchEditText = new EditTextShow("", new Rectangle(322, 423, 117, 27), 20);
		searchEditText.setHintStr(Strings.getString(R.string.enter_keywords), 0xff578fc2);
		searchEditText.setSingleLine();

		// The screen starts on the id 4 tab and loads the first list with the current filter.
		init();
		tabChange.setSelectedID(4);
		reqItemList();
	}
	
	/**
	 * Sends a buyout request for the row showItemBox chose. selectIndex must still point at a
	 * valid row, and it is cleared to -1 afterwards.
	 */
	private void reqApriceItem(){
        auctionHandler.reqApriceItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
	}

    /**
     * Sends a bid request for the chosen row and then clears selectIndex in the same way.
     */
    private void reqAuctionItem(){
        auctionHandler.reqAuctionItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
    }

	@Override
	public void destroy() {
		super.destroy();
		// Each image is recycled and its field nulled, so draw and drawLayoutItem must not run
		// after destroy.
		imgAuctionBtn2.recycle();
		imgAuctionBtn2 = null;
		imgAuctionMenuText.recycle();
		imgAuctionMenuText = null;
		imgSearchIco.recycle();
		imgSearchIco = null;
		imgBtns2tb.recycle();
		imgBtns2tb = null;
		imgBtn2tb.recycle();
		imgBtn2tb = null;
		imgRoomBtnTexts.recycle();
		imgRoomBtnTexts = null;
		imgSearchText.recycle();
		imgSearchText = null;
		imgNumBg.recycle();
		imgNumBg = null;
		searchEditText.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		tabChange.doing();
		// The typed text is copied into sv.keyWord every frame. Because of this, draw shows it and
		// a refresh request uses it too, not just the search button.
		sv.keyWord = searchEditText.getInputStr();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		tabChange.draw(g);

		HighGraphics.drawImage(g, imgSearchIco, 280, 416);
		// Draws the search field background over the same 117x27 rectangle given to
		// searchEditText.
		ImagesUtil.drawFillImage(g, imgNumBg, 322, 423, 117, 27, 0, 0, 16, 27, 16, 0, 16, 27);
		HighGraphics.drawString(g, sv.keyWord, 327, 424, 0);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
		// 绘制选择按钮
		int dX = x + w / 2;
		int dY = y + h / 2;
		switch (id) {
		case 0:
			// Each button image holds two states stacked vertically. A selected button uses the
			// lower half.
			HighGraphics.drawImage(g, imgBtn2tb, dX, dY, 0, selected ? imgBtn2tb.getHeight() / 2 : 0, imgBtn2tb.getWidth(), imgBtn2tb.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
                    if (Region.isEn()) {
                        // The English label strip is 78 pixels wide and the other region's is 50,
                        // both using 23-pixel rows.
                        HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2,
                                y + h / 2, 0, selected ? 23 : 0, 78, 23,
                                Graphics.HCENTER | Graphics.VCENTER);
                    }else{
                        HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2,
                                y + h / 2, 0, selected ? 23 : 0, 50, 23,
                                Graphics.HCENTER | Graphics.VCENTER);
                    }
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtns2tb, dX, dY, 0, selected ? imgBtns2tb.getHeight() / 2 : 0, imgBtns2tb.getWidth(), imgBtns2tb.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgSearchText, dX, dY, 0, selected ? imgSearchText.getHeight() / 2 : 0, imgSearchText.getWidth(),
					imgSearchText.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult er, Object obj) {
		// The base class handles the event first, then this class adds its own handling.
		super.eventCallback(er, obj);
		if (er.event == 0) {
			if (obj == btnLayout) {
				switch (er.value) {
				case 0:// 刷新
					reqItemList();
					break;
				case 1:// 查找
					sv.keyWord = searchEditText.getInputStr();
					reqItemList();
					break;
				}
			} else if (obj == tabChange) {// 切换
				// Tab 4 clears the type filter. Tapping the tab that is already selected opens the
				// AuctionMenu submenu anchored at that tab. Any other tab sets itemType from the
				// menu entry and clears the subtype. For example, tapping tab 2 filters by menu
				// entry 2, and tapping tab 2 again opens its submenu.
				if (er.value > -1) {
					if (er.value == 4) {
						sv.itemType = 0;
						sv.itemSubType = -1;
						reqItemList();
					} else if (er.value == selectType) {
						auctionMenu = new AuctionMenu(er.value, tabChange.getRectangle(er.value));
						auctionView.show(new TipActivity(auctionMenu, this));
					} else {
						sv.itemType = MenuArray.getAuctionMenus().get(0)[er.value].id;
						sv.itemSubType = -1;
						reqItemList();
					}
					// This is updated last, so the check above compares against the previous
					// selection.
					selectType = er.value;
				}
			} else if (obj == auctionMenu) {// 子类型
				// The submenu value becomes the subtype, narrowed to a byte, while itemType stays
				// as it was.
				sv.itemSubType = (byte) er.value;
				reqItemList();
			} else if (obj == itemBox) {
				// Value 1 means bid and value 2 means buyout. The MessageBox is shown on the item
				// box's activity, and its codes 1 and 3 come back here as er.value in the mb
				// branch.
				if (er.value == 1) {
                    String s = String.format(Strings.getString(R.string.auction_bid_query), "/m", Integer.valueOf(calcPrice(itemList.list.get(selectIndex).aucPrice)));
                    mb = new MessageBox();
                    mb.init(s, 63231, (byte) 1, (byte)-2);
                    itemBox.getActivity().show(new TipActivity(mb, this));
				} else if (er.value == 2) {
					// 一口价
					String s = String.format(Strings.getString(R.string.auction_buy_query), itemList.list.get(selectIndex).aPrice);
					mb = new MessageBox();
					mb.init(s, 63231, (byte) 3, (byte)-2);
					itemBox.getActivity().show(new TipActivity(mb, this));
				}
			} else if (obj == mb) {
				// Value 1 confirms a bid and 3 confirms a buyout. Any other value only closes the
				// popups, and both boxes are destroyed in every case.
				if (er.value == 1) {
					reqAuctionItem();
				} else if (er.value == 3) {
					reqApriceItem();
				}
				if (itemBox != null) {
					itemBox.destroy();
					itemBox = null;
				}
				mb.destroy();
				mb = null;
			}
		} else if (obj == mb) {
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The base class result is returned, and the tab strip's handling adds nothing to it.
		boolean flag = super.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
		return flag;
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
	}

	@Override
	public void reqItemList() {
		// Requests the current page using the whole filter: type, subtype and keyword.
		auctionHandler.reqAuctionList(sv, itemList.page.getCurrentPage());
	}

	@Override
	public void showItemBox(int index) {
		selectIndex = index;
		itemBox = new AuctionItemBox(itemList.list.get(selectIndex).item);
		// The buyout option (2) is offered only when the item has a buyout price above 0.
		if (itemList.list.get(selectIndex).aPrice > 0) {
			itemBox.init((byte) 1, (byte) 2);
		} else {
			itemBox.init((byte) 1);
		}
		auctionView.show(new TipActivity(itemBox, this));
	}

}
