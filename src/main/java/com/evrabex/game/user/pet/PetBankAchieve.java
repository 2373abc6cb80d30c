/*
 * Shows a pop-up where the player picks one row of a pet-bank page and claims its value, paying
 * tickets for rows with a price. The constructor asks PetHandler for the page's data, and when
 * that data arrives the handler raises a flag that doing() consumes to size the grid. Drawing
 * reads the shared list, base value and cap straight from the handler. Taps go to the button
 * layout and the scrolling grid, which report back through eventCallback. A grid tap sets
 * selectIndex, and the confirm button either sends the claim at once or opens a price
 * confirmation, followed by a recharge prompt if the hero lacks tickets.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetBankAchievePo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBankAchieve extends PopBox implements IGridDraw, IEventCallback {

	/**
	 * Confirmation dialog for a priced row; it is non-null only while shown and is destroyed and
	 * cleared when it answers.
	 */
	private MessageBox buyQuary;
	private MessageBox rechargeBox;
	private ButtonLayout btnLayout;
	private PetHandler petHandler;
	private PetBankStore bankStore;
	/**
	 * Row captured when confirm was pressed, so the ticket check after the dialog answers uses
	 * that same price.
	 */
	private PetBankAchievePo petBankPo;
	private Image imgBtnClose;
	private Image ui_cy_d, ui_cy_ld;

	private Image as_bg;
	private Image ui_cy_shbt;
	private Image ui_cy_bgy, ui_cy_bgw, ui_cy_ycc, ui_cy_shc;
	private Image ui_cy_shan, ui_cy_shana;

	/**
	 * Chosen grid cell; 0 is the row with no bonus, and the index is also sent with the claim
	 * request.
	 */
	private int selectIndex;
	public ScrollGrid scrollGrid;

	public PetBankAchieve(PetBankStore bankStore) {
		this.bankStore = bankStore;
		petHandler = ConnPool.getPetHandler();
		setNoShadow(true);
		boxes.loadBoxPop();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		setBoxRectangle(175, 80, 450, 310);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_cy_d = ImagesUtil.createImage(R.drawable.ui_cy_d);
		ui_cy_ld = ImagesUtil.createImage(R.drawable.ui_cy_ld);
		as_bg = ImagesUtil.createImage(R.drawable.as_bg);
		ui_cy_shbt = ImagesUtil.createImage(R.drawable.ui_cy_shbt);
		ui_cy_bgy = ImagesUtil.createImage(R.drawable.ui_cy_bgy);
		ui_cy_bgw = ImagesUtil.createImage(R.drawable.ui_cy_bgw);
		ui_cy_ycc = ImagesUtil.createImage(R.drawable.ui_cy_ycc);
		ui_cy_shc = ImagesUtil.createImage(R.drawable.ui_cy_shc);
		ui_cy_shan = ImagesUtil.createImage(R.drawable.ui_cy_shan);
		ui_cy_shana = ImagesUtil.createImage(R.drawable.ui_cy_shana);
		// The close item is added first and the confirm item second, matching ids 0 and 1 in
		// drawLayoutItem and eventCallback; the confirm button is 100 wide and starts 50 left of
		// the box's centre, so it sits centred.
		btnLayout = new ButtonLayout(null, drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(rectX + rectW - 50, rectY, 50, 50);
		btnLayout.addItem(rectX + rectW / 2 - 50, rectY + rectH - 50, 100, 50);

		selectIndex = 0;
		scrollGrid = new ScrollGrid(rectX + 40, rectY + 170, 370, 75, 0, 36,
				3, true);
		scrollGrid.setGridDraw(this);
		scrollGrid.getScroll().setScrollX(355);
		scrollGrid.setEventCallback(this);

		// The reply comes later; doing() notices it through petBankChongYuanEnable and only then
		// gives the grid its cell count.
		petHandler.reqPetChongYuanInfo(bankStore.getPageIndex());
	}

	private void creatQuaryBox(String msg) {
		buyQuary = new MessageBox();
		buyQuary.init(msg, (byte) 1, 0xf6ff);
		getActivity().show(new TipActivity(buyQuary, this));
	}

	/**
	 * Row 0 gives the base value, any other row gives the base raised by that row's rate percent,
	 * and the result is capped at petChongYuanMax and truncated to int. For example, a base of 200
	 * with rate 50 gives 300, which becomes 250 if the cap is 250.
	 */
	private int getSelectChongYuan() {
		float t=0;
		if (selectIndex == 0) {
			t=petHandler.petBaseChongYuan;
		} else {
			PetBankAchievePo amPo = petHandler.bankAchieveList
					.get(selectIndex) instanceof PetBankAchievePo ? petHandler.bankAchieveList
					.get(selectIndex) : null;
			t=petHandler.petBaseChongYuan * (100 + amPo.rate) / 100.0f;
		}
		return (int) (t<petHandler.petChongYuanMax?t:petHandler.petChongYuanMax);
	}

	/**
	 * Frees the grid, any open confirmation, two box skins and every image loaded in the
	 * constructor, nulling each image afterwards.
	 */
	@Override
	public void destroy() {
		super.destroy();
		scrollGrid.destroy();
		if (buyQuary != null) {
			buyQuary.destroy();
			buyQuary = null;
		}
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		imgBtnClose.recycle();
		imgBtnClose = null;
		ui_cy_d.recycle();
		ui_cy_d = null;
		ui_cy_ld.recycle();
		ui_cy_ld = null;
		as_bg.recycle();
		as_bg = null;
		ui_cy_shbt.recycle();
		ui_cy_shbt = null;
		ui_cy_bgy.recycle();
		ui_cy_bgy = null;
		ui_cy_bgw.recycle();
		ui_cy_bgw = null;
		ui_cy_ycc.recycle();
		ui_cy_ycc=null;
		ui_cy_shc.recycle();
		ui_cy_shc = null;
		ui_cy_shan.recycle();
		ui_cy_shan = null;
		ui_cy_shana.recycle();
		ui_cy_shana = null;
	}

	@Override
	public void doing() {
		// Clearing the flag before resizing resets the grid once per reply rather than on every
		// frame.
		if (petHandler.petBankChongYuanEnable) {
			petHandler.petBankChongYuanEnable = false;
			scrollGrid.resumeCount(petHandler.bankAchieveList.size());
		}
		super.doing();
		scrollGrid.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
		scrollGrid.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 0x36, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 0x2a, rectX + 15, rectY + 45, rectW - 30, rectH
				- 90);
		boxes.draw(g, (byte) 0x38, rectX + 30, rectY + 72, rectW - 60, rectH
				- 135);
		HighGraphics.drawImage(g, ui_cy_shbt, rectX + rectW / 2, rectY + 10, 1);
		HighGraphics.drawImage(g, ui_cy_bgy, rectX + 40, rectY + 48);
		// Page index is zero-based, so one is added for display.
		HighGraphics.drawString(g, "" + (bankStore.getPageIndex() + 1), rectX
				+ 129, rectY + 50, 0xffda44);
		HighGraphics.drawImage(g, ui_cy_bgw, rectX + 103, rectY + 80);
		HighGraphics.drawString(g, "" + (int) bankStore.getOpenSatCount(), rectX
				+ 165, rectY + 80, 0xffff);
		HighGraphics.drawImage(g, ui_cy_ycc, rectX + 103, rectY + 110);
		HighGraphics.drawString(g, "" + (int) bankStore.getSavePetSatCount(), rectX
				+ 165, rectY + 110, 0xffff);
		HighGraphics.drawImage(g, ui_cy_shc, rectX + 103, rectY + 140);
		HighGraphics.drawString(g, "" + getSelectChongYuan(), rectX + 215,
				rectY + 142, 1, 0xffff);
		// The cap text uses the smaller font, and the usual small font is restored so later
		// drawing is unaffected.
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, "" + petHandler.petChongYuanMaxStr, rectX
				+ 304, rectY + 146, 0xffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawGrid(Graphics g, boolean isOnTop, int cellIndex, int x, int y) {

		g.setFont(SimpleUtil.SSMALL_FONT);
		// Cells past the end of the list stay blank.
		if (cellIndex < petHandler.bankAchieveList.size()) {
			PetBankAchievePo amPo = petHandler.bankAchieveList
					.get(cellIndex) instanceof PetBankAchievePo ? petHandler.bankAchieveList
					.get(cellIndex) : null;

			HighGraphics.drawImage(g, selectIndex == cellIndex ? ui_cy_ld
					: ui_cy_d, x + 10, y + 20, 3);
			// Cell 0 is the no-bonus option and shows a fixed label instead of a price and rate.
			if (cellIndex == 0) {
				HighGraphics.drawString(g, Strings
						.getString(R.string.pet_bank_notAddation), x + 30,
						y + 12, 0xffff);
			} else {
				HighGraphics.drawString(g, amPo.price
						+ Strings.getString(R.string.pet_bank_dot), x + 20,
						y + 12, 0xffda44);
				HighGraphics.drawString(g, "+" + amPo.rate + "%", x + 108,
						y + 12, 24, 0xffff);
			}
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isOnTop, int cellIndex,
			int x, int y) {
		HighGraphics.drawImage(g, as_bg, x + 55, y + 20, 3);
	}

	@Override
	public void eventCallback(EventResult result, Object sourceObject) {
		PetBankAchievePo amPo = null;
		if (sourceObject == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					closeBox();
					break;
				case 1:
					petBankPo = (PetBankAchievePo) (petHandler.bankAchieveList
							.get(selectIndex) instanceof PetBankAchievePo ? petHandler.bankAchieveList
							.get(selectIndex) : amPo);
					// Rows with no price are claimed immediately and the box closes, while priced
					// rows first ask for confirmation with the price filled in.
					if (petBankPo.price > 0) {
						creatQuaryBox(Strings.format(R.string.pet_Quary_Achieve,
								petBankPo.price));
					} else {
						petHandler.reqGetPetChongYuan(bankStore.getPageIndex(),
								selectIndex);
						closeBox();
					}
					break;
				}
			}
		} else if (sourceObject == scrollGrid) {
			// A value of -1 leaves the previous selection, and the update also requires this box's
			// own eventCallback to be set.
			if (result.event == 0
					&& eventCallback != null && result.value != -1) {
				selectIndex = result.value;
			}
		} else if (sourceObject.equals(buyQuary)) {
			// The dialog is released before its answer is handled; any event other than 0 only
			// dismisses it.
			buyQuary.destroy();
			buyQuary = null;
			if (result.event == 0) {
				// If the hero's tickets fall short of the saved price, a recharge prompt replaces
				// the claim request.
				if (HeroData.getInstance().ticket < petBankPo.price) {
					rechargeBox = new MessageBox();
					rechargeBox.init(Strings.getString(R.string.window_tip1),
							(byte) 1, 0xf6ff);
					getActivity().show(new TipActivity(rechargeBox, this));
				} else {
					petHandler.reqGetPetChongYuan(bankStore.getPageIndex(),
							selectIndex);
					closeBox();
				}
			}
		} else if (sourceObject == rechargeBox) {
			rechargeBox.destroy();
			rechargeBox = null;
			if (result.event == 0) {
				// Confirming the recharge prompt opens the channel's payment screen.
				FactoryChannel.showPay(getActivity());
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		scrollGrid.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		scrollGrid.pointerPressed(x, y);
		// Children see the press first, and the base box's result is returned.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			btnLayout.pointerReleased(x, y);
			scrollGrid.pointerReleased(x, y);
			// Releasing outside the box closes it.
			if (isPressIn(x, y) == false) {
				closeBox();
			}
		}
	}

	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean focus) {
			// The close image is drawn from a different source offset when focused, and the
			// confirm button swaps to its pressed image, centred in its cell.
			switch (id) {
			case 0:
				HighGraphics.drawImage(g, imgBtnClose, x + w - 5, y + 5,
						focus ? 45 : 10, 11, 35, 32, 24);
				break;
			case 1:
				HighGraphics.drawImage(g, focus ? ui_cy_shana : ui_cy_shan, w
						/ 2 + x, h / 2 + y, 3);
				break;
			}
		}
	};

}
