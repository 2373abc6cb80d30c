/*
 * Shows a modal gift window with a scrolling grid of reward items and one claim button, in one of
 * two modes fixed at construction: main-menu gift bag, which reads itemHandler's list, or spring
 * reward, which reads springHandler's list. init requests the gift list when GiftBag's current
 * index differs from the last one shown; otherwise it restores the grid size from the cached
 * count. doing runs each frame and polls the handler flags that mark a reply. It resizes the grid
 * when the list arrives and, after a claim, copies the returned index and remaining time into
 * GiftBag and closes.
 */
package com.evrabex.game.square;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.SpringHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GiftBagActivity extends Activity implements IEventCallback,
		IGridDraw {
	/**
	 * Mode values for state, which is assigned only in the constructor and never changed
	 * afterwards.
	 */
	public static final byte STATE_MAINMENU = 0;
	public static final byte STATE_SPRING = 1;
	private Image set_bg5, online_title, online_text, online_star,
			gift_text_bg, btn_bg_2t_1, online_text1, g_bg1, btn_2t_y, g_text,
			vip_re_bg_top;
	private byte state;
	private ItemHandler itemHandler;

	private SpringHandler springHandler;

	private ScrollGrid scrollGrid;
	private ButtonLayout btnLayout;
	/**
	 * Draws the claim button; only index 0 is handled. btn_2t_y holds two stacked frames of the
	 * button's height, and isSel picks the lower one. The button is drawn gray unless a claim is
	 * possible, meaning GiftBag's current index is at most its max count and no time remains. In
	 * spring mode it is always drawn active.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int ox, int oy,
				int width, int height, boolean isSel) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, btn_bg_2t_1, width / 2 + ox, height
						/ 2 + oy, 3);
				if ((GiftBag.getInstance().getCurIndex() <= GiftBag
						.getInstance().getGiftMaxCount() && GiftBag
						.getInstance().getRemainTime() == 0)
						|| state == STATE_SPRING) {
					HighGraphics.drawImage(g, btn_2t_y, ox, oy, 0, isSel ? height
							: 0, width, height);
					HighGraphics.drawImage(g, g_text, width / 2 + ox, height
							/ 2 + oy, 3);
				} else {
					HighGraphics.drawImage(g, btn_2t_y, ox, oy, 0, isSel ? height
							: 0, width, height, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, g_text, ox + width / 2, oy
							+ height / 2, 3,
							UIUtil.getGrayPaint());
				}
				break;
			}

		}
	};
	private Boxes boxes;

	private ItemInfoBox itemInfoBox;// 物品信息弹框

	/**
	 * Loads every image and both box sets up front; destroy recycles them. The grid reports
	 * drawing and selection back to this object. The button layout's draw rect is the whole
	 * screen.
	 */
	public GiftBagActivity(byte state) {
		this.state = state;
		set_bg5 = ImagesUtil.createImage(R.drawable.set_bg5);
		online_title = ImagesUtil.createImage(R.drawable.online_title);
		online_text = ImagesUtil.createImage(R.drawable.online_text);
		online_star = ImagesUtil.createImage(R.drawable.online_star);
		gift_text_bg = ImagesUtil.createImage(R.drawable.gift_text_bg);
		btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
		online_text1 = ImagesUtil.createImage(R.drawable.online_text1);
		g_bg1 = ImagesUtil.createImage(R.drawable.g_bg1);
		btn_2t_y = ImagesUtil.createImage(R.drawable.btn_2t_y);
		g_text = ImagesUtil.createImage(R.drawable.g_text);
		vip_re_bg_top = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
		itemHandler = ConnPool.getItemHandler();
		springHandler = ConnPool.getSpringHandler();
		scrollGrid = new ScrollGrid(144, 140, 520, 168, 0, 81, 3, true);
		scrollGrid.setGridDraw(this);
		scrollGrid.setEventCallback(this);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
	}

	/**
	 * Polled every frame in main-menu mode. Each handler flag is cleared as soon as it is seen, so
	 * its branch runs once per reply.
	 */
	private void doingMainMenu() {
		if (itemHandler.giftInfoEnable) {
			WaitingShow.cancel();
			itemHandler.giftInfoEnable = false;
			// giftInfoOption is used as the number of cells to show.
			scrollGrid.resumeCount(itemHandler.giftInfoOption);
		}
		if (ConnPool.getItemHandler().reqGiftBagEnable) {
			WaitingShow.cancel();
			ConnPool.getItemHandler().reqGiftBagEnable = false;
			// Copies the claim reply, the new index and remaining time, into GiftBag and sets
			// startTime to the current clock alongside them. It then closes the window.
			GiftBag.getInstance().startCalculator = true;
			GiftBag.getInstance().index = ConnPool.getItemHandler().reqGiftBagOption;
			Debug.w("----get gift end:");
			GiftBag.getInstance().remainTime = ConnPool.getItemHandler().reqGiftRemainTime;
			Debug.w("index:" + GiftBag.getInstance().index + " remainTime:"
					+ GiftBag.getInstance().remainTime);
			GiftBag.getInstance().startTime = System.currentTimeMillis();
			GiftBag.getInstance().specialShow = false;
			destroy();
		}
	}

	/**
	 * Spring-mode twin of doingMainMenu: the grid count comes from the size of springHandler's
	 * list, and the claim-reply block is identical.
	 */
	private void doingSpring() {
		if (springHandler.springRewardInfoEnable) {
			WaitingShow.cancel();
			springHandler.springRewardInfoEnable = false;
			scrollGrid.resumeCount(springHandler.giftList.size());
		}

		if (ConnPool.getItemHandler().reqGiftBagEnable) {
			WaitingShow.cancel();
			ConnPool.getItemHandler().reqGiftBagEnable = false;
			GiftBag.getInstance().startCalculator = true;
			GiftBag.getInstance().index = ConnPool.getItemHandler().reqGiftBagOption;
			Debug.w("----get gift end:");
			GiftBag.getInstance().remainTime = ConnPool.getItemHandler().reqGiftRemainTime;
			Debug.w("index:" + GiftBag.getInstance().index + " remainTime:"
					+ GiftBag.getInstance().remainTime);
			GiftBag.getInstance().startTime = System.currentTimeMillis();
			GiftBag.getInstance().specialShow = false;
			destroy();
		}
	}

	/**
	 * Draws one main-menu cell. Every link from the list down to the item's display object is
	 * checked, so an index past the list end or an incomplete item leaves the cell empty. Inside
	 * the cell, the icon sits at (44,41), the quality-coloured name on its plate at (110,16), the
	 * "×n" count at (88,47) and the star at (10,44).
	 */
	private void drawGridMainMenuGift(Graphics g, int index, int ox, int oy) {
		if (itemHandler.giftList != null && index < itemHandler.giftList.size()
				&& itemHandler.giftList.get(index) != null
				&& itemHandler.giftList.get(index).getItemBase() != null
				&& itemHandler.giftList.get(index).getItemBase().getDi() != null) {
			itemHandler.giftList.get(index).getItemBase().getDi()
					.draw(g, ox + 44, oy + 41, 3, true);
			// Name and count use the smaller font; SMALL_FONT is set back before returning.
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawImage(g, gift_text_bg, ox + 110, oy + 16, 1);
			HighGraphics.drawString(g, itemHandler.giftList.get(index)
					.getItemBase().getName(), ox + 110, oy + 16, 1,
					getItemStringColor(itemHandler.giftList.get(index)
							.getItemBase().getQuality()));
			UIUtil.drawTraceString(g, "×"
					+ itemHandler.giftList.get(index).getItemBase().getCount(),
					0, ox + 88, oy + 47, 0xd3edfc, 0x255f9f);
			g.setFont(SimpleUtil.SMALL_FONT);
			HighGraphics.drawImage(g, online_star, ox + 10, oy + 44);
		}
	}

	/**
	 * Same layout and null checks as drawGridMainMenuGift, reading springHandler's list instead.
	 */
	private void drawGridSpringGift(Graphics g, int index, int ox, int oy) {
		if (springHandler.giftList != null
				&& index < springHandler.giftList.size()
				&& springHandler.giftList.get(index) != null
				&& springHandler.giftList.get(index).getItemBase() != null
				&& springHandler.giftList.get(index).getItemBase().getDi() != null) {
			springHandler.giftList.get(index).getItemBase().getDi()
					.draw(g, ox + 44, oy + 41, 3, true);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawImage(g, gift_text_bg, ox + 110, oy + 16, 1);
			HighGraphics.drawString(g, springHandler.giftList.get(index)
					.getItemBase().getName(), ox + 110, oy + 16, 1,
					getItemStringColor(springHandler.giftList.get(index)
							.getItemBase().getQuality()));
			UIUtil.drawTraceString(g, "×"
					+ springHandler.giftList.get(index).getItemBase()
							.getCount(), 0, ox + 88, oy + 47, 0xd3edfc,
					0x255f9f);
			g.setFont(SimpleUtil.SMALL_FONT);
			HighGraphics.drawImage(g, online_star, ox + 10, oy + 44);
		}
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		// Parent teardown runs first. Then each image loaded in the constructor is recycled and
		// its field nulled, and the grid and both box sets are released.
		super.destroy();
		set_bg5.recycle();
		set_bg5 = null;
		online_title.recycle();
		online_title = null;
		online_text.recycle();
		online_text = null;
		online_star.recycle();
		online_star = null;
		gift_text_bg.recycle();
		gift_text_bg = null;
		online_text1.recycle();
		online_text1 = null;
		g_bg1.recycle();
		g_bg1 = null;
		btn_2t_y.recycle();
		btn_2t_y = null;
		g_text.recycle();
		g_text = null;
		btn_bg_2t_1.recycle();
		btn_bg_2t_1 = null;
		vip_re_bg_top.recycle();
		vip_re_bg_top = null;
		scrollGrid.destroy();
		boxes.destroyBoxImg24();
		boxes.destroyBoxImg27();
	}

	@Override
	public void doing() {
		// The window underneath keeps running its logic while this one is open; the grid updates
		// before the mode's reply polling.
		parent.doing();
		scrollGrid.doing();
		if (state == STATE_MAINMENU) {
			doingMainMenu();
		} else if (state == STATE_SPRING) {
			doingSpring();
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean focus, int index, int ox, int oy) {
		HighGraphics.clipGame(g);
		if (state == STATE_MAINMENU) {
			drawGridMainMenuGift(g, index, ox, oy);
		} else if (state == STATE_SPRING) {
			drawGridSpringGift(g, index, ox, oy);
		}
	}

	/**
	 * g_bg1 stores two stacked frames, unfocused on top and focused below. The chosen half is
	 * drawn at the cell origin and again through drawImageRotate immediately to its right, so the
	 * background spans twice the image width. Example: a 100×80 image gives a 200-wide background
	 * taken from rows 40–79 when focused.
	 */
	@Override
	public void drawGridBackground(Graphics g, boolean focus, int index,
			int ox, int oy) {
		HighGraphics.drawImage(g, g_bg1, ox, oy, 0, focus ? g_bg1.getHeight()
				/ 2 : 0, g_bg1.getWidth(), g_bg1.getHeight() / 2);
		HighGraphics.drawImageRotate(g, g_bg1, ox + g_bg1.getWidth(), oy, g_bg1
				.getWidth(), g_bg1.getHeight() / 2, 0,
				focus ? g_bg1.getHeight() / 2 : 0, 2);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// A grid selection opens an info popup only when none is open and the index is valid: not
		// -1 and below the current mode's list size, so empty cells do nothing. Closing the info
		// box clears the field so the next tap can open another.
		if (obj == scrollGrid) {
			if (itemInfoBox == null && scrollGrid.getSelectedIndex() != -1
					&& scrollGrid.getSelectedIndex() < selectedGiftListSize()) {
				if (state == STATE_MAINMENU) {
					itemInfoBox = new ItemInfoBox(itemHandler.giftList
							.get(scrollGrid.getSelectedIndex()));
				} else {
					itemInfoBox = new ItemInfoBox(springHandler.giftList
							.get(scrollGrid.getSelectedIndex()));
				}
				itemInfoBox.init((byte) 0);// 初始化物品信息弹框
				show(new TipActivity(itemInfoBox, this));
			}
		} else if (obj == itemInfoBox) {
			itemInfoBox.destroy();
			itemInfoBox = null;
		} else if (obj == btnLayout) {
			// Only event 0 from the button layout is acted on; value 0 is the claim button and
			// value 1 closes.
			if (result.event == 0) {
				switch (result.value) {
				case 0:// 领取
					if (state == STATE_MAINMENU) {
						if (GiftBag.getInstance().getCurIndex() <= GiftBag
								.getInstance().getGiftMaxCount()
								&& GiftBag.getInstance().getRemainTime() == 0) {
							// The flag is cleared before the request so doing reacts to this
							// request's reply; doing also cancels the wait indicator shown here.
							ConnPool.getItemHandler().reqGiftBagEnable = false;
							ConnPool.getItemHandler().reqGiftBagNext(
									GiftBag.getInstance().index);
							WaitingShow.show();
						}
					} else {
						// Spring rewards are requested and the window closes at once, without
						// waiting for a reply.
						springHandler.reqSpringGetReward();
						destroy();
					}
					break;
				case 1:// 关闭
					destroy();
					break;
				}
			}
		}

	}

	/**
	 * Size of the current mode's list, or 0 when that list is null; it bounds grid selections in
	 * eventCallback.
	 */
	private int selectedGiftListSize() {
		if (state == STATE_MAINMENU) {
			return itemHandler.giftList == null ? 0 : itemHandler.giftList.size();
		}
		return springHandler.giftList == null ? 0 : springHandler.giftList.size();
	}

	/**
	 * 装备|物品 根据品质返回字体颜色
	 */
	public int getItemStringColor(byte quality) {
		// Quality 1 to 5 map to fixed colours; any other value, including 0, returns 0. Example:
		// quality 3 gives 0xff00ffff.
		int color = 0;
		switch (quality) {
		case 1:
			color = 0xffffffff;
			break;
		case 2:
			color = 0xff00ff66;
			break;
		case 3:
			color = 0xff00ffff;
			break;
		case 4:
			color = 0xffff33ff;
			break;
		case 5:
			color = 0xffffff00;
			break;

		}
		return color;
	}

	@Override
	public void init() {
		// The claim button is placed at (374,326), sized to one half-height frame of btn_2t_y.
		btnLayout.addItem(374, 326, btn_2t_y.getWidth(),
				btn_2t_y.getHeight() / 2);
		// Gift info is re-requested only when GiftBag's current index has moved since the last
		// time. preIndex is updated first, so reopening at the same index reuses the cached count
		// through resumeCount.
		if (GiftBag.getInstance().getPreIndex() != GiftBag.getInstance()
				.getCurIndex()) {
			GiftBag.getInstance().setPreIndex(
					GiftBag.getInstance().getCurIndex());
			itemHandler.giftInfoEnable = false;
			itemHandler.reqGiftInfo();
			WaitingShow.show();
		} else {
			scrollGrid.resumeCount(itemHandler.giftInfoOption);
		}
	}

	@Override
	public void paint(Graphics g) {
		// The window beneath is painted first, then a full-screen shadow, so this popup appears
		// over a dimmed view.
		parent.paint(g);
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x7f);
		HighGraphics.drawImage(g, vip_re_bg_top, 117, 52);
		boxes.draw(g, (byte) 49, 121, 92, 573, 290);
		boxes.draw(g, (byte) 52, 130, 92, 548, 225);
		HighGraphics.drawImage(g, set_bg5, 333, 38);
		HighGraphics.drawImage(g, online_title, 400, 52, 1);

		// Same claimable test as the button; it selects which caption image is shown.
		if (GiftBag.getInstance().getCurIndex() <= GiftBag.getInstance()
				.getGiftMaxCount()
				&& GiftBag.getInstance().getRemainTime() == 0) {
			HighGraphics.drawImage(g, online_text, 400, 104, 1);
		} else {
			HighGraphics.drawImage(g, online_text1, 400, 104, 1);
		}
		// Button and grid are painted last, above the frames.
		btnLayout.draw(g);
		scrollGrid.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Drag and press go to both controls unconditionally; only release is filtered by area.
		scrollGrid.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);

	}

	@Override
	public void pointerPressed(int x, int y) {
		scrollGrid.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);

	}

	@Override
	public void pointerReleased(int x, int y) {
		// A release outside the panel area closes the window without reaching the controls.
		if (Rectangle.isIn(x, y, 121, 52, 573, 330)) {
			scrollGrid.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		} else {
			destroy();
		}
	}

}
