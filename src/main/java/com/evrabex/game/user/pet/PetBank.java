/*
 * Runs a pet bank screen: page tabs on the left, a content pane for the current bank page, three
 * slots for the pets the hero carries, and one operation button beside each slot. The pointer
 * methods pass touches to three layouts (buttons, pet slots, page tabs). Each layout reports
 * clicks to eventCallback. That method handles close, collect, exchange and help, records the
 * chosen slot, sends save, get or exchange requests through the pet handler, and rebuilds the page
 * store when the tab changes. Images are created in the constructor and recycled in destroy. doing
 * and draw are meant to run each frame until destroy is called.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBank implements IEventCallback {
	private Activity currentActivity;
	/**
	 * Same object as currentActivity, cast once in the constructor, so the activity passed in must
	 * be a PetView; its petList keyed by slot byte is read to see which slots hold pets.
	 */
	public PetView petView;
	private PetHandler petHandler;

	private Image imgBtnClose;
	private Image goldBg;
	private Image ui_fwqxz_magic;
	private Image bantouming;
	private Image ui_cw_cwdikuang;
	private Image ui_cw_light;
	private Image btn_bg2_09;
	private Image chat_bg11;
	private Image ui_cy_bt;
	private Image ui_cw_xx;
	private Image ui_cw_sx;
	private Image ui_cy_dk;
	private Image ui_cy_cy;
	private Image ui_cy_cr;
	private Image ui_cy_cra;
	private Image ui_cy_jh;
	private Image ui_cy_jha;
	private Image ui_cy_qc;
	private Image ui_cy_qca;
	private Image ui_cy_an;
	private Image ui_cy_ana;
	private Image ui_cy_sh;
	private Image ui_cy_dh;
	private Image ui_cy_ys;

	private Image ms_help;
	private Image btn_s_2t_y;
	private Image[] elementImages;

	private AnimiModules menuText;

	private ButtonLayout btnLayout;
	private TabChange petSelect;
	private TabChange currentPage;
	private PetBankStore petBankStore;
	private int currentPageIndex;
	private Boxes boxes;
	private ActivityBg activityBg;

	/**
	 * Operation codes returned by getOperatorOption and switched on in OperatorPetOption.
	 */
	public static final byte ID_SAVE = 0;
	public static final byte ID_GET = 1;
	public static final byte ID_EXCHANGE = 2;
	/**
	 * Slot index 0..2 last chosen in the pet column; starts at 0 and is restored as the
	 * highlighted tab after every pet-column click.
	 */
	private int rightSelectPet;
	/**
	 * Slot 0..2 whose operation button was last tapped; read by getPetInfo.
	 */
	public int operateIndex;
	/**
	 * Id of the last pet sent in a save or exchange request; a repeat tap with the same pet sends
	 * nothing until setPetId changes it.
	 */
	private int petId;

	public PetBank(Activity activity) {
		currentActivity = activity;
		petView = (PetView) currentActivity;
		petHandler = ConnPool.getPetHandler();
		imgBtnClose = ImagesUtil.createImage(R.drawable.as_back_btn);
		goldBg = ImagesUtil.createImage(R.drawable.gold_bg);
		ui_fwqxz_magic = ImagesUtil.createImage(R.drawable.ui_fwqxz_magic);
		bantouming = ImagesUtil.createImage(R.drawable.bantouming);
		ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
		ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
		ui_cy_bt = ImagesUtil.createImage(R.drawable.ui_cy_bt);
		ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
		ui_cy_dk = ImagesUtil.createImage(R.drawable.ui_cy_dk);
		ui_cy_cy = ImagesUtil.createImage(R.drawable.ui_cy_cy);
		ui_cy_cr = ImagesUtil.createImage(R.drawable.ui_cy_cr);
		ui_cy_cra = ImagesUtil.createImage(R.drawable.ui_cy_cra);
		ui_cy_jh = ImagesUtil.createImage(R.drawable.ui_cy_jh);
		ui_cy_jha = ImagesUtil.createImage(R.drawable.ui_cy_jha);
		ui_cy_qc = ImagesUtil.createImage(R.drawable.ui_cy_qc);
		ui_cy_qca = ImagesUtil.createImage(R.drawable.ui_cy_qca);
		ui_cy_an = ImagesUtil.createImage(R.drawable.ui_cy_an);
		ui_cy_ana = ImagesUtil.createImage(R.drawable.ui_cy_ana);
		ui_cy_sh = ImagesUtil.createImage(R.drawable.ui_cy_sh);
		ui_cy_dh = ImagesUtil.createImage(R.drawable.ui_cy_dh);
		ui_cy_ys = ImagesUtil.createImage(R.drawable.ui_cy_ys);
		ms_help = ImagesUtil.createImage(R.drawable.ms_help);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		elementImages = new Image[6];
		elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
		elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
		elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
		elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
		elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
		elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);
		menuText = new AnimiModules();
		menuText.img = ui_cy_ys;
		// Six 62x30 frames in two columns: frame index*2 is a tab label's normal look and
		// index*2+1 its selected look.
		menuText.setModule(new short[][] {
				{ 0, 0, 62, 30 }, { 61, 0, 62, 30 }, { 0, 29, 62, 30 },
						{ 61, 29, 62, 30 }, { 0, 58, 62, 30 },
						{ 61, 58, 62, 30 } });
		// btn
		btnLayout = new ButtonLayout(null, btnLayout_drawLayoutItem);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		// Item order fixes the index seen in the draw callback and in eventCallback: 0 close, 1
		// collect, 2 exchange, 3 help.
		btnLayout.addItem(btnLayout.getDrawRect().w - 80, 0, 80, 80);
		btnLayout.addItem(58 + 432, 410, 105, 50);
		btnLayout.addItem(58 + 622, 410, 105, 50);
		btnLayout.addItem(328 + 59, 405, 77, 63);
		// 宠物左类表
		petSelect = new TabChange(null, drawLayoutPetItem);
		petSelect.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		petSelect.setIEventCallback(this);
		// Items 0..2 of petSelect are the pet slots, 103 pixels apart.
		for (int i = 0; i < 3; i++) {
			petSelect.addItem(485, 78 + i * 103, ui_cw_cwdikuang.getWidth(),
					103);
		}
		// 宠物右列表
		for (int i = 0; i < 3; i++) {
			petSelect.addItem(700, 77 + i * 103, 80, 103);
		}
		currentPageIndex = 0;
		currentPage = new TabChange(null, drawLayoutPageItem);
		currentPage.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		currentPage.setIEventCallback(this);
		// One tab per bank page; the count is read only here, so a later change to
		// petBankPageCount adds no tabs.
		for (int i = 0; i < petHandler.petBankPageCount; i++) {
			currentPage.addItem(18, 20 + 65 + i * 65, 73, 65);
		}
		currentPage.setSelectedID(currentPageIndex);
		// The store shows one page of the bank and is replaced whenever another page tab is
		// clicked.
		petBankStore = new PetBankStore(currentActivity, this, currentPageIndex);
		currentPage.setTabContent(petBankStore);
		boxes = new Boxes();
		boxes.loadBoxImg28();
		boxes.loadBoxPop();
		boxes.loadBoxImg21();
		activityBg = new ActivityBg();
	}

	private void drawBg(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, ui_cy_bt, 10 + 12, 0 + 20);
		boxes.draw(g, (byte) 42, 0 + 12, 49 + 20, 449 + 12, 378 + 20);
		// Draws one tab backing per page, at the same 65-pixel pitch as the currentPage items, so
		// backings line up with the tabs.
		for (int i = 0; i < petHandler.petBankPageCount; i++) {
			HighGraphics.drawImageRotate(g, btn_bg2_09, 0 + 18, (20 + i * 65)
					+ 65, 73, 65, 73, 0, 2);
		}
		boxes.draw(g, (byte) 46, 64 + 18, 57 + 20, 382, 378);
		HighGraphics.drawImage(g, bantouming, 64 + 46, 80 + 20);
		HighGraphics.drawImage(g, ui_fwqxz_magic, 64 + 31, 80 + 20);
		// 宠物选择框
		for (int i = 0; i < 3; i++) {
			HighGraphics.drawImage(g, ui_cy_dk, 475,
					103 * i + 75);
		}
		HighGraphics.drawImage(g, ui_cy_cy, 520, 378);
		HighGraphics.drawImage(g, goldBg, 590, 405 - 20);
		// Prints the hero's chongYuan amount beside the gold frame.
		HighGraphics.drawString(g,
				HeroData.getInstance().chongYuan + "", 590, 403 - 20, 0xFFDA44);
	}

	/**
	 * canupr set gives the gray paint, and isShow picks the first of each image pair; the pet draw
	 * callback passes "not operable" as canupr.
	 */
	private void drawOperatorText(Graphics g, int index, int x, int y,
			boolean canupr, boolean isShow) {
		switch (getOperatorOption(index)) {
		case 0:
			// 存入
			HighGraphics.drawImage(g, isShow ? ui_cy_cr : ui_cy_cra, x, y, 3,
					canupr ? UIUtil.getGrayPaint() : null);
			break;
		case 1:
			// 取出
			HighGraphics.drawImage(g, isShow ? ui_cy_qc : ui_cy_qca, x, y, 3,
					canupr ? UIUtil.getGrayPaint() : null);
			break;
		case 2:
			// 交换
			HighGraphics.drawImage(g, isShow ? ui_cy_jh : ui_cy_jha, x, y, 3,
					canupr ? UIUtil.getGrayPaint() : null);
			break;
		}
	}

	private IAbsoluteLayoutItem btnLayout_drawLayoutItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isShow) {
			switch (index) {
			case 0:// close or back
				// The close image holds two frames side by side; a pressed button draws the right
				// half, otherwise the left half.
				HighGraphics.drawImage(g, imgBtnClose, x + w, y, isShow ? imgBtnClose
						.getWidth() / 2
						: 0, 0, imgBtnClose.getWidth() / 2, imgBtnClose
						.getHeight(), 8);
				break;
			case 1:// 领取
				// The button image and its label both switch to the pressed look; the label sheet
				// stacks two frames, so pressed uses the lower half.
				HighGraphics.drawImage(g, isShow ? ui_cy_ana : ui_cy_an, x + w
						/ 2, y + h / 2, 3);
				HighGraphics.drawImage(g, ui_cy_sh, x + w / 2, y + h / 2, 0,
						isShow ? ui_cy_sh.getHeight() / 2 : 0, ui_cy_sh.getWidth(),
						ui_cy_sh.getHeight() / 2, 3);
				break;
			case 2:// 兑换
				HighGraphics.drawImage(g, isShow ? ui_cy_ana : ui_cy_an, x + w
						/ 2, y + h / 2, 3);
				HighGraphics.drawImage(g, ui_cy_dh, x + w / 2, y + h / 2, 0,
						isShow ? ui_cy_dh.getHeight() / 2 : 0, ui_cy_dh.getWidth(),
						ui_cy_dh.getHeight() / 2, 3);
				break;
			case 3:// help
				// Help uses the same stacked-frame sheets: lower half when pressed, upper half
				// otherwise.
				HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0,
						isShow ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y
								.getWidth(), btn_s_2t_y.getHeight() / 2,
						3);
				HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0,
						isShow ? ms_help.getHeight() / 2 : 0, ms_help.getWidth(),
						ms_help.getHeight() / 2, 3);
				break;
			}
		}
	};

	private IAbsoluteLayoutItem drawLayoutPetItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isShow) {
			PetIndexPo petIndexPo;
			// Indexes 0..2 draw a pet slot; others draw the matching operation button.
			if (index < 3) {
				//宠物框
				HighGraphics.drawImage(g, ui_cw_cwdikuang, x + w / 2, y + h
						/ 2, 3);
				if (isShow) {
					HighGraphics.drawImage(g, ui_cw_light, x + w / 2, y + h
							/ 2, 3);
				}
				// An empty slot shows only its frame and, when selected, the light.
				if (isHavePet(index)) {
					if (petView.petList.get((byte) index) instanceof PetIndexPo) {
						petIndexPo = petView.petList
								.get((byte) index);
					} else {
						petIndexPo = null;
					}
					if (petIndexPo.petIconImage.getImg() != null) {
						HighGraphics.drawImage(g, petIndexPo.petIconImage
								.getImg(), x + w / 2, y + h / 2,
								3);
					}
					Canvas canvas = g.getCanvas();
					// 属性
					HighGraphics.drawImage(g, ui_cw_sx, ui_cw_cwdikuang
							.getWidth()
							+ x + 22, y + 44, 1);
					//属性类型
					if (petIndexPo.element < elementImages.length) {
						HighGraphics.drawImage(g,
								elementImages[petIndexPo.element],
								ui_cw_cwdikuang.getWidth() + x + 22, y + 50,
								1);
					}
					ImagesUtil.drawRoleLevel(g, petIndexPo.level, ui_cw_cwdikuang
							.getWidth()
							+ x + 20, y + 25);
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, petIndexPo.name, ui_cw_cwdikuang
							.getWidth()
							+ x + 88, y + 40, 1, 0xFFDA44);
					g.setFont(SimpleUtil.SMALL_FONT);
					// Save, translate, scale, translate back makes the scaling pivot at (x+111,
					// y+58) instead of the canvas origin; restore stops the scale leaking into
					// later drawing.
					canvas.save();
					canvas.translate(x + 111, y + 58);
					canvas.scale(0.75f, 0.8f);
					canvas.translate(-x - 111, -y - 58);
					HighGraphics.drawImage(g, chat_bg11, 111 + x, 58 + y, 0, 4, 143,
							28);
					canvas.restore();
					// 星星框
					for (int i = 0; i < 5; i++) {
						HighGraphics.drawImage(
								g,
								ui_cw_xx,
								ui_cw_cwdikuang.getWidth()
										+ x
										+ 45
										+ (i * ui_cw_xx.getWidth() / 2),
								60 + y,
								ui_cw_xx.getWidth() / 2,
								0,
								(ui_cw_xx.getWidth() / 2),
								ui_cw_xx.getHeight());
					}
					// 星级展示
					for (int i = 0; i < petIndexPo.quality; i++) {

						HighGraphics.drawImage(
								g,
								ui_cw_xx,
								ui_cw_cwdikuang.getWidth()
										+ x
										+ 45
										+ (i * ui_cw_xx.getWidth() / 2),
								60 + y,
								0,
								0,
								(ui_cw_xx.getWidth() / 2),
								ui_cw_xx.getHeight());
					}

				}
			} else {
				index -= 3;
				boolean canupr = isPetCanOperator(index);
				// The button is grayed when the slot cannot be operated, and shows its pressed
				// image only when it is both pressed and operable.
				drawOperatorText(g, index, x + w / 2, y + h / 2,
						!isPetCanOperator(index), isShow && canupr);
			}
		}
	};

	private IAbsoluteLayoutItem drawLayoutPageItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isShow) {
			// Only the selected tab draws its backing highlight.
			if (isShow) {
				HighGraphics.drawImageRotate(g, btn_bg2_09, x, y, w, h,
						0, 0, 2);
			}
			// menuText has frames for three tabs, so tabs from the fourth on get no label; with
			// tab 1 selected, frame 3 is drawn.
			if (index < 3) {
				menuText.drawModule(g, x + 5, y + 15, isShow ? index * 2 + 1
						: index * 2);
			}
		}
	};

	/** 0为存入,1为取出,2为交换 */
	private byte getOperatorOption(int index) {
		// The result depends on the store state and the slot. If isPetSatEmpty reports true, the
		// result is 0 (save). Otherwise an empty slot gives 1 (get) and an occupied slot gives 2
		// (exchange).
		byte optionType = -1;
		if (!petBankStore.isPetSatEmpty()) {
			if (!isHavePet(index) && !petBankStore.isPetSatEmpty()) {
				optionType = 1;
			} else if (isHavePet(index) && !petBankStore.isPetSatEmpty()) {
				optionType = 2;
			} else {
				optionType = 0;
			}
		} else {
			optionType = 0;
		}
		return optionType;
	}

	/**
	 * True only for the slot chosen in rightSelectPet while the store reports a selected seat. An
	 * empty slot also needs getOperatorOption to be 1. For example, with rightSelectPet 1 and a
	 * seat selected, slot 1 is operable but slots 0 and 2 are not.
	 */
	private boolean isPetCanOperator(int index) {
		boolean isPetCan = true;
		if (isHavePet(index)) {
			if (index == rightSelectPet && petBankStore.isSelectSat()) {
				// 当前选中一个宠物
			} else {
				isPetCan = false;
			}
		} else if (!isHavePet(index)) {
			if (index == rightSelectPet && petBankStore.isSelectSat()
					&& getOperatorOption(index) == 1) {
				// 可放入
			} else {
				isPetCan = false;
			}
		} else {
			isPetCan = false;
		}
		return isPetCan;
	}

	private boolean isHavePet(int index) {
		return petView.petList.containsKey((byte) index);
	}

	/** 宠物操作 */
	public void OperatorPetOption(int index) {
		PetIndexPo petIndexPo;
		if (petView.petList.get((byte) index) instanceof PetIndexPo) {
			petIndexPo = petView.petList.get((byte) index);
		} else {
			petIndexPo = null;
		}
		byte optionType = getOperatorOption(index);
		switch (optionType) {
		case ID_GET:
			// 取出
			petHandler.reqBankGetPet(petBankStore.getPageIndex(),
					petBankStore.getSatIndex(), index);
			break;
		case ID_SAVE:
			// 保存
			if (petIndexPo != null) {
				// Guards against sending the same pet twice in a row, since petId only changes
				// here or in setPetId.
				if (petIndexPo.petId != petId) {
					petId = petIndexPo.petId;
					petHandler.reqBankSavePet(petBankStore.getPageIndex(),
							petBankStore.getSatIndex(), petIndexPo.petId);
				}
			}
			break;
		case ID_EXCHANGE:
			// 交换
			if (petIndexPo != null) {
				if (petIndexPo.petId != petId) {
					petId = petIndexPo.petId;
					petHandler.reqBankExchangePet(petBankStore.getPageIndex(),
							petBankStore.getSatIndex(), petIndexPo.petId);
					// Only exchange shows the waiting indicator after its request.
					WaitingShow.show();
				}
			}
			break;
		}
	}

	private void drawPetSelect(Graphics g) {
		for (int i = 0; i < 3; i++) {
			HighGraphics.drawImage(g, ui_cw_cwdikuang, 490 + ui_cw_cwdikuang.getWidth() / 2,
					83 + ui_cw_cwdikuang.getHeight() / 2 + i * ui_cw_cwdikuang.getHeight() - 5,
					3);
		}
	}

	private void drawWealth(Graphics g) {
		// Four currency rows, each a frame image followed by drawWealth with its own type code and
		// the hero's amount.
		HighGraphics.drawImage(g, goldBg, 453, 22);
		ImagesUtil.drawWealth(g, 452, 30, 487, 30,
				1, HeroData.getInstance().gold);

		HighGraphics.drawImage(g, goldBg, 453, 47);
		ImagesUtil.drawWealth(g, 452, 56, 487, 56,
				0,
				HeroData.getInstance().ticket);

		HighGraphics.drawImage(g, goldBg, 600, 22);
		ImagesUtil.drawWealth(g, 598, 30, 633, 30,
				2, HeroData.getInstance().gifts);

		HighGraphics.drawImage(g, goldBg, 600, 47);
		ImagesUtil.drawWealth(g, 598, 56, 633, 56,
				3, HeroData.getInstance().honor);

	}

	/**
	 * Recycles images and nulls their fields, so draw or drawElement must not run afterwards.
	 * ui_cy_ys is also menuText's image, so the tab labels become unusable too.
	 */
	public void destroy() {
		boxes.destroyBoxImg28();
		boxes.destroyBoxPop();
		boxes.destroyBoxImg21();
		imgBtnClose.recycle();
		imgBtnClose = null;
		goldBg.recycle();
		goldBg = null;
		ui_cw_cwdikuang.recycle();
		ui_cw_cwdikuang = null;
		ui_cw_light.recycle();
		ui_cw_light = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		for (int i = 0; i < elementImages.length; i++) {
			elementImages[i].recycle();
			elementImages[i] = null;
		}
		ui_cw_xx.recycle();
		ui_cw_xx = null;
		ui_cw_sx.recycle();
		ui_cw_sx = null;
		bantouming.recycle();
		bantouming = null;
		ui_fwqxz_magic.recycle();
		ui_fwqxz_magic = null;
		ui_cy_bt.recycle();
		ui_cy_bt = null;
		ui_cy_dk.recycle();
		ui_cy_dk = null;
		ui_cy_cy.recycle();
		ui_cy_cy = null;
		ui_cy_cr.recycle();
		ui_cy_cr = null;
		ui_cy_cra.recycle();
		ui_cy_cra = null;
		ui_cy_jh.recycle();
		ui_cy_jh = null;
		ui_cy_jha.recycle();
		ui_cy_jha = null;
		ui_cy_qc.recycle();
		ui_cy_qc = null;
		ui_cy_qca.recycle();
		ui_cy_qca = null;

		chat_bg11.recycle();
		chat_bg11 = null;

		ui_cy_an.recycle();
		ui_cy_an = null;
		ui_cy_ana.recycle();
		ui_cy_ana = null;
		ui_cy_sh.recycle();
		ui_cy_sh = null;
		ui_cy_dh.recycle();
		ui_cy_dh = null;
		ui_cy_ys.recycle();
		ui_cy_ys = null;

		ms_help.recycle();
		ms_help = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		petSelect.removeALl();
		currentPage.removeALl();
		Debug.w("PetBank destroy");
	}

	public void doing() {
		// The page layout is advanced every frame.
		currentPage.doing();
		// The flag is cleared before the tip opens, so each time it is set, the help text, split
		// into lines at newlines, is shown once.
		if (petHandler.petBankHelpEnable) {
			petHandler.petBankHelpEnable = false;
			currentActivity.show(new TipActivity(new petHelp(
					petHandler.petBankHelpStr.split("\n")), this));
		}
	}

	public void draw(Graphics g) {
		drawBg(g);
		drawWealth(g);
		btnLayout.draw(g);
		petSelect.draw(g);
		currentPage.draw(g);

	}

	/**
	 * type must be 0..5, the range of elementImages.
	 */
	public void drawElement(Graphics g, byte type, int x, int y) {
		HighGraphics.drawImage(g, elementImages[type], x, y, 3);
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		// Only event code 0 is handled; other events are ignored.
		if (result.event == 0) {
			if (target == btnLayout) {
				switch (result.value) {
				case 0:// close
					petView.closePetBankView();
					break;
				case 1:// 领取
					currentActivity
							.show(new TipActivity(
									new PetBankAchieve(petBankStore), this));
					break;
				case 2:// 兑换
					currentActivity.show(new TipActivity(
							new PetBankExchange(), this));
					// Clears the pressed state of the exchange button once its dialog opens.
					btnLayout.setPressIndex(-1);
					break;
				case 3:// help
					// Only sends the request; the help tip appears later in doing, once
					// petBankHelpEnable is set.
					petHandler.reqPetBankHlep();
					break;
				}
			} else if (target == petSelect) {
				// Values 0..2 choose a pet slot; values 3..5 are the operation buttons.
				if (result.value < 3) {
					// 当前选中宠物
					rightSelectPet = result.value;
				} else {
					operateIndex = result.value - 3;
					// operateIndex is set even when nothing is requested, and getPetInfo reads it
					// later.
					if (operateIndex < 3) {
						if (isPetCanOperator(operateIndex)) {
							OperatorPetOption(operateIndex);
						}
					}

				}
				// The tab layout would leave the highlight on the clicked item, so it is moved
				// back to the chosen pet slot, including after an operation button is clicked.
				petSelect.setSelectedID(rightSelectPet);
			} else if (target == currentPage) {
				// currentPageIndex is stored before the range check, so a value at or past the
				// page count changes the index but keeps the old store.
				currentPageIndex = result.value;
				if (currentPageIndex < petHandler.petBankPageCount) {
					if (petBankStore != null) {
						// The old store is destroyed before the new one is built, so only one
						// page's store is held at a time.
						petBankStore.destroy();
						petBankStore = null;
					}
					petBankStore = new PetBankStore(currentActivity, this,
							currentPageIndex);
					currentPage.setTabContent(petBankStore);
				}
			}
		}
	}

	/** 直接透明传值 */
	public PetIndexPo getPetInfo() {
		// Returns the pet in slot operateIndex, or null when the index is outside 0..2 or the slot
		// has no PetIndexPo (instanceof is false for a missing entry).
		return (operateIndex >= 0 && operateIndex < 3)
				&& petView.petList.get(Byte.valueOf((byte) operateIndex)) instanceof PetIndexPo ? petView.petList
				.get(Byte.valueOf((byte) operateIndex))
				: null;
	}

	public void pointerDragged(int x, int y) {
		// Each touch goes to all three layouts in the same order, and each layout checks for
		// itself whether the point hits one of its items.
		btnLayout.pointerDragged(x, y);
		petSelect.pointerDragged(x, y);
		currentPage.pointerDragged(x, y);
	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		petSelect.pointerPressed(x, y);
		currentPage.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		petSelect.pointerReleased(x, y);
		currentPage.pointerReleased(x, y);
	}

	public void setPetId(int petId) {
		// Sets the id the duplicate-request check in OperatorPetOption compares against, so the
		// same pet can be sent again.
		this.petId = petId;
	}

}
