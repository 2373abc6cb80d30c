/*
 * A popup box with up to two buttons, whose kinds are byte flags. A ButtonLayout holds the buttons
 * and reports clicks back to eventCallback, which maps item 0 to callbackLeft and item 1 to
 * callbackRight. These forward EventResult(0, flag) to the observer. init(left, right) runs
 * initFlag, initRect and initBtn in that order, because button positions are computed from the
 * rect fields that initRect sets. Button images are loaded in the constructor and released in
 * destroy.
 */
package com.evrabex.window.control.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 悬浮框,包含背景与按钮回调.
 */
public class InfoBox extends PopBox implements IEventCallback, ILayoutBackground,
		IAbsoluteLayoutItem {
	/**
	 * Marks an empty button slot: callbacks ignore it and drawBtn draws nothing for it.
	 */
	public static final byte FLAG_NULL = 0;

	protected Image imgBtnBg1;
	protected Image imgBtnBg2;
	protected Image imgBtnBg3;

	protected ButtonLayout btnLayout;

	protected byte leftFlag;
	protected byte rightFlag;
	protected byte btnType;

	public InfoBox(IEventCallback observer) {
		this();
		eventCallback = observer;
	}
	
	public InfoBox() {
		if (imgBtnBg1 == null) {
			imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
			imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
			imgBtnBg3 = ImagesUtil.createImage(R.drawable.btn_3t_b);
		}
		
		boxes.loadBoxPop();

		// The box implements ILayoutBackground and IAbsoluteLayoutItem, so each button is drawn
		// through drawLayoutItem by its item id.
		btnLayout = new ButtonLayout(this, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
	}

	/**
	 * Fires only when the slot has a button and an observer is set; the event is 0 and the value
	 * is the flag itself.
	 */
	public void callbackLeft() {
		if (leftFlag != FLAG_NULL) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0, leftFlag), this);
			}
		}
	}

	public void callbackRight() {
		if (rightFlag != FLAG_NULL) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0, rightFlag), this);
			}
		}
	}

	public void destroy() {
		super.destroy();
		// All three images are created and released together, so checking the first one is enough
		// to avoid recycling twice.
		if (imgBtnBg1 != null) {
			imgBtnBg1.recycle();
			imgBtnBg1 = null;

			imgBtnBg2.recycle();
			imgBtnBg2 = null;

			imgBtnBg3.recycle();
			imgBtnBg3 = null;
		}
		boxes.destroyBoxPop();
	}

	protected void drawBackground(Graphics g) {
		// Draws over the current rect fields, so initRect must have set them before the first
		// draw.
		boxes.draw(g, (byte) 42, rectX, rectY, rectW, rectH);
	}

	/**
	 * Left empty, so the layout adds no background of its own; the box frame comes from the
	 * protected drawBackground(Graphics).
	 */
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
	}

	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h,
			boolean focus, boolean leftOrRight) {
		drawBtn(g, flag, x, y, w, h, focus, leftOrRight, false);
	}

	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h,
			boolean focus, boolean leftOrRight, boolean gray) {
		if (flag == FLAG_NULL) {
			return;
		}
		// FLAG_USE_ALL always uses the wide third image, and FLAG_USE uses it only in the right
		// slot. Each sprite stacks a normal top half over a focused bottom half, so focus moves
		// the source y to height/2; a 90-pixel image gives rows 45 to 89. The sprite is placed at
		// the centre point of the button rect.
		if (flag == ItemBox.FLAG_USE_ALL || (flag == ItemBox.FLAG_USE && !leftOrRight)) {
			HighGraphics.drawImage(g, imgBtnBg3, x + w / 2, y + h / 2, 0,
					focus ? imgBtnBg3.getHeight() / 2 : 0, imgBtnBg3.getWidth(),
					imgBtnBg3.getHeight() / 2, 3, gray ? UIUtil.getGrayPaint() : null);
		} else {
			// The right-slot image is cut using imgBtnBg1's width and height, so both two-state
			// images must be the same size.
			HighGraphics.drawImage(g, leftOrRight ? imgBtnBg1 : imgBtnBg2, x
					+ w / 2, y + h / 2, 0, focus ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1
					.getWidth(), imgBtnBg1.getHeight() / 2, 3, gray ? UIUtil.getGrayPaint() : null);
		}
	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean focus) {
		switch (id) {
		case 0:// 左边按钮
			drawBtn(g, leftFlag, x, y, w, h, focus, true);
			break;
		case 1:// 右边按钮
			drawBtn(g, rightFlag, x, y, w, h, focus, false);
			break;
		}
	}

	/**
	 * Item values follow the order initBtn adds items, so 0 is left and 1 is right. Only event 0
	 * from btnLayout is handled.
	 */
	public void eventCallback(EventResult becall, Object from) {
		if (from == btnLayout) {
			if (becall.event == 0) {
				switch(becall.value) {
				case 0:
					callbackLeft();
					break;
				case 1:
					callbackRight();
					break;
				}
			}
		}
	}

	/**
	 * Slot i is centred at (i+1)/4 of the width. With rectX 100 and rectW 400, slot 0 starts at
	 * 100+100-36=164 and slot 1 at 264. Each slot is 73x45 and sits 55 px above the bottom edge.
	 */
	public Rectangle getBtnRect(int i) {
		int x = rectX + (i + 1) * rectW / 4 - 73 / 2;
		int y = rectY + rectH - 55;
		return new Rectangle(x, y, 73, 45);
	}

	public byte getLeftFlag() {
		return leftFlag;
	}

	public byte getRightFlag() {
		return rightFlag;
	}

	public void init(byte flag) {
		init(flag, FLAG_NULL);
	}

	/**
	 * Order matters: the flags decide the height in initRect, and initBtn reads the rect that
	 * initRect has set.
	 */
	public void init(byte left, byte right) {
		initFlag(left, right);
		initRect();
		initBtn();
	}

	/**
	 * Exactly two items are always added, so ids 0 and 1 exist in every case. With one or no
	 * button, both are stacked at the centre, and the trailing false is passed for each slot
	 * without a button. Because initFlag moves a lone button to the left, item 0 is the live one.
	 */
	protected void initBtn() {
		btnLayout.removeALl();
		if (rightFlag == FLAG_NULL || leftFlag == FLAG_NULL) {
			if (rightFlag == FLAG_NULL && leftFlag == FLAG_NULL) {
				btnLayout.addItem(rectX + rectW / 2 - 73 / 2, rectY + rectH
						- 55, 73, 45, false);
				btnLayout.addItem(rectX + rectW / 2 - 73 / 2, rectY + rectH
						- 55, 73, 45, false);
			} else {
				btnLayout.addItem(rectX + rectW / 2 - 73 / 2, rectY + rectH
						- 55, 73, 45);
				btnLayout.addItem(rectX + rectW / 2 - 73 / 2, rectY + rectH
						- 55, 73, 45, false);
			}
		} else {
			// With two buttons, they are centred at one quarter and three quarters of the width.
			btnLayout.addItem(rectX + rectW / 4 - 73 / 2, rectY + rectH - 55, 73,
					45);
			btnLayout.addItem(rectX + rectW * 3 / 4 - 73 / 2, rectY + rectH
					- 55, 73, 45);
		}
	}

	protected void initFlag(byte left, byte right) {
		// A lone right button is moved left; for example (0, 57) becomes left 57, right 0.
		if (left == FLAG_NULL && right != FLAG_NULL) {
			left = right;
			right = FLAG_NULL;
		}
		leftFlag = left;
		rightFlag = right;
	}

	/**
	 * Hook for subclasses to size and place the box before the buttons are laid out.
	 */
	protected void initRect() {
	}

	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
		}
	}

	/**
	 * The buttons see the press before the base control, and the base control's result is
	 * returned.
	 */
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
		}
	}

	/**
	 * Does not rebuild the buttons; call init again for the layout to follow the new flag.
	 */
	public void setLeftFlag(byte b) {
		leftFlag = b;
	}

	public void setRightFlag(byte b) {
		rightFlag = b;
	}
}
