/*
 * Shows a row of four 40x40 buttons and runs a level upgrade request through confirmation dialogs.
 * Buttons 0–2 pick a level. If remainTime is positive, a box showing the remaining hours and
 * minutes comes first, and confirming it opens the level confirm box. Confirming the level box
 * sends reqUpShift to the shared ElementHandler. doing() must be called each frame: it polls the
 * handler's upshiftEnable flag to pick up the reply, posts upshiftStr as a message, and sends
 * event 0 to the owner on success. Button 3 sends event 1 to the owner.
 */
package com.evrabex.game.square.elementskill;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

public class EUpShift extends Control implements IAbsoluteLayoutItem,
		IEventCallback {

	/**
	 * Shared handler whose upshiftEnable, upshiftOption and upshiftStr fields carry the server
	 * reply that doing() polls.
	 */
	private ElementHandler elementHandler;
	private int tempX, tempY;
	/**
	 * Zero-based index (0..2) of the last level button pressed; it is sent as index + 1. It starts
	 * at 0, so the first button is drawn green before any press.
	 */
	private byte selectLevel;
	private Activity activity;

	/**
	 * Remaining wait in milliseconds; any value above zero makes a level press show the wait box
	 * before the confirm box.
	 */
	private long remainTime;

	/**
	 * Compared by identity in eventCallback to tell which dialog answered; each is destroyed and
	 * nulled once it answers.
	 */
	private MessageBox checkBox, upshiftBox;

	private ButtonLayout btnLayout;

	public EUpShift(int x, int y, Activity activity) {
		this.tempX = x;
		this.tempY = y;
		this.activity = activity;
		this.elementHandler = ConnPool.getElementHandler();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// Buttons sit 50 px apart, and their add order gives indices 0..3, which drawLayoutItem
		// and eventCallback switch on.
		btnLayout.addItem(tempX, tempY, 40, 40);
		btnLayout.addItem(tempX + 50, tempY, 40, 40);
		btnLayout.addItem(tempX + 100, tempY, 40, 40);
		btnLayout.addItem(tempX + 150, tempY, 40, 40);
	}

	@Override
	public void destroy() {
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		// Only a set flag is handled, and it is cleared at once, so each reply is reported exactly
		// once.
		if (elementHandler.upshiftEnable) {
			elementHandler.upshiftEnable = false;
			// An upshiftOption of 0 means success; the message text is posted whether or not the
			// upgrade succeeded.
			if (elementHandler.upshiftOption == 0 && eventCallback != null) {// successful
				eventCallback.eventCallback(new EventResult(0),
						this);
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItem(elementHandler.upshiftStr));
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h,
			boolean press) {
		switch (i) {
		case 0:
		case 1:
		case 2:
			// The selected level is drawn green and the others red.
			HighGraphics.drawRect(g, x, y, w, h, selectLevel == i ? 0x00ff00
					: 0xff0000);
			break;
		case 3:
			HighGraphics.drawRect(g, x, y, w, h, selectLevel == i ? 0x00ff00
					: 0xff0000);
			// The label is centred horizontally, and for h = 40 it sits (40 - 26) / 2 = 7 px below
			// the top.
			HighGraphics.drawString(g, Strings.getString(R.string.square_btn5), x + w/2, y + (h - 26)/2, 1, 0x00ff00);
			break;
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult e, Object key) {
		if (key == btnLayout) {
			if (e.event == 0) {
				switch (e.value) {
				case 0:
				case 1:
				case 2:
					selectLevel = (byte) e.value;
					if (remainTime <= 0) {
						checkBox = new MessageBox();
						checkBox.init(Strings.format(R.string.square_tip13, selectLevel + 1), (byte) 1, 0xf6ff);
						activity.show(new TipActivity(checkBox, this));
					} else {
						upshiftBox = new MessageBox();
						// Hours and minutes come from milliseconds; for example 5400000 gives
						// 5400000 / 3600000 = 1 hour and 1800000 / 60000 = 30 minutes.
						upshiftBox.init(Strings.format(R.string.square_tip14, remainTime / 3600000, remainTime % 3600000 / 60000), (byte) 1, 0xf6ff);
						activity.show(new TipActivity(upshiftBox, this));
					}
					break;
				case 3:
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(
								1), this);
					}
					break;
				}
			}
		} else if (key == checkBox) {
			if (e.event == 0) {
				// The flag is cleared before the request so that doing() only reacts once the
				// handler sets it for this reply.
				elementHandler.upshiftEnable = false;
				elementHandler.reqUpShift((byte) (selectLevel + 1));
			}
			// The box is released whether it was confirmed or cancelled.
			checkBox.destroy();
			checkBox = null;
		} else if (key == upshiftBox) {
			// Confirming the wait notice still leads to the level confirm box, so a request is
			// only sent from checkBox.
			if (e.event == 0) {
				checkBox = new MessageBox();
				checkBox.init(Strings.format(R.string.square_tip13, selectLevel + 1), (byte) 1, 0xf6ff);
				activity.show(new TipActivity(checkBox, this));
			}
			upshiftBox.destroy();
			upshiftBox = null;
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The layout sees the press first; the return value comes from Control alone.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void setIEventCallback(IEventCallback iec) {
		this.eventCallback = iec;
	}

	/**
	 * The owner must set this before a level press for the wait box to appear.
	 */
	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}
}
