/*
 * Shows the screen for entering an invitation code: a framed panel with a tip, a text box and a
 * confirm button. The text box is not built in the constructor; doing() creates it a little over
 * 200 ms after the first frame that finds it missing, and resume() forwards to it once it exists.
 * Pressing confirm sends the entered text through the shared InvitedFriHandler, and doing() later
 * shows the handler's reply message and clears its flag. destroy() releases the text box, the
 * images and the button items.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *	推广新手礼包
 * 
 */
public class NewsGiftAct extends Activity implements IEventCallback {
	private InvitedFriHandler handler;

	private ButtonLayout btnLayout;
	/**
	 * True while waiting out the delay before the text box is built; showTime holds when that wait
	 * began.
	 */
	private boolean showEdit;
	private long showTime;

	public NewsGiftAct() {
		handler = ConnPool.getInvitedHandler();
		menuText.img = friends_invited_font;
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		// Same label cut-outs as the invite screen; only modules 0 and 1 are drawn here.
		menuText.setModule(new short[][] { { 0, 0, 50, 28 }, { 0, 28, 50, 28 }, { 52, 0, 111, 28 }, { 52, 28, 111, 28 }, { 163, 0, 99, 28 }, { 163, 28, 99, 28 } });
		strs = Strings.getString(R.string.square_tip3);
		init();
	}

	// 创建编辑框
	private void createEditAccount(String str, int x, int y, int w, int h) {
		// Builds a single-line text box in the given rectangle; doing() calls it once the delay
		// has passed.
		editTextAccount = new EditTextShow(str, new Rectangle(x, y, w, h), 72);
		editTextAccount.setBackGround(0);
		editTextAccount.setTextColor(-1);
		editTextAccount.setSingleLine();
	}

	public void back() {
		destroy();
	}

	public void destroy() {
		super.destroy();
		// The text box may not exist yet if the screen closes within the delay.
		if (editTextAccount != null) {
			editTextAccount.destroy();
			editTextAccount = null;
		}

		as_back_btn.recycle();
		as_back_btn = null;
		cloud_bg.recycle();
		cloud_bg = null;
		friends_plat.recycle();
		friends_plat = null;
		friends_gift.recycle();
		friends_gift = null;
		friends_invited_font.recycle();
		friends_invited_font = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		dup_border_bg.recycle();
		dup_border_bg = null;

		reg_bg.recycle();
		firpay_wing.recycle();
		firpay_wing = null;
		reg_bg = null;
		vip_bg.recycle();
		vip_bg = null;
		menuText = null;
		// Unlike the images, menuText is dropped by nulling it and the layout by clearing its
		// items.
		btnLayout.removeALl();
	}

	public void doing() {
		if (parent != null) {
			parent.doing();
		}
		// The first frame without a text box starts the timer; a later frame more than 200 ms on,
		// say at 250 ms, creates the box and ends the wait.
		if (!showEdit && editTextAccount == null) {
			showEdit = true;
			showTime = System.currentTimeMillis();
		}
		if (showEdit) {
			if (System.currentTimeMillis() - showTime > 200) {
				showEdit = false;
				createEditAccount("", 290, 262, 260, 41);
			}
		}
		// The reply to reqInputCode is shown as a queued message, and clearing the flag keeps it
		// from being shown again on later frames.
		if (handler.inputCodeOption) {

			MessageManager.getInstance().addMessageItem(new MessageItem(handler.inputMess));

			handler.inputCodeOption = false;
		}
	}

	public void eventCallback(EventResult eventResult, Object obj) {
		if (obj.equals(btnLayout) && eventResult.event == 0) {
			switch (eventResult.value) {
			case BACK_BTN:
				destroy();
				break;
			// Value 1 is the second button added in init, the confirm button; nothing is sent
			// before the text box exists.
			case SMS_BTN:
				if (editTextAccount != null) {
					handler.reqInputCode(editTextAccount.getInputStr());
				}

				break;

			}

		}

	}

	public void init() {
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Values 0 and 1 come from this add order; as on the invite screen, the sizes are one
		// frame of each two-frame sheet.
		btnLayout.addItem(650, 70, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(362, 346, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
	}

	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		HighGraphics.drawImage(g, vip_bg, 117, 52);
		boxes.draw(g, (byte) 49, 121, 92, 573, 340);
		boxes.draw(g, (byte) 52, 139, 102, 538, 300);

		HighGraphics.drawImage(g, firpay_wing, 144, 104);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawStringX(g, strs, 201, 167, 0x3cf2ff);
		g.setFont(SimpleUtil.SMALL_FONT);

		HighGraphics.drawImage(g, cloud_bg, 330, 33);
		HighGraphics.drawImage(g, friends_gift, 330, 50, 0, 0, friends_gift.getWidth(), friends_gift.getHeight() / 2);
		HighGraphics.drawImage(g, friends_plat, 225, 235);
		btnLayout.draw(g);
	}

	public void pointerDragged(int px, int py) {
		btnLayout.pointerDragged(px, py);
	}

	public void pointerPressed(int px, int py) {
		super.pointerPressed(px, py);
		btnLayout.pointerPressed(px, py);
	}

	public void pointerReleased(int px, int py) {
		super.pointerReleased(px, py);
		btnLayout.pointerReleased(px, py);
	}

	public void resume() {
		super.resume();
		// 编辑框在打开后稍有延迟才创建
		if (editTextAccount != null) {
			editTextAccount.resume();
		}
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int value, int x, int y, int width, int height, boolean isSelected) {
			switch (value) {
			case BACK_BTN:
				HighGraphics.drawImage(g, as_back_btn, x, y, isSelected ? width : 0, 0, width, height);
				break;
			// Confirm uses the first label pair, 0 normal and 1 selected, over the top frame of
			// btn_2t_wave when selected and the bottom frame otherwise.
			case SMS_BTN:
				HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isSelected ? 0 : height, width, height);
				menuText.drawModule(g, x + 15, y + 5, isSelected ? 1 : 0);

				break;

			}
		}

	};

	private static final int BACK_BTN = 0;
	private static final int SMS_BTN = 1;
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
	private Image cloud_bg = ImagesUtil.createImage(R.drawable.ac_bg1);
	private Image friends_plat = ImagesUtil.createImage(R.drawable.friends_plat);

	private Image friends_gift = ImagesUtil.createImage(R.drawable.friends_gift);
	private Image friends_invited_font = ImagesUtil.createImage(R.drawable.friends_invited_font);
	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image dup_border_bg = ImagesUtil.createImage(R.drawable.dup_border_bg);
	private Image reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
	private AnimiModules menuText = new AnimiModules();
	private Image vip_bg = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
	private Image firpay_wing = ImagesUtil.createImage(R.drawable.firpay_invited);
	Boxes boxes;
	private String strs;
	public EditTextShow editTextAccount;

}
