/*
 * Shows two action buttons for the world tree and sends the matching request when the player may
 * act. A press reaches eventCallback through btnLayout, which checks WorldTreeData. It then posts
 * a message, sends reqWaterfertilizeTree with byte 0, or for button 1 opens a confirmation or
 * charge box whose answer comes back into the same eventCallback. doing() must be called every
 * frame to poll sociatyHandler.waterfertilizeEnable. When a reply arrives, it updates the local
 * watered or fertilizered flag from currAction and forwards EventResult(0, currAction) to the
 * owner's callback.
 */
package com.evrabex.game.sociaty.mainview.tree;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorkDay extends Control implements IEventCallback {

	private Activity activity;

	private Image s_btn1;
	private Image s_bg33;
	private Image s_bg34;
	private Image skill_effect;
	private Image s_btn6;

	private ButtonLayout btnLayout;
	private SociatyHandler sociatyHandler;

	private MessageBox msgBox;
	private MessageBox chargeBox;

	/**
	 * Index of the last pressed button, set in eventCallback and read in doing() when the reply
	 * arrives; answering the confirmation box does not change it, so a confirmed fertilize still
	 * reports 1.
	 */
	private byte currAction;

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean focused) {
			switch (index) {
			// Each button is drawn normally only under the same conditions eventCallback checks
			// before sending a request, and in gray paint otherwise; the label image is drawn over
			// the button at the same center.
			case 0:
				if (WorldTreeData.getInstance().limitContriOk()
						&& !WorldTreeData.getInstance().watered) {
					HighGraphics
							.drawImage(g, focused ? s_btn6 : s_btn1, x + w / 2,
									y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, s_bg33, x + w / 2,y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, focused ? s_btn6 : s_btn1, x + w
							/ 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER,UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, s_bg33, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER,UIUtil.getGrayPaint());
				}
				break;
			case 1:
				// Button 1 also requires ticketOk(); when only that fails it is grayed, yet
				// pressing it still opens the charge box.
				if (WorldTreeData.getInstance().limitContriOk()
						&& !WorldTreeData.getInstance().fertilizered && WorldTreeData.getInstance().ticketOk()) {
					HighGraphics
							.drawImage(g, focused ? s_btn6 : s_btn1, x + w / 2,
									y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, s_bg34, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, focused ? s_btn6 : s_btn1, x + w
							/ 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, s_bg34, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER,UIUtil.getGrayPaint());
				}
				break;

			default:
				break;
			}
		}
	};

	public WorkDay(Activity activity) {
		this.activity = activity;
		s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
		s_bg33 = ImagesUtil.createImage(R.drawable.s_bg33);
		s_bg34 = ImagesUtil.createImage(R.drawable.s_bg34);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		sociatyHandler = ConnPool.getSociatyHandler();
		init();
	}

	private void init() {
		// Items are added in order, so the first becomes result.value 0 and the second 1; both
		// take the size of s_btn1 and sit 97 apart on the same row.
		btnLayout.addItem(569, 290, s_btn1.getWidth(), s_btn1.getHeight());
		btnLayout.addItem(666, 290, s_btn1.getWidth(), s_btn1.getHeight());
	}

	@Override
	public void destroy() {
		s_btn1.recycle();
		s_btn1 = null;
		s_bg33.recycle();
		s_bg33 = null;
		s_bg34.recycle();
		s_bg34 = null;
		skill_effect.recycle();
		skill_effect = null;
		s_btn6.recycle();
		s_btn6 = null;

		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		// The flag is cleared as soon as it is seen, so each reply is handled once; a reply with
		// any option other than 0 only removes the waiting indicator.
		if (sociatyHandler.waterfertilizeEnable) {
			WaitingShow.cancel();
			sociatyHandler.waterfertilizeEnable = false;
			if (sociatyHandler.waterfertilizeOption == 0) {
				if (currAction == 0) {
					WorldTreeData.getInstance().watered = true;
				} else if(currAction == 1){
					WorldTreeData.getInstance().fertilizered = true;
				}
				// The owner's callback is null until setIEventCallback has been called, and then
				// the result is dropped.
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0,
							currAction), this);
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		// 显示浇水次数和施肥次数
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Each count is right-aligned at x 710 and the tip string starts at 710, so the number
		// ends where the string begins.
		HighGraphics.drawString(g, ""+WorldTreeData.getInstance().watererCount, 710, 144, Graphics.RIGHT,0xeebc5b);
		HighGraphics.drawString(g, Strings.getString(R.string.sociaty_treetip13), 710, 144, 0x42ecff);
		HighGraphics.drawString(g, ""+WorldTreeData.getInstance().fertilizerCount, 710, 179, Graphics.RIGHT,0xeebc5b);
		HighGraphics.drawString(g, Strings.getString(R.string.sociaty_treetip13), 710, 179, 0x42ecff);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		if (object == btnLayout) {
			if (result.event == 0) {
				currAction = (byte) result.value;
				switch (result.value) {
				case 0:
					if (!WorldTreeData.getInstance().limitContriOk()) {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(
								R.string.sociaty_treetip10, SelfPermission.getInstance().baseContriTree)));
					} else if (!WorldTreeData.getInstance().watered) {
						// The flag is cleared before sending so that a leftover flag from an
						// earlier reply is not taken as the answer to this request; the waiting
						// indicator stays until doing() sees the reply.
						sociatyHandler.waterfertilizeEnable = false;
						sociatyHandler.reqWaterfertilizeTree((byte)0);
						WaitingShow.show();
					} else {
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItem(
												Strings.getString(R.string.sociaty_treetip11)));
					}
					break;
				case 1:
					if (WorldTreeData.getInstance().limitContriOk()) {
						if (!WorldTreeData.getInstance().fertilizered) {
							if (WorldTreeData.getInstance().ticketOk()) {
								// A new box is made on each press; the field keeps it so that the
								// box's answer can be matched by identity further down.
								msgBox = new MessageBox();
								msgBox.initQuery(Strings.format(
										R.string.sociaty_treetip6,
										WorldTreeData.getInstance().costMoney));
								activity.show(new TipActivity(msgBox, this));
							} else {
								chargeBox = new MessageBox();
								chargeBox
										.initQuery(Strings.getString(R.string.sociaty_treetip5));
								activity.show(new TipActivity(chargeBox, this));
							}
						} else {
							MessageManager
									.getInstance()
									.addMessageItem(
											new MessageItem(
													Strings.getString(R.string.sociaty_treetip12)));
						}
					} else {
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItem(Strings.format(
												R.string.sociaty_treetip10,
												SelfPermission.getInstance().baseContriTree)));
					}
					break;
				default:
					break;
				}
			}
		} else if (object == msgBox) {
			// The box is destroyed and dropped whatever the answer; only event 0 sends the
			// fertilize request, byte 1.
			msgBox.destroy();
			msgBox = null;
			if (result.event == 0) {
				sociatyHandler.waterfertilizeEnable = false;
				sociatyHandler.reqWaterfertilizeTree((byte)1);
				WaitingShow.show();
			}
		}else if(object == chargeBox){
			chargeBox.destroy();
			chargeBox = null;//去充值
			// Event 0 on the charge box opens the payment screen for the hosting activity.
			if(result.event == 0){
				FactoryChannel.showPay(activity);
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The layout result is ignored; the return value comes from the base control.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * Stores into the inherited eventCallback field that doing() reports to.
	 */
	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

}
