/*
 * Shows a store dialog for one StoreItemVo: the item panel, one radio row per entry of iv.prices,
 * and the total cost for the chosen row times count. The buy button checks funds, then opens a
 * MessageBox whose confirmation sends either a gift request to roleSelect's role or a renewal
 * request through the item handler. doing() polls the handler's reply flags and closes the box
 * when the reply option is 0. The images are static and shared by all instances; the first
 * constructor loads them and destroy() frees them.
 */
package com.evrabex.game.user.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.BuyItemVo;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.PayFailureView;
import com.evrabex.window.control.popbox.ItemBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayBox extends ItemBox implements ILayoutBackground, IAbsoluteLayoutItem, IEventCallback {

	/** 购买 */
	public static final byte FLAG_BUY = 1;

	/**
	 * Static images are loaded together in the constructor and freed together in destroy();
	 * imgRadio1 alone serves as the loaded marker.
	 */
	protected static Image imgItemBg;
	protected static Image imgRadio1;
	protected static Image imgBuyLineBg;
	protected static Image imgBuyLine;
	protected static Image imgBuyTextIcos;
	protected static Image imgBuyBtnTextIcos;
	protected static Image imgBuyItemBg;

	/**
	 * Each row of iv.prices holds a time value in [0], shown via getStringByTime and sent as a
	 * byte, and a unit price in [1].
	 */
	protected StoreItemVo iv;
	/**
	 * When true, confirming sends a gift to roleSelect.selectId; otherwise it sends a renewal for
	 * iv.getKey(). setRoleSelect must be called before a gift is confirmed.
	 */
	protected boolean isHandsel;
	protected CRoleSelect roleSelect;

	protected AbsoluteLayout layout;
	protected TabChange tabLayout;
	protected MessageBox mb;

	/**
	 * Row index into iv.prices; the tab callback updates it.
	 */
	protected byte selectID;
	/**
	 * Quantity that multiplies the unit price in the total, the funds check and the gift request;
	 * it starts at 1.
	 */
	protected int count;

	public PayBox(StoreItemVo iv) {
		this.iv = iv;
		if (imgRadio1 == null) {
			imgRadio1 = ImagesUtil.createImage(R.drawable.radio_01);
			imgBuyLineBg = ImagesUtil.createImage(R.drawable.input_bg_buy);
			imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
			imgBuyLine = ImagesUtil.createImage(R.drawable.buy_line);
			imgBuyItemBg = ImagesUtil.createImage(R.drawable.item_buy_bg);
			imgBuyTextIcos = ImagesUtil.createImage(R.drawable.count_text_icos);
			imgBuyBtnTextIcos = ImagesUtil.createImage(R.drawable.btn_icos_01);
		}
		// Loads the box's shared background pieces; destroy() releases them with destroyListBg.
		boxes.loadListBg();
		boxes.loadBoxQ5();
		// Both layouts must exist before initBtn adds their items; init(FLAG_BUY) runs last for
		// that reason.
		layout = new ButtonLayout(null, ial);
		layout.setDrawRect(0, 0, 800, 480);
		tabLayout = new TabChange(null, tab);
		tabLayout.setIEventCallback(this);
		tabLayout.setDrawRect(0, 0, 800, 480);
		selectID = 0;
		count = 1;
		init(FLAG_BUY);
	}

	@Override
	public void destroy() {
		// Because every image is loaded in one block, a non-null imgRadio1 means all of them are
		// loaded. Nulling them lets the next constructor load them again.
		if (imgRadio1 != null) {
			imgRadio1.recycle();
			imgRadio1 = null;
			imgBuyLineBg.recycle();
			imgBuyLineBg = null;
			imgItemBg.recycle();
			imgItemBg = null;
			imgBuyLine.recycle();
			imgBuyLine = null;
			imgBuyTextIcos.recycle();
			imgBuyTextIcos = null;
			imgBuyItemBg.recycle();
			imgBuyItemBg = null;
			imgBuyBtnTextIcos.recycle();
			imgBuyBtnTextIcos = null;
		}
		boxes.destroyListBg();
		super.destroy();
	}

	protected boolean isBuying = false;

	@Override
	public void doing() {
		// The handler sets these flags when a reply arrives. Clearing them consumes each reply
		// once, so the box closes at most once per reply.
		if (ConnPool.getItemHandler().buyItemEnable) {
			ConnPool.getItemHandler().buyItemEnable = false;
			WaitingShow.cancel();
			isBuying = false;
			if (ConnPool.getItemHandler().buyItemOption == 0) {
				closeBox();
			}
		}
		if (ConnPool.getItemHandler().handselItemEnable) {
			ConnPool.getItemHandler().handselItemEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getItemHandler().handselItemOption == 0) {
				closeBox();
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!visible) {
			return;
		}
		super.draw(g);
		layout.draw(g);
		tabLayout.draw(g);
		btnLayout.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 42, rectX, rectY, rectW, rectH);
		if (Region.isEn()) {
			// Draws the title, picking a differently sized region of the shared text sprite sheet
			// for English or other text.
			HighGraphics.drawImage(g, imgBuyTextIcos, rectX + rectW / 2, rectY + 15, 0, 53, 95, 27, 1);
		} else {
			HighGraphics.drawImage(g, imgBuyTextIcos, rectX + rectW / 2, rectY + 15, 0, 42, 101, 21, 1);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
		switch (id) {
			case 0:
				// The focus state picks the lower half of the two-state button image, so a focused
				// button shows its pressed frame.
				HighGraphics.drawImage(g, imgBtnBg2, x + w / 2, y + h / 2, 0, focus ? imgBtnBg1.getHeight() / 2 : 0,
						imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, 3);
				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgBuyBtnTextIcos, x + w / 2, y + h / 2, 0, 0, 40, 27, 3);
				} else {
					HighGraphics.drawImage(g, imgBuyBtnTextIcos, x + w / 2, y + h / 2, 0, 0, 50, 23, 3);
				}
				break;
			case 1:
				break;
			case 2:
				// The close sprite holds two 60-pixel frames side by side; the focus state offsets
				// the source x by 60.
				HighGraphics.drawImage(g, imgBtnClose, x, y, focus ? 60 : 0, 0, 60, 58);
				break;
		}
	}

	/**
	 * Draws the static areas of layout: id 0 is the item panel with its name, icon and quantity,
	 * and id 1 is the total cost line.
	 */
	protected IAbsoluteLayoutItem ial = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
			int aX = 0;
			switch (id) {
				case 0:
					boxes.draw(g, (byte) 10, x, y, w, h);
					HighGraphics.drawImage(g, imgBuyItemBg, w / 2 + x, y + 66, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.clipGame(g);
					if (Region.isEn()) {
						HighGraphics.drawString(g, iv.getItemBase().getName(), x + 25, y + 20, Graphics.LEFT,
								0x114B7D);
					} else {
						HighGraphics.drawString(g, iv.getItemBase().getName(), x + 75, y + 28, Graphics.HCENTER,
								0x114B7D);
					}
					iv.draw(g, x + 75, y + 78, true);
					if (Region.isEn()) {
						HighGraphics.drawImage(g, imgBuyTextIcos, x + 65, y + 125 - 5, 0, 0, 76, 26,
								Graphics.HCENTER);
						HighGraphics.drawImage(g, imgBuyTextIcos, x + 65, y + 125 + 10, 76, 0, 64, 26,
								Graphics.HCENTER);
					} else {
						HighGraphics.drawImage(g, imgBuyTextIcos, x + 45, y + 125, 0, 0, 84, 21);
					}
					HighGraphics.drawImage(g, imgBuyLineBg, x + 125, y + 125 - 3);
					HighGraphics.drawString(g, "" + count, x + 130, y + 125, 0xFFFFFF);
					break;
				case 1:
					if (Region.isEn()) {
						HighGraphics.drawImage(g, imgBuyTextIcos, x - 30, y + 1, 0, 26, 112, 27);
					} else {
						HighGraphics.drawImage(g, imgBuyTextIcos, x, y + 1, 0, 21, 84, 21);
					}
					// Total is unit price times count; for price 30 and count 2 it draws "60" at x
					// + 89.
					HighGraphics.drawString(g, "" + iv.prices[selectID][1] * count, x + 89, y, 0);
					// aX is the width of the total plus a space, so payStr lands just after the
					// number, e.g. after "60 ".
					aX = 89 + SimpleUtil.getStringLength(iv.prices[selectID][1] * count + " ", SimpleUtil.SMALL_FONT);
					HighGraphics.drawString(g, iv.payStr, aX + x, y, 0x9B761D);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void eventCallback(EventResult r, Object source) {
		if (r.event == 0) {
			if (source == btnLayout) {
				switch (r.value) {
					case 0:
						// Gifts skip the balance check inside checkEnoughMoney. If funds are
						// short, a failure view opens and no confirmation box is shown.
						if (checkEnoughMoney()) {
							String message;
							if (isHandsel) {
								// The gift message uses the full total and count, while the
								// renewal message below uses the single unit price and the
								// duration text of the chosen row.
								message = String
										.format(Strings.getString(R.string.bug_query), iv.prices[selectID][1]
												* count + iv.payStr, iv.getItemBase().getName() + count, "赠送给"
												+ roleSelect.selectName);
							} else {
								message = String.format(Strings.getString(R.string.bug_renewals), iv.prices[selectID][1]
										+ iv.payStr, iv.getItemBase().getName(), StoreItemVo
										.getStringByTime(iv.prices[selectID][0]));
							}
							mb = new MessageBox();
							mb.init(message, (byte) 1, 63231);
							activity.show(new TipActivity(mb, this));
						} else {
							PayFailureView.show(activity);
						}
						break;
					case 1:
						break;
					case 2:
						closeBox();
						break;
				}
			} else if (source == mb) {
				if (isHandsel) {
					// Clears any stale reply flag before sending, so doing() reacts only to the
					// answer to this request.
					ConnPool.getItemHandler().handselItemEnable = false;
					ConnPool.getItemHandler().reqHandselItem(roleSelect.selectId,
							new BuyItemVo((byte) count, (byte) iv.prices[selectID][0], iv));
					mb.destroy();
					mb = null;
				} else {
					ConnPool.getItemHandler().reqItemRenwals(iv.getKey(), (byte) iv.prices[selectID][0]);
					mb.destroy();
					mb = null;
				}
				closeBox();
			} else if (source == tabLayout) {
				// Negative values mean no row was chosen, so the previous selection stays.
				if (r.value > -1) {
					selectID = (byte) r.value;
				}
			}
		} else if (r.event == 1) {
			// Event 1 dismisses the confirmation without sending anything and only releases the
			// message box.
			mb.destroy();
			mb = null;
		}
	}

	/**
	 * Draws one price row per tab item: a radio sprite, then the price and the payStr/duration
	 * text. English gift items use a left-shifted layout. The font is switched to bold SSMALL and
	 * restored to plain SMALL afterwards, so later drawing is unaffected.
	 */
	protected IAbsoluteLayoutItem tab = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
			if (Region.isEn() && iv.isGift) {
				// The radio sprite holds two 14x15 frames; frame 0 is always drawn, and the frame
				// at x 14 is drawn over it when focused.
				HighGraphics.drawImage(g, imgRadio1, x - 15, y + 15, 0, 0, 14, 15, Graphics.HCENTER | Graphics.VCENTER);
				if (focus) {
					HighGraphics.drawImage(g, imgRadio1, x - 15, y + 15, 14, 0, 14, 15, Graphics.HCENTER
							| Graphics.VCENTER);
				}
				g.setFont(SimpleUtil.SSMALL_FONT);
				g.setTextBold(true);
				HighGraphics.drawString(g, iv.prices[id][1] + "", x, y + 7, 0);
				HighGraphics.drawString(g, iv.payStr + "/" + StoreItemVo.getStringByTime(iv.prices[id][0]), x + w - 5, y
						+ 7, Graphics.RIGHT, 0xFFFFFF);
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
			} else {
				HighGraphics.drawImage(g, imgRadio1, x + 7, y + 15, 0, 0, 14, 15, Graphics.HCENTER | Graphics.VCENTER);
				if (focus) {
					HighGraphics.drawImage(g, imgRadio1, x + 7, y + 15, 14, 0, 14, 15, Graphics.HCENTER
							| Graphics.VCENTER);
				}
				g.setFont(SimpleUtil.SSMALL_FONT);
				g.setTextBold(true);
				HighGraphics.drawString(g, iv.prices[id][1] + "", x + 22, y + 7, 0);
				HighGraphics.drawString(g, iv.payStr + "/" + StoreItemVo.getStringByTime(iv.prices[id][0]), x + w - 18,
						y + 7, Graphics.RIGHT, 0xFFFFFF);
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
			}
		}
	};

	/**
	 * Gift items always pass. Otherwise, for example, price 30 and count 1 give a sum of 30, and a
	 * ticket balance of 25 fails the check.
	 */
	protected boolean checkEnoughMoney() {
		boolean aFlag = true;
		if (!iv.isGift) {
			int sum = iv.prices[selectID][1] * count;
			if (HeroData.getInstance().ticket < sum) {
				aFlag = false;
			}
		}
		return aFlag;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
			tabLayout.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
			tabLayout.pointerPressed(x, y);
		}
		return false;
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			super.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
			tabLayout.pointerReleased(x, y);
		}
	}

	@Override
	protected void initBtn() {
		// Button ids match the callback cases: 0 buy, 1 a placeholder with nothing drawn, and 2
		// close, which is half the close image wide because that image holds two frames.
		btnLayout.addItem(rectX + rectW / 2 - 41, rectY + rectH - 60, 82, 44);
		btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 60, 73, 45, false);
		btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY, imgBtnClose.getWidth() / 2, imgBtnClose
				.getHeight());
		layout.addItem(rectX + 20, rectY + 55, 327, 192);
		layout.addItem(rectX + 51, rectY + 60 + 192, 280, 22);
		int h = 28;
		if (Region.isEn()) {
			h = 20;
		}
		for (int i = 0; i < iv.prices.length; i++) {
			// Rows are 28 pixels high, or 20 in English with an extra 20-pixel offset; three
			// English rows start at rectY + 97, 117 and 137.
			tabLayout.addItem(rectX + 161, rectY + 77 + i * h + (Region.isEn() ? 20 : 0), 161, h);
		}
		// Restores the current selection after the tab items are rebuilt.
		tabLayout.setSelectedID(selectID);
	}

	@Override
	protected void initRect() {
		rectW = 368;
		rectH = 345;
		// Centres the box horizontally on an 800-wide screen and vertically around y 265: rectX =
		// 400 - 184 = 216 and rectY = 265 - 172 = 93.
		rectX = 400 - rectW / 2;
		rectY = 265 - rectH / 2;
	}

	public StoreItemVo getIv() {
		return iv;
	}

	public void setIv(StoreItemVo iv) {
		this.iv = iv;
	}

	public void setHandsel(boolean isHandsel) {
		this.isHandsel = isHandsel;
	}

	public void setRoleSelect(CRoleSelect roleSelect) {
		this.roleSelect = roleSelect;
	}

}
