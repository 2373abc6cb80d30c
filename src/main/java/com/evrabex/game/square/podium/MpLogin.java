/*
 * A screen control for a login-streak reward panel. The constructor loads its images, builds a
 * status line from the shared podium handler's data and registers nine button regions with a
 * ButtonLayout. The layout calls back into drawLayoutItem to paint each region and into
 * eventCallback when one is tapped; a tap opens help, claims the award, lists all rewards or shows
 * one gift's info box. Pointer events go straight to the layout. doing() polls the handler's
 * getPodEnable flag, and destroy() recycles the images and empties the layout.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.podium.MpData;
import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.BoxDraw;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves the layout as both item painter and event listener, so the index each region gets in init
 * picks the matching case in drawLayoutItem and in eventCallback.
 */
public class MpLogin extends Control implements IAbsoluteLayoutItem, IEventCallback {

	private ButtonLayout btnLayout;
	private PodiumHandler podiumHandler;
	private AllLoginAwardItem moreAwardItem;
	protected BoxDraw helpBoxDraw;
	protected MessageBox helpBox;
	private Activity activityView;
	/**
	 * Non-null while an info box is open, which blocks a second one; it is cleared only when an
	 * event arrives whose obj is this box.
	 */
	private ItemInfoBox itemInfoBox;
	private int Typeindex;
	/**
	 * Assigned only in the constructor, and only when some MpData entry has isSignActive equal to
	 * 2.
	 */
	private MultiText mt;

	/**
	 * Static, so all instances share these two images; each constructor reloads them and destroy
	 * recycles and nulls them.
	 */
	private static Image imgBtns2ty;
	private static Image imgSmithyBtnTexts;
	private Image ui_hd_djlq;
	private Image imgRoomBtnCreate;
	private Image ui_but_lingqu;
	private Image ui_hd_lianxu;
	private Image ui_hd_num1;
	private Image ui_hd_num;
	private Image mp_bg5;

	private Image btn_bg_4t_2;
	private Image btn_4t_y;
	private Image ui_hd_gdjl;

