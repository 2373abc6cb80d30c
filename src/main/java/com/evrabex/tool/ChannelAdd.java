/*
 * A popup control that lists platform names, one button each, over a box background with a title
 * image. Names are added first, then init creates one button per name and sizes the frame. A tap
 * inside the frame goes to the ButtonLayout, whose event 0 is passed on to the owner as event 0
 * with the same value. A press outside the frame sends event 1. The static pressIndex picks the
 * one button drawn in the pressed style.
 */
package com.evrabex.tool;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChannelAdd extends Control implements IEventCallback {
	public static int pressIndex = 0;
	private ButtonLayout btnLayout;
	private Rectangle rect;
	private Boxes boxes;
	private ArrayList<String> channelName;
	/**
	 * All button slices and the title are cut from this one image, using the source rectangles
	 * defined here and in btnItem.
	 */
	private Image channel_Dl = ImagesUtil.createImage(R.drawable.channel_dl);
	private int tempX, tempY;
	private Rectangle channel_accout_type;

	public ChannelAdd(int x, int y) {
		// btnItem is declared further down, but instance field initializers run before the
		// constructor body, so it is already set here.
		btnLayout = new ButtonLayout(null, btnItem);
		// The layout covers the whole screen; clicks are limited to the popup by the rect checks
		// in the pointer handlers.
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		channelName = new ArrayList<String>();
		boxes = new Boxes();
		boxes.loadBoxImg21();

		tempX = x;
		tempY = y;
		channel_accout_type = new Rectangle(10, 0, 101, 18);

	}

	/** 设置界面显示的平台名称 */
	public void addChannelName(String name) {
		channelName.add(name);
	}

	@Override
	public void draw(Graphics g) {
		// rect is only set by init, so init must run before the first draw or pointer event.
		boxes.draw(g, (byte) 46, rect.x, rect.y, rect.w, rect.h, 115, null);
		btnLayout.draw(g);

		HighGraphics.drawImage(g, channel_Dl, tempX + 5, tempY + 10, channel_accout_type.x, channel_accout_type.y, channel_accout_type.w, channel_accout_type.h);
	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		// Only event 0 from this control's own layout is forwarded; eventCallback is the field
		// inherited from Control.
		if (object == btnLayout && result.event == 0) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0, result.value), this);
			}
		}
	}

	public ArrayList<String> getChannelName() {
		return channelName;
	}

	/** 初始化 */
	public void init() {
		for (int i = 0; i < channelName.size(); i++) {
			// Button i sits at y = tempY + (i+1)*35 + 10, leaving the first 35 pixels for the
			// title; with tempY 100 the buttons start at 145 and 180, each 80x25.
			btnLayout.addItem(tempX + 10, tempY + (i + 1) * 35 + 10, 80, 25);
		}
		// Height grows by 35 per name; with two names and tempY 100 the frame spans y 100 to 220,
		// so the second button (180 to 205) fits inside.
		rect = new Rectangle(tempX, tempY, 110, 50 + channelName.size() * 35);
	}

	/** 触点在区域内时交给按钮布局处理 */
	@Override
	public void pointerDragged(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerDragged(x, y);
		}
	}

	/** 触点在区域内时交给按钮布局处理，否则通知关闭 */
	@Override
	public boolean pointerPressed(int x, int y) {
		// The press still reaches super.pointerPressed on both paths, and its result is what this
		// returns.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerPressed(x, y);
		} else {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
		return super.pointerPressed(x, y);
	}

	/** 触点在区域内时交给按钮布局处理 */
	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		}
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		private Rectangle normalRectLeft = new Rectangle(83, 26, 17, 24), normalRectMiddle = new Rectangle(101, 26, 22, 24), normalRectRight = new Rectangle(124, 26, 20, 24);
		private Rectangle pressedRectLeft = new Rectangle(76, 68, 22, 29), pressedRectMiddle = new Rectangle(101, 68, 22, 29), pressedRectRight = new Rectangle(124, 68, 24, 29);

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
			if (index == pressIndex) {
				// The pressed left slice is 22 wide against 17 for the normal one. Shifting x left
				// by 5 keeps the right edge in place: both right slices start at x+72.
				int retranX = x - 5;// translate
				HighGraphics.drawImage(g, channel_Dl, retranX, y, pressedRectLeft.x, pressedRectLeft.y, pressedRectLeft.w, pressedRectLeft.h);
				HighGraphics.drawFillImage(g, channel_Dl, retranX + pressedRectLeft.w, y, 55, pressedRectMiddle.h, pressedRectMiddle.x, pressedRectMiddle.y, pressedRectMiddle.w, pressedRectMiddle.h);
				HighGraphics.drawImage(g, channel_Dl, retranX + pressedRectLeft.w + 55, y, pressedRectRight.x, pressedRectRight.y, pressedRectRight.w, pressedRectRight.h);
				// With w 80, the label center is x-5+40+10 = x+45, the same as the normal branch's
				// x+40+5. The index must still be valid in channelName.
				HighGraphics.drawString(g, channelName.get(index), retranX + w / 2 + 10, y, Graphics.HCENTER, 0xff000000);
			}else{
				HighGraphics.drawImage(g, channel_Dl, x, y, normalRectLeft.x, normalRectLeft.y, normalRectLeft.w, normalRectLeft.h);
				HighGraphics.drawFillImage(g, channel_Dl, x + normalRectLeft.w, y, 55, normalRectMiddle.h,normalRectMiddle.x, normalRectMiddle.y, normalRectMiddle.w, normalRectMiddle.h);
				HighGraphics.drawImage(g, channel_Dl, x + normalRectLeft.w + 55, y, normalRectRight.x, normalRectRight.y, normalRectRight.w, normalRectRight.h);
				HighGraphics.drawString(g, channelName.get(index), x + w / 2 + 5, y, Graphics.HCENTER, 0xff000000);
			}
		}
	};

	/**
	 * Buttons are created only in init, so a list swapped in after init is not matched by new
	 * buttons.
	 */
	public void setChannelName(ArrayList<String> channelName) {
		this.channelName = channelName;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
