/*
 * Shows a pop-up box where the hero spends chongYuan on pet shop items. It draws a frame, a single
 * tab, the current chongYuan total and a PetSShopRList, and passes pointer input to a close
 * button, the tab strip and the list. Picking a list item opens an MInfoBox. Confirming it with
 * value 51 opens a NumberInputBox, and a quantity whose total cost fits the balance is sent
 * through PetHandler.reqBuyProps while a waiting indicator shows. Each frame, doing() polls the
 * handler's sBuyPropsEnable flag to dismiss that indicator.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBankExchange extends PopBox implements IAbsoluteLayoutItem, IEventCallback {

	/**
	 * Rebuilt whenever a tab is chosen. The list type is the tab index plus one.
	 */
	private PetSShopRList sShopRList;

	/**
	 * Non-null only while the quantity popup is open. eventCallback destroys and clears it on any
	 * result.
	 */
	private NumberInputBox numberInputBox;
	/**
	 * Non-null only while the item info popup is open. It is cleared as soon as that popup reports
	 * back.
	 */
	private MInfoBox buyBox;
	private ButtonLayout btnLayout;
	private TabChange tabChange;
	private PetHandler petHandler;
	private BarDraw barDraw;

	public PetBankExchange() {
		setNoShadow(true);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		setBoxRectangle(125, 35, 650, 350);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// tabItem is a field declared further down, but field initialisers run before the
		// constructor body, so it and the images it draws already exist here.
		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);

		petHandler = ConnPool.getPetHandler();
		createList(1);

		barDraw=new BarDraw();
		init();
	}

	private void createList(int type) {
		// Any previous list is destroyed first, so only one list is drawn and receives input.
		if (sShopRList != null) {
			sShopRList.destroy();
			sShopRList = null;
		}
		sShopRList = new PetSShopRList((byte) type);
		// Registering this box lets the list's selection events reach eventCallback.
		sShopRList.setIEventCallback(this);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
        barDraw.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		ui_cy_cydh.recycle();
		ui_cy_cydh = null;
		ui_cy_wdcy.recycle();
		ui_cy_wdcy = null;
		ui_cy_scdh.recycle();
		ui_cy_scdh = null;
		btn_4t_y.recycle();
		btn_4t_y = null;
		s_text15.recycle();
		s_text15 = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		btn_bg_2t_1.recycle();
		btn_bg_2t_1 = null;
		skill_effect.recycle();
		skill_effect = null;
		ui_gh_sc_gmxylj.recycle();
		ui_gh_sc_gmxylj = null;

		btnLayout.removeALl();
		tabChange.removeALl();
		sShopRList.destroy();

		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}

	@Override
	public void doing() {
		tabChange.doing();
		sShopRList.doing();

		// The flag is set to false before each request, so a true value here marks a reply to the
		// last purchase. Resetting it makes the cancel happen only once.
		if (petHandler.sBuyPropsEnable) {
			WaitingShow.cancel();
			petHandler.sBuyPropsEnable = false;
		}
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 54, rectX, rectY, rectW-95, rectH);
		boxes.draw(g, (byte) 56, rectX + 10, rectY + 55, rectW-120, rectH - 110);
		
		//分隔线
		barDraw.draw(g,305, rectY+10, 191, 2);

		HighGraphics.drawImage(g, ui_cy_cydh, rectX + rectW / 2 - 50, rectY + 15, 1);
		// 选中状态
		HighGraphics.drawImage(g, btn_bg2_09, 670, tabChange.getSelectedID() * 55 + 81
				,0,0,btn_bg2_09.getWidth()/2,btn_bg2_09.getHeight());
		tabChange.draw(g);

		g.setFont(SimpleUtil.SSMALL_FONT);

		Canvas canvas = g.getCanvas();
		// The scale shrinks the image to 70% width and 30% height around (224, 353). save/restore
		// stops that scaling from affecting the draws that follow.
		canvas.save();
		canvas.scale(0.7f, 0.3f,224,353);
		HighGraphics.drawImage(g, skill_effect, 224,353,
				0,70,233,57,
				2);
		canvas.restore();
		HighGraphics.drawImage(g, ui_cy_wdcy,151, 339);
		HighGraphics.drawString(g, "" + HeroData.getInstance().chongYuan, 282,
				345, 1, 0xe3cd56);

		g.setFont(SimpleUtil.SMALL_FONT);
		btnLayout.draw(g);
		sShopRList.draw(g);

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focused) {
		// The close button is cut from as_back_btn at x offset 45 when focused and 10 otherwise.
		HighGraphics.drawImage(g, as_back_btn, x + w - 5, y + 5, focused?45:10,11,35,32, 24);
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == btnLayout) {
			if (result.event == 0) {
				closeBox();
			}
		} else if (source == tabChange) {
			if (result.event == 0) {
				// Tab values start at 0 and list types at 1, so tab 0 gives createList(1), the
				// same list the constructor builds.
				createList(result.value + 1);
			}
		} else if (source == sShopRList) {
			if (result.event == 0) {
				buyBox = new MInfoBox(sShopRList.getSelectPropData().itemValue,
						Strings.getString(R.string.pet_buy));
				buyBox.init((byte) 51);
				getActivity().show(new TipActivity(buyBox, this));
			}
		} else if (source == numberInputBox) {
			if (result.event == 0) {
				// Total cost is unit cost times quantity. For example, a unit cost of 20 and a
				// quantity of 3 need at least 60 chongYuan.
				if (HeroData.getInstance().chongYuan >= sShopRList.getSelectPropData().needChongYuan
						* result.value) { // 重元足够
					petHandler.sBuyPropsEnable = false;
					// The quantity is capped at 30000, so the short cast keeps its value.
					petHandler.reqBuyProps(sShopRList.getSelectPropData().id, (short) result.value);
					WaitingShow.show();
				} else {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_shop2)));
				}
			}
			// Runs for every event, so cancelling the input also closes it.
			numberInputBox.destroy();
			numberInputBox = null;
		} else if (source == buyBox) {
			buyBox.destroy();
			buyBox = null;
			if (result.event == 0) {
				switch (result.value) {
				case 51:
					// Checks that at least one unit is affordable before asking for a quantity.
					if (HeroData.getInstance().chongYuan >= sShopRList.getSelectPropData().needChongYuan) {
						numberInputBox = new NumberInputBox(1,
								Strings.getString(R.string.pet_shop3));
						numberInputBox.setMaxValue(30000);
						getActivity().show(new TipActivity(numberInputBox, this));
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.pet_shop2)));
					}
					break;
				}
			}
		}
	}

	public void init() {
		btnLayout.addItem(rectX + rectW - 140, rectY, 50, 50);
		// The loop runs once, producing one tab at y = 81.
		for (int i = 0; i < 1; i++) {
			tabChange.addItem(670, i * 55 + 81, 134, 55);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		sShopRList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
		sShopRList.pointerPressed(x, y);
		// Child layouts see the press first. The return value comes only from the superclass.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
		sShopRList.pointerReleased(x, y);
	}

	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focused) {
			// A focused tab uses the left half of btn_bg2_09 and an unfocused one the right half.
			HighGraphics.drawImage(g, btn_bg2_09, x,
					y, (focused ? 0 : btn_bg2_09.getWidth() / 2), 0, 
					btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight());
			HighGraphics.drawImage(g, ui_cy_scdh, x + 12, y + 20);
		}
	};

	/**
	 * Images are loaded when the box is built and recycled and nulled in destroy, so the box
	 * cannot be drawn again after destroy.
	 */
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.box_close_2);
	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image ui_cy_cydh = ImagesUtil.createImage(R.drawable.ui_cy_cydh);
	private Image ui_cy_wdcy = ImagesUtil.createImage(R.drawable.ui_cy_wdcy);
	private Image ui_cy_scdh = ImagesUtil.createImage(R.drawable.ui_cy_scdh);
	private Image btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
	private Image s_text15 = ImagesUtil.createImage(R.drawable.s_text15);
	private Image btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
	private Image btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
	private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
	private Image ui_gh_sc_gmxylj = ImagesUtil.createImage(R.drawable.ui_gh_sc_gmxylj);
}
