/*
 * Payment screen that lets the player pick one of the first three `PayData` entries and confirm. A
 * `ButtonLayout` holds four items, with indices 0–2 as amount buttons and 3 as the confirm button,
 * and routes both drawing (`drawLayoutItem`) and clicks (`eventCallback`) back here. Confirming
 * opens a `MessageBox` in a `TipActivity`, and the `tips` field records the box so its result can
 * be recognised. When that box reports event 0, `sendPayMessage` assembles an SMS body from the
 * selection, channel, server and hero id and sends it through `SendSms`. `selectIndex` is shared
 * between drawing, the dialog text and the SMS body.
 */
package com.dorvafen.channelutil.pay;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.SendSms;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayMessage extends Control implements IEventCallback,
		IAbsoluteLayoutItem {

	/**
	 * 绘制的标题
	 */
	private String titleText = Strings.getString(R.string.pay_tip15);
	private String subTitle1 = Strings.getString(R.string.pay_tip16);
	private String subTitle2 = Strings.getString(R.string.pay_tip17);

	protected MessageBox tips;

	private PaySingleTips singleTips;

	/**
	 * `sendPayMessage` uses these entries as SMS body prefixes indexed by `selectIndex`.
	 */
	String[] messages = { "033#", "054#", "101#" };
	String[] channels = { "00000" };
	String gameId = "06";
	String areaID = "ddtmf120802";
	private String num = "1065800000000";

	ButtonLayout btnLayout;

	ArrayList<PayData> payDatas;
	Activity activity;

	private Boxes boxes;

	/**
	 * `datas` must hold at least three entries, since `drawLayoutItem` reads indices 0–2.
	 */
	public PayMessage(Activity mActivity, ArrayList<PayData> datas) {
		payDatas = datas;
		activity = mActivity;
		boxes = new Boxes();
		boxes.loadBoxPayImg();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);

		pay_font = ImagesUtil.createImage(R.drawable.font_confirm_pay);
		btn = ImagesUtil.createImage(R.drawable.btn_wave);
		pay_money_choise = ImagesUtil
				.createImage(R.drawable.pay_money_choise);
		pay_alpha = ImagesUtil
				.createImage(R.drawable.pay_alpha);
		// Must run after `pay_money_choise` is loaded, because `init` sizes the amount buttons
		// from that image.
		init();
		selectIndex = 0;
	}

	@Override
	public void destroy() {
		super.destroy();
		btn.recycle();
		btn = null;
		boxes.destoryBoxPayImg();
		boxes = null;

		pay_money_choise.recycle();
		pay_money_choise = null;

		btnLayout.removeALl();
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.drawString(g, titleText, 410, 150, 0x73f3ff);
		btnLayout.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, subTitle1, 330, 178, 0x35e4ff);
		HighGraphics.drawString(g, subTitle2, 330, 193, 0x35e4ff);
		g.setFont(SimpleUtil.SMALL_FONT);

		HighGraphics.drawImage(g, pay_alpha, 368, 280);

		g.setFont(SimpleUtil.SSMALL_FONT);

		// Shows the selected entry's type and the sum of its pay and back amounts, for example 10
		// + 2 gives 12.
		HighGraphics
				.drawString(
						g,
						Strings.format(
								R.string.pay_tip18,
								payDatas.get(selectIndex).getPayType(),
								(payDatas.get(selectIndex).getPayMomey() + payDatas
										.get(selectIndex).getBackMomey())),
						400, 282, 0xF5E20A);

		g.setFont(SimpleUtil.SMALL_FONT);

	}

	private int selectIndex = 0;

	private Image pay_money_choise;

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isSelected) {
		switch (index) {
		case 0:
		case 1:
		case 2:
			if (selectIndex == index) {
				// The image holds two frames side by side, each one button width wide: source x
				// `w` is the selected frame and 0 is the normal one.
				HighGraphics.drawImage(g, pay_money_choise, x, y, w, 0, w, h);
			} else {

				HighGraphics.drawImage(g, pay_money_choise, x, y, 0, 0, w, h);
			}

			// Centres the label vertically: with h = 40 and a 16-pixel font height, the text sits
			// 12 pixels below the item top.
			HighGraphics.drawString(g, "" + payDatas.get(index).getPayType(), x+w/2, y+(h-SimpleUtil.SSMALL_FONT_HEIGHT)/2, 3, -1);

			break;
		case 3:
			// `btn` and `pay_font` are vertical two-frame strips: the top half is normal and the
			// bottom half, starting at height/2, is pressed.
			HighGraphics.drawImage(g, btn, x, y, 0, isSelected ? btn
					.getHeight() / 2 : 0, w, btn.getHeight() / 2);
			HighGraphics.drawImage(g, pay_font, x + (w - pay_font.getWidth())
					/ 2, y + (h - pay_font.getHeight() / 2) / 2, 0,
					isSelected ? pay_font.getHeight() / 2 : 0, pay_font.getWidth(), pay_font
							.getHeight() / 2);
			break;

		default:
			break;
		}
	}

	/**
	 * 支付按钮
	 */
	private Image pay_font;
	private Image btn;

	private Image pay_alpha;

	@Override
	public void eventCallback(EventResult ret, Object obj) {
		// `obj` is dereferenced, so callers must pass a non-null source.
		if (obj.equals(btnLayout)) {
			if (ret.event == 0) {
				switch (ret.value) {
				// Buttons 0 and 1 change the selection, while button 2 only posts a message and
				// leaves the selection unchanged.
				case 0:
					selectIndex = 0;
					break;
				case 1:
					selectIndex = 1;
					break;

				case 2:

					MessageManager
							.getInstance()
							.addMessageItem(
									new MessageItem(Strings
											.getString(R.string.open_function_tip_2)));

					break;

				case 3:
					// The confirmation text comes from `getsb`, which shows the pay amount without
					// the back amount.
					if (selectIndex != 2) {
						tips = new MessageBox();
						singleTips = new PaySingleTips(
								getsb(selectIndex));
						tips.init(singleTips);
						tips.init(singleTips, (byte) 1);
						activity.show(new TipActivity(tips, this));
					}
					break;

				default:
					break;
				}
			}
		}

		else if (obj.equals(tips)) {
			if (ret.event == 0) {

				sendPayMessage(selectIndex);
				tips = new MessageBox();
				singleTips = new PaySingleTips(
						Strings.getString(R.string.pay_tip20));
				tips.init(singleTips);
				activity.show(new TipActivity(tips, this));

			}
		}
	}

	public void getCurrent() {

	}

	/**
	 * Returns `index` zeros, for example 3 gives "000", and an empty string for zero or negative
	 * counts.
	 */
	public String getZero(int index) {
		String zeros = "";
		for (int i = 0; i < index; i++) {
			zeros += "0";
		}
		return zeros;
	}

	public String getsb(int index) {
		return new StringBuffer(Strings.format(R.string.pay_tip19,
				payDatas.get(index).getPayType(), payDatas.get(index)
						.getPayMomey())).toString();
	}

	public void init() {
		btnLayout.addItem(335, 221, pay_money_choise.getWidth() / 2,
				pay_money_choise.getHeight());

		btnLayout.addItem(436, 221, pay_money_choise.getWidth() / 2,
				pay_money_choise.getHeight());
		btnLayout.addItem(537, 221, pay_money_choise.getWidth() / 2,
				pay_money_choise.getHeight());

		btnLayout.addItem(439, 310, 118, 41);

	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * 计费发送短信
	 * 
	 * @param index
	 */
	public void sendPayMessage(int index) {
		// Stays "00000" unless a channel is set and reports no payment.
		String channel = "00000";
		String server_id = Consts.current_server_id + "";

		// 渠道号左侧补零到5位
		if (J2ABMIDletActivity.channel != null) {

			if (!J2ABMIDletActivity.channel.isHas_pay()) {
				// Left-pads the channel id to five digits: id 42 gives 5 − 2 = 3 zeros, so
				// "00042". Ids longer than five digits get a negative count and no padding.
				int indexzi = 5
						- (J2ABMIDletActivity.channel.getChannel_id() + "")
								.length();
				Debug.d(",,,diff=" + indexzi);
				String zero0 = getZero(indexzi);
				Debug.d(",,,zero=" + zero0);
				channel = zero0 + J2ABMIDletActivity.channel.getChannel_id();
				Debug.d(",,,channel=" + channel);
			}
		}
		// Pads the server id to two digits, for example 7 becomes "07". Ids with three or more
		// digits stay unchanged.
		int index0 = (2 - server_id.length());
		String zero2 = getZero(index0);
		server_id = zero2 + server_id;

		// Example body for index 0, channel "00042" and server "07": "033#" + "00042" + "06" +
		// "07" + hero id. `index` must be below `messages.length`.
		String sendnum = messages[index] + channel + gameId + server_id
				+ HeroData.getInstance().id;
		Debug.d(num + "," + sendnum);
		SendSms.getInstance().sendSms(num, sendnum,
				Strings.getString(R.string.pay_tip21));
	}
}
