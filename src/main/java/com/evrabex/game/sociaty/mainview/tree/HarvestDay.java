/*
 * Shows the world-tree harvest panel as two cells of a ButtonLayout: a harvest button, and a slot
 * that shows the reward item from WorldTreeData. The layout takes touch events and reports presses
 * back through eventCallback. A valid harvest press sends a request on the shared SociatyHandler
 * and shows the waiting overlay. doing() then polls the handler's worldTreeHarvestEnable flag on
 * each tick. When the flag is set it clears the overlay and, if worldTreeHarvestOption is 0,
 * passes EventResult(0, 0) to the listener given to setIEventCallback.
 */
package com.evrabex.game.sociaty.mainview.tree;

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
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HarvestDay extends Control implements IEventCallback {
	private Activity activity;
	private Image item_q_type;
	private Image s_bg32;
	private Image s_bg35;
	private Image s_btn1;

	/**
	 * Info popup for the reward item; a new one is built on each press of cell 1 and released when
	 * it reports back through eventCallback.
	 */
	private ItemInfoBox itemInfoBox;

	private ButtonLayout btnLayout;
	private SociatyHandler sociatyHandler;

	/**
	 * Paints the layout's cells by index: 0 is the harvest button and 1 is the reward slot, in the
	 * order init() adds them.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y,
				int width, int height, boolean focus) {
			switch (index) {
			case 0:
				// These are the same three conditions eventCallback checks before it requests a
				// harvest; if any one fails, both images are drawn with the grey paint.
				if (WorldTreeData.getInstance().loveValueOk()
						&& WorldTreeData.getInstance().nutrientOk()
						&& WorldTreeData.getInstance().limitContriOk()) {
					HighGraphics.drawImage(g, s_btn1, width / 2 + x, height / 2
							+ y, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.drawImage(g, s_bg35, width / 2 + x, height / 2
							+ y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, s_btn1, x + width / 2, y
							+ height / 2, Graphics.HCENTER | Graphics.VCENTER,
							UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_bg35, x + width / 2, y
							+ height / 2, Graphics.HCENTER | Graphics.VCENTER,
							UIUtil.getGrayPaint());
				}
				break;
			case 1:
				HighGraphics.drawImage(g, s_bg32, width / 2 + x, height / 2 + y,
						Graphics.HCENTER | Graphics.VCENTER);
				// The quality strip holds five rows of equal height, and quality q takes row q-1.
				// For example, a strip 250 high with quality 3 gives source y 2*250/5 = 100 and a
				// row height of 50.
				if (WorldTreeData.getInstance().itemValue != null) {
					HighGraphics.drawImage(g, item_q_type, x + width / 2, y
							+ height / 2, 0,
							(WorldTreeData.getInstance().itemValue
									.getItemBase().getQuality() - 1)
									* item_q_type.getHeight() / 5,
							item_q_type.getWidth(), item_q_type.getHeight() / 5,
							Graphics.HCENTER | Graphics.VCENTER);
					WorldTreeData.getInstance().itemValue.getItemBase()
							.getDi()
							.draw(g, width / 2 + x, height / 2 + y,
									Graphics.HCENTER | Graphics.VCENTER);
					// The count is drawn right-aligned at a fixed offset from the cell's top-left
					// corner, with a multiplication sign in front.
					HighGraphics.drawString(g, "\u00D7"
							+ WorldTreeData.getInstance().itemValue.getCount(),
							x + 83, y + 60, Graphics.RIGHT,
							0xEEBC5B);
				}
				break;
			}
		}
	};

	public HarvestDay(Activity activity) {
		this.activity = activity;
		item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
		s_bg32 = ImagesUtil.createImage(R.drawable.s_bg32);
		s_bg35 = ImagesUtil.createImage(R.drawable.s_bg35);
		s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// The request in eventCallback and the polling in doing() share this handler's flags.
		sociatyHandler = ConnPool.getSociatyHandler();
		init();
	}

	private void init() {
		// The order of these calls sets the index each cell gets, both in drawLayoutItem and in
		// eventResult.value.
		btnLayout.addItem(627, 290, s_btn1.getWidth(), s_btn1.getHeight());
		btnLayout.addItem(658, 126, s_bg32.getWidth(), s_bg32.getHeight());
	}

	@Override
	public void destroy() {
		item_q_type.recycle();
		item_q_type = null;
		s_bg32.recycle();
		s_bg32 = null;
		s_bg35.recycle();
		s_bg35 = null;
		s_btn1.recycle();
		s_btn1 = null;
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		// eventCallback clears this flag before each request, so a true value means it was set
		// after that request. Clearing it again here makes sure one reply is handled only once.
		if (sociatyHandler.worldTreeHarvestEnable) {
			WaitingShow.cancel();
			sociatyHandler.worldTreeHarvestEnable = false;
			if (sociatyHandler.worldTreeHarvestOption == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0,
							0), this);
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The layout sees the press first; the base class then decides the return value.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object source) {
		if (source==btnLayout) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
					// The checks run contribution, then love, then nutrient, so only the first
					// requirement that is not met is shown as a message.
					if (WorldTreeData.getInstance().limitContriOk()) {
						if (WorldTreeData.getInstance().loveValueOk()) {
							if (WorldTreeData.getInstance().nutrientOk()) {
								// The flag is cleared before sending, so doing() reacts only once
								// it turns true after this request.
								sociatyHandler.worldTreeHarvestEnable = false;
								sociatyHandler.reqWorldTreeHarvest();
								WaitingShow.show();
							} else {
								MessageManager
										.getInstance()
										.addMessageItem(
												new MessageItem(
														Strings.format(
																R.string.sociaty_treetip9,
																WorldTreeData
																		.getInstance().limitNeed)));
							}
						} else {
							MessageManager
									.getInstance()
									.addMessageItem(
											new MessageItem(
													Strings.format(
															R.string.sociaty_treetip3,
															WorldTreeData
																	.getInstance().needLoveValue)));
						}
					} else {
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItem(
												Strings.format(
														R.string.sociaty_treetip10,
														SelfPermission
																.getInstance().baseContriTree)));
					}
					break;
				case 1:
					// No popup opens when there is no reward item.
					if (WorldTreeData.getInstance().itemValue != null) {
						itemInfoBox = new ItemInfoBox(
								WorldTreeData.getInstance().itemValue);
						itemInfoBox.init((byte) 0);
						// This control is passed as the popup's callback, so when the popup closes
						// the call comes back here with itemInfoBox as the source.
						activity.show(new TipActivity(itemInfoBox, this));
					}
					break;
				default:
					break;
				}
			}
		}else if (source==itemInfoBox) {
			// The popup is released and dropped here; the next press on cell 1 builds a new one.
			itemInfoBox.destroy();
			itemInfoBox=null;
		}
	}

	/**
	 * Stores the listener that doing() notifies after a harvest reply whose option is 0.
	 */
	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
}