	public MpLogin(int Typeindex, Activity activity) {
		this.Typeindex = Typeindex;
		activityView = activity;
		imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		imgSmithyBtnTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts);
		ui_hd_djlq = ImagesUtil.createImage(R.drawable.ui_hd_djlq);
		imgRoomBtnCreate = ImagesUtil.createImage(R.drawable.room_btn_create);
		ui_but_lingqu = ImagesUtil.createImage(R.drawable.ui_but_lingqu);
		ui_hd_lianxu = ImagesUtil.createImage(R.drawable.ui_hd_lianxu);
		ui_hd_num1 = ImagesUtil.createImage(R.drawable.ui_hd_num1);
		ui_hd_num = ImagesUtil.createImage(R.drawable.ui_hd_num);
		mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);

		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		ui_hd_gdjl = ImagesUtil.createImage(R.drawable.ui_hd_gdjl);
		podiumHandler = ConnPool.getPodiumHandler();
		// Only the first entry with isSignActive 2 chooses the text; isStop picks the
		// square_text14/15 pair over 16/17, and the loop then breaks.
		for (MpData t : podiumHandler.mpDatas) {
			if (t.isSignActive == 2) {
				if (t.isStop) {
					// The login count, cast to int, sits inside the red colour markup between the
					// two strings; 125 is the width passed to parse.
					mt = MultiText.parse(Strings.getString(R.string.square_text14) + "<COL=0xff0000|"
							+ (int) podiumHandler.mpLoginData.loginCount + ">" + Strings.getString(R.string.square_text15),
							SimpleUtil.SSMALL_FONT, 125);
				} else {
					mt = MultiText.parse(Strings.getString(R.string.square_text16) + "<COL=0xff0000|"
							+ (int) podiumHandler.mpLoginData.loginCount + ">" + Strings.getString(R.string.square_text17),
							SimpleUtil.SSMALL_FONT, 125);
				}

				break;
			}
		}
		init();
	}

	private void init() {
		// The order of addItem calls fixes the indexes: 0 help, 1 claim, 2 more rewards, 3 to 8
		// the six gift slots in two columns (x 328 and 390) of three rows (y 154, 226, 299).
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		btnLayout.addItem(620, 84, 65, 32);
		btnLayout.addItem(625, 315, 107, 108);

		// Half the image height, because btn_4t_y stacks a normal and a focused frame; case 2
		// picks one by offsetting the source by h.
		btnLayout.addItem(350, 384, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);

		// 奖励物品子条目
		btnLayout.addItem(328, 154, 53, 53);
		btnLayout.addItem(390, 154, 53, 53);

		btnLayout.addItem(328, 226, 53, 53);
		btnLayout.addItem(390, 226, 53, 53);

		btnLayout.addItem(328, 299, 53, 53);
		btnLayout.addItem(390, 299, 53, 53);

		HelpData.init();
	}

	@Override
	public void destroy() {
		// Each image is recycled and then nulled; the next constructor loads fresh ones.
		imgBtns2ty.recycle();
		imgBtns2ty = null;

		imgSmithyBtnTexts.recycle();
		imgSmithyBtnTexts = null;

		ui_hd_djlq.recycle();
		ui_hd_djlq = null;

		imgRoomBtnCreate.recycle();
		imgRoomBtnCreate = null;

		ui_but_lingqu.recycle();
		ui_but_lingqu = null;

		ui_hd_lianxu.recycle();
		ui_hd_lianxu = null;

		ui_hd_num1.recycle();
		ui_hd_num1 = null;

		ui_hd_num.recycle();
		ui_hd_num = null;

		mp_bg5.recycle();
		mp_bg5 = null;

		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;

		btn_4t_y.recycle();
		btn_4t_y = null;

		ui_hd_gdjl.recycle();
		ui_hd_gdjl = null;
		btnLayout.removeALl();
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press first; the base Control decides the return value.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void doing() {
		// When set, the flag is cleared at once so the message is posted once per reply; the
		// waiting indicator shown by the claim tap is cancelled here.
		if (podiumHandler.getPodEnable) {
			podiumHandler.getPodEnable = false;
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(new MessageItem(podiumHandler.getPodStr));
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		HighGraphics.drawImage(g, ui_hd_djlq, 620, 144);
		HighGraphics.drawImage(g, mp_bg5, 244, 219);
		HighGraphics.drawImage(g, mp_bg5, 244, 292);
		HighGraphics.drawImage(g, mp_bg5, 244, 377);
		// One sprite sheet gives the slices: (0,0,83,23) at x 237 and (0,46,41,23) and
		// (42,46,41,23) at x 465 and 547, each repeated for rows at y 177, 250 and 322.
		HighGraphics.drawImage(g, ui_hd_lianxu, 237, 177, 0, 0, 83, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 237, 250, 0, 0, 83, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 237, 322, 0, 0, 83, 23);

		// Digit cells are 13 pixels wide; source x 13, 39 and 91 are multiples of 13, picking
		// cells 1, 3 and 7 counted from 0.
		HighGraphics.drawImage(g, ui_hd_num, 277, 179, 13, 0, 13, 16);
		HighGraphics.drawImage(g, ui_hd_num, 277, 252, 39, 0, 13, 16);
		HighGraphics.drawImage(g, ui_hd_num, 277, 324, 91, 0, 13, 16);

		HighGraphics.drawImage(g, ui_hd_lianxu, 465, 177, 0, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 465, 250, 0, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 465, 322, 0, 46, 41, 23);

		HighGraphics.drawImage(g, ui_hd_lianxu, 547, 177, 42, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 547, 250, 42, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 547, 322, 42, 46, 41, 23);

		// ui_hd_num1 is cut into 23-pixel rows, source y 0, 23 and 46, one per panel row.
		HighGraphics.drawImage(g, ui_hd_num1, 503, 177, 0, 0, 46, 23);
		HighGraphics.drawImage(g, ui_hd_num1, 503, 250, 0, 23, 46, 23);
		HighGraphics.drawImage(g, ui_hd_num1, 503, 322, 0, 46, 46, 23);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Resets the clip before the text is drawn at (624, 195) in white, then the font goes back
		// to SMALL_FONT.
		HighGraphics.clipGame(g);

		mt.draw(g, 624, 195, SimpleUtil.SSMALL_FONT_HEIGHT, 0xffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {

		switch (index) {
		case 0:
			// Anchor 3 is HCENTER|VCENTER, centring on (x + w/2, y + h/2); focus selects the lower
			// half of the two-frame sheet.
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, focus ? imgBtns2ty.getHeight() / 2 : 0,
					imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, 3);
			// The label is the 42x24 slice at source x 208; focus moves it down 24 pixels to the
			// second row.
			HighGraphics.drawImage(g, imgSmithyBtnTexts, x + w / 2, y + h / 2, 208, focus ? 24 : 0, 42, 24, 3);
			break;
		case 1:

			// With no pending award both layers use the gray paint; eventCallback case 1 ignores
			// taps in that state as well.
			if (!podiumHandler.mpLoginData.hasAward) {

				HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h / 2, 0, 0, w, h, 3, UIUtil.getGrayPaint());

				HighGraphics.drawImage(g, ui_but_lingqu, x + w / 2, y + h / 2, 0, 0, 61, 30, 3, UIUtil.getGrayPaint());
			} else {

				HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h / 2, 0, 0, w, h, 3);

				HighGraphics.drawImage(g, ui_but_lingqu, x + w / 2, y + h / 2, 0, 0, 61, 30, 3);
			}

			break;
		case 2:

			HighGraphics.drawImage(g, btn_bg_4t_2, w / 2 + x, h / 2 + y, 3);
			HighGraphics.drawImage(g, btn_4t_y, x + w / 2, y + h / 2, 0, focus ? h : 0, w, h, 3);
			HighGraphics.drawImage(g, ui_hd_gdjl, x + w / 2, y + h / 2, 0, 0, ui_hd_gdjl.getWidth(),
					ui_hd_gdjl.getHeight(), 3);
			break;
		case 3:
			// Slots 3 to 8 show gifts 0, 1, 4, 5, 12 and 13 of mpAllGifItemDatas, so the list
			// needs at least 14 entries; eventCallback uses the same indexes. Each icon is centred
			// 17 + 22 = 39 pixels right of and below the slot's corner.
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(0).giftItem.getItemBase().getDi()
					.draw(g, 17 + x + 22, 17 + y + 22, Graphics.VCENTER | Graphics.HCENTER, true);
			break;
		case 4:
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(1).giftItem.getItemBase().getDi()
					.draw(g, 17 + x + 22, 17 + y + 22, Graphics.VCENTER | Graphics.HCENTER, true);
			break;
		case 5:
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(4).giftItem.getItemBase().getDi()
					.draw(g, 17 + x + 22, 17 + y + 22, Graphics.VCENTER | Graphics.HCENTER, true);
			break;
		case 6:
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(5).giftItem.getItemBase().getDi()
					.draw(g, 17 + x + 22, 17 + y + 22, Graphics.VCENTER | Graphics.HCENTER, true);
			break;
		case 7:
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(12).giftItem.getItemBase().getDi()
					.draw(g, 17 + x + 22, 17 + y + 22, Graphics.VCENTER | Graphics.HCENTER, true);
			break;
		case 8:
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(13).giftItem.getItemBase().getDi()
					.draw(g, 17 + x + 22, 17 + y + 22, Graphics.VCENTER | Graphics.HCENTER, true);
			break;
		}

	}

	@Override
	public void eventCallback(EventResult er, Object obj) {
		// Only events from btnLayout with event code 0 act on taps; er.value is the region index
		// from init.
		if (obj == btnLayout) {
			if (er.event == 0) {
				switch (er.value) {
				case 0:
					helpBox = new MessageBox();
					helpBoxDraw = new HelpBox((byte) 7);
					helpBox.init(helpBoxDraw);
					helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);

					// This control is passed as the TipActivity's callback.
					activityView.show(new TipActivity(helpBox, this));
					break;
				case 1:
					// hasAward is cleared before the reply so the button turns gray and further
					// taps do nothing until it is true again; WaitingShow stays up until doing()
					// sees getPodEnable.
					if (podiumHandler.mpLoginData.hasAward) {
						// 领取奖励
						podiumHandler.reqPodLoginAward();
						podiumHandler.mpLoginData.hasAward = false;
						WaitingShow.show();
					}
					break;
				case 2:

					moreAwardItem = new AllLoginAwardItem();
					activityView.show(new TipActivity(moreAwardItem, this));

					break;
				case 3:

					// With a box already open the tap is ignored; the field is freed below when
					// the box reports back.
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(0).giftItem, this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 4:
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(1).giftItem, this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 5:
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(4).giftItem, this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 6:
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(5).giftItem, this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 7:
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(12).giftItem, this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 8:
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(13).giftItem, this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				}
			}
		} else {
			// Any event from the open info box frees the field, so the next gift tap can open a
			// new box.
			if (obj==itemInfoBox) {
				itemInfoBox = null;
			}
		}
	}
}
