/*
 * Shows one podium entry's text in a scrolling list with a single claim button, and sends claim
 * requests through the shared podium handler. The constructor sizes the list from the entry's
 * multi-line text, and doing() polls the handler's reply flag each frame to close the waiting
 * indicator and post the reply as a message. When showSecret is 1 the last list line acts as an
 * input line: a tap records a time, doing() opens a text box over that line after 200 ms, and the
 * typed text is kept in defString and drawn once the box closes. When showSecret is 2 an award
 * picker is opened instead, and its choice is sent as the request string.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.podium.MpData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.square.podium.awardselect.AwardSelectBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MpInfo extends Control implements IListDrawLine, IAbsoluteLayoutItem, IEventCallback {

	private EditTextShow editText;

	private AwardSelectBox award;

	private RectList rectList;
	private ButtonLayout btnLayout;

	private Image btn_4t_y;
	private Image mp_text1;
	private Image btn_bg_4t_2;
	private Image mp_bg5;

	private MultiText mt;
	private MpData data;
	private Activity act;
	/**
	 * Last text taken from the input box. It starts empty, and an empty value stops the claim
	 * request and reopens the box.
	 */
	private String defString = "";
	private PodiumHandler podiumHandler;

	/**
	 * Time the input box was asked for. The flag below stays true from that request until the box
	 * is closed, and while it is true, drags do not scroll the list.
	 */
	private long showTime;
	private boolean show;

	public MpInfo(MpData data, Activity act) {
		this.data = data;
		this.act = act;
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		mp_text1 = ImagesUtil.createImage(R.drawable.mp_text1);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);
		podiumHandler = ConnPool.getPodiumHandler();
		if (this.data != null) {
			mt = this.data.mt;
		}
		// The list has one 30-pixel line per line of the entry's text. With null data it has zero
		// lines and mt stays null.
		rectList = new RectList(319, 150, 340, 228, ((data == null) ? 0 : mt.getLineCount()), 30);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// The button is half the image's height because the image stacks two states, with normal
		// on top and pressed below. drawLayoutItem picks between them by isPress.
		btnLayout.addItem(436, 390, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
	}

	@Override
	public void destroy() {
		btn_4t_y.recycle();
		btn_4t_y = null;

		mp_text1.recycle();
		mp_text1 = null;

		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;

		mp_bg5.recycle();
		mp_bg5 = null;

		rectList.destroy();
		btnLayout.removeALl();

		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	@Override
	public void doing() {
		rectList.doing();

		// Waits 200 ms after the request before building the box. The last line is selected first
		// so that getSelectedLineY gives that line's y for the box. The horizontal offset into the
		// list is 108 in the English region and 96 elsewhere.
		if (show && editText == null && System.currentTimeMillis() - showTime > 200) {
			rectList.setSelectedIndex((short) (rectList.getLineCount() - 1));
			if (Region.isEn()) {
				editText = new EditTextShow(defString, new Rectangle(rectList.getRectArea().x + 108, rectList.getSelectedLineY(), 128, 23), 20);
			} else {
				editText = new EditTextShow(defString, new Rectangle(rectList.getRectArea().x + 96, rectList.getSelectedLineY(), 128, 23), 20);
			}
			editText.setBackGround(R.drawable.p_input);
			editText.setSingleLine();
			editText.requestFocus();
		}

		// Keeps the list pinned to its last line while input is pending, so the box stays over it.
		if (show) {
			rectList.setScroll2Index(rectList.getLineCount() - 1);
		}

		// The handler sets this reply flag. Clearing it before acting means each reply is posted
		// only once.
		if (podiumHandler.getPodEnable) {
			podiumHandler.getPodEnable = false;
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(new MessageItem(podiumHandler.getPodStr));
		}
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
		btnLayout.draw(g);
		HighGraphics.drawImage(g, mp_bg5, 320, 380);

		if (data != null) {
			HighGraphics.drawString(g, data.title, 498, 102, Graphics.HCENTER, 0x52dffd);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, btn_bg_4t_2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			if (data != null) {
				// The source y of 0 or h picks the normal or pressed half of the stacked button
				// image.
				HighGraphics.drawImage(g, btn_4t_y, x + w / 2, y + h / 2, 0, isPress ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, mp_text1, x + w / 2, y + h / 2, 0, 0, mp_text1.getWidth(), mp_text1.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isPress) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		mt.drawLine(g, index, x, y, 0xffffff);
		// On the input line this draws the kept text at x+100, clipped to 120 pixels wide.
		if (index == mt.getLineCount() - 1 && data.showSecret == 1) {
			g.clipRect(x + 100, y, 120, 60);
			g.drawString(defString, x + 100, y + 3, Graphics.LEFT);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				// Button 0 is the claim action. For showSecret 1, an open box is read and closed
				// first. An empty result reopens the box and shows a tip, and any other text is
				// sent with mode 1. For showSecret 2, an award picker is opened with this object
				// as its callback. Any other value sends mode 0 with an empty string.
				case 0:
					if (data != null) {
						if (data.showSecret == 1) {
							if (editText != null) {
								defString = editText.getInputStr();
								editText.destroy();
								editText = null;
								show = false;
							}
							if (defString.equals("")) {
								if (editText == null) {
									rectList.setScroll2Index(rectList.getLineCount() - 1);
									showTime = System.currentTimeMillis();
									show = true;
								}
								MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip28)));
								return;
							}
							// Clears any earlier reply flag before the request, so doing() reacts
							// only to the reply to this one.
							podiumHandler.getPodEnable = false;
							podiumHandler.reqGetPod(data.id, 1, defString);
							WaitingShow.show();
						} else if (data.showSecret == 2) {
							award = new AwardSelectBox();
							act.show(new TipActivity(award, this));
						} else {
							podiumHandler.getPodEnable = false;
							podiumHandler.reqGetPod(data.id, 0, "");
						}
					}

					break;
				}
			}
		} else if (source == rectList) {
			// When showSecret is 1, a tap on the list toggles the box: it asks for the box if none
			// is open, or saves its text and closes it.
			if (result.event == 0 && data != null && data.showSecret == 1) {
				if (editText == null) {
					rectList.setScroll2Index(rectList.getLineCount() - 1);
					showTime = System.currentTimeMillis();
					show = true;
				} else {
					defString = editText.getInputStr();
					editText.destroy();
					editText = null;
					show = false;
				}
			}
		} else if (source == award) {
			// The chosen award value is sent as a decimal string with mode 1. For example, value 3
			// is sent as "3".
			if (result.event == 0) {
				podiumHandler.getPodEnable = false;
				podiumHandler.reqGetPod(data.id, 1, "" + result.value);
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (!show) {
			rectList.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * Passes resume on to the open input box, if there is one.
	 */
	public void resume() {
		if (editText != null) {
			editText.resume();
		}
	}

}
