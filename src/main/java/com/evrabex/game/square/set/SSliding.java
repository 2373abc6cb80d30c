/*
 * Slide switch whose knob moves horizontally inside rect; the left end means STATE_OPEN and the
 * right end means STATE_CLOSE. startX is the knob centre. A press on the knob starts a
 * SquareScroll and drags feed it. Each tick, doing() adds the scroll speed to startX, clamps it,
 * and once the speed is zero snaps the knob to the nearer end. A release that moved less than 20
 * pixels toggles the state directly. Each state change is reported to eventCallback as
 * EventResult(0, newState).
 */
package com.evrabex.game.square.set;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SquareScroll;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 滑动开关 */
public class SSliding extends Control implements IEventCallback {
	private Image set_btn;
	private Rectangle rect;
	private int startX;
	private boolean isPressed;
	private boolean pressIn;
	private int pressX;
	private int imgHalfW;
	private int imgHalfH;
	private SquareScroll scroll;

	private byte curState;

	public SSliding(Rectangle rect, byte state) {
		this.rect = rect;
		curState = state;
		set_btn = ImagesUtil.createImage(R.drawable.set_btn);
		imgHalfW = set_btn.getWidth() / 2;
		imgHalfH = set_btn.getHeight() / 2;
		scroll = new SquareScroll(this);
		init();
	}

	private void init() {
		if (curState == STabChange.STATE_CLOSE) {
			// Puts the knob centre half an image width inside the right end when the switch is
			// closed, and inside the left end otherwise.
			startX = rect.x + rect.w - imgHalfW;
		} else {
			startX = rect.x + imgHalfW;
		}
	}

	@Override
	public void destroy() {
		set_btn.recycle();
		set_btn = null;
	}

	@Override
	public void doing() {
		scroll.doing();
		startX += scroll.getSpeed();
		// Clamping also cancels the scroll, so the knob stops at that end.
		if (startX > rect.x + rect.w - imgHalfW) {
			startX = rect.x + rect.w - imgHalfW;
			scroll.cancel();
		}
		if (startX < rect.x + imgHalfW) {
			startX = rect.x + imgHalfW;
			scroll.cancel();
		}

		if (scroll.getSpeed() == 0) {
			// With no movement, the knob snaps to whichever side of the midpoint it is on. For
			// example, with rect.x = 0, rect.w = 100 and imgHalfW = 20, a startX of 45 is below
			// 50, so it goes to 20, which is open. The event fires only when the state actually
			// changes, so a snap after a tap toggle sends nothing.
			if (startX < rect.x + rect.w / 2) {
				startX = rect.x + imgHalfW;
				if (curState != STabChange.STATE_OPEN) {
					curState = STabChange.STATE_OPEN;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, STabChange.STATE_OPEN), this);
					}
				}
			} else {
				startX = rect.x + rect.w - imgHalfW;
				if (curState != STabChange.STATE_CLOSE) {
					curState = STabChange.STATE_CLOSE;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, STabChange.STATE_CLOSE), this);
					}
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, set_btn, startX, rect.y + rect.h / 2, 0, 0, set_btn.getWidth(), set_btn.getHeight(), 3);
	}

	@Override
	public void eventCallback(EventResult e, Object data) {

	}

	public int getHalfY() {
		return rect.y + rect.h / 2;
	}

	public int getStartX() {
		return startX;
	}

	/**
	 * True only when the knob sits at the right end, the STATE_CLOSE position.
	 */
	public boolean hideRight() {
		return startX == rect.x + rect.w - imgHalfW;
	}

	@Override
	public void pointerDragged(int x, int y) {
		// 在滑动条内拖动时按钮跟随
		if (Rectangle.isIn(x, y, rect.x - 40, rect.y - 21, 264, 60)) {
			if (Rectangle.isIn(x, y, rect)) {
				scroll.pointerDragged(x, y);
			} else {
				isPressed = false;
			}
		} else {
			isPressed = false;
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// 点击 范围
		if (Rectangle.isIn(x, y, rect.x - 40, rect.y - 21, 264, 60)) {
			pressX = x;
			if (curState == STabChange.STATE_CLOSE) {
				// When closed, the knob sits at the right end, so the hit area is the knob's box
				// there, grown by 10 pixels on each side; the else branch does the same at the
				// left end.
				if (Rectangle.isIn(x, y, rect.x + rect.w - imgHalfW * 2 - 10, rect.y + rect.h / 2 - imgHalfH - 10, imgHalfW * 2 + 20, imgHalfH * 2 + 20)) {
					isPressed = true;
					scroll.pointerPressed(x, y);
				}
			} else {
				if (Rectangle.isIn(x, y, rect.x - 10, rect.y + rect.h / 2 - imgHalfH - 10, imgHalfW * 2 + 20, imgHalfH * 2 + 20)) {
					isPressed = true;
					scroll.pointerPressed(x, y);
				}
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// 滑动范围
		if (Rectangle.isIn(x, y, rect.x - 40, rect.y - 21, 264, 60)) {
			// 移动很小时视为点击, 切换状态
			if (Math.abs(x - pressX) < 20) {
				if (curState == STabChange.STATE_CLOSE) {
					startX = rect.x + imgHalfW;
					curState = STabChange.STATE_OPEN;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, STabChange.STATE_OPEN), this);
					}
				} else {
					startX = rect.x + rect.w - imgHalfW;
					curState = STabChange.STATE_CLOSE;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, STabChange.STATE_CLOSE), this);
					}
				}
			}
			scroll.pointerReleased(x, y);
		}
		isPressed = false;
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
