/*
 * An item detail popup with a fixed width of 296, a winged header strip and a close button.
 * initBtn adds a third layout item, id 2, after the two base buttons, and eventCallback turns it
 * into closeBox. drawBtn adds a text label for each flag on top of the base button image. initRect
 * centres a box of height minHeight plus infoHeight on HALF_SW/HALF_SH, and infoHeight stays 0
 * until it is assigned.
 */
package com.evrabex.window.control.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemBox extends InfoBox {
	/**
	 * Button flags run from 51 to 63, well away from FLAG_NULL; drawBtn maps each of them to a
	 * label string.
	 */
	public static final byte FLAG_USE = 51;
	public static final byte FLAG_EQUIP = 52;
	public static final byte FLAG_UNLOAD = 53;
	public static final byte FLAG_SALE = 54;
	public static final byte FLAG_RENEWALS = 55;
	public static final byte FLAG_REMOVE = 56;
	public static final byte FLAG_OK = 57;
	public static final byte FLAG_OPEN = 58;
	public static final byte FLAG_INLAY = 59;
	public static final byte FLAG_HIDE_FASHION = 60;
	public static final byte FLAG_SHOW_FASHION = 61;
	public static final byte FLAG_REPAIRMEN = 62;
	public static final byte FLAG_USE_ALL = 63;
	
	protected Image imgBtnClose;
	protected Image imgBoxWing;
	protected IAbsoluteLayoutItem item;
	protected AbsoluteLayout layout;
	
	protected int minHeight;
	protected int infoHeight;
	
	public ItemBox(IEventCallback l) {
		this();
		eventCallback = l;
	}
	
	public ItemBox() {
		// The width is fixed before any init, so initRect can centre the box on it.
		rectW = 296;
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close);
		imgBoxWing = ImagesUtil.createImage(R.drawable.box_wing);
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
		if (imgBtnClose != null) {
			imgBtnClose.recycle();
			imgBtnClose = null;
			
			imgBoxWing.recycle();
			imgBoxWing = null;
		}
	}

	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			// Resets the clip to the full screen after super.draw, so the content layout and the
			// buttons are not cut to an earlier clip. The buttons are drawn last so they sit on
			// top.
			g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
			if (layout != null) {
				layout.draw(g);
			}
			btnLayout.draw(g);
		}
	}

	protected void drawBackground(Graphics g) {
		// The frame starts 33 px below rectY, which leaves room for the wing strip. The wing image
		// is three 122x99 cells at x 0, 123 and 246, and the strip between the wings tiles a
		// 15-wide column taken from x 105. With rectW 296, the strip starts at rectX+78 and is 208
		// wide.
		boxes.draw(g, (byte)42, rectX, rectY + 33, rectW, rectH - 33);
		//翅膀图的单块尺寸
		int wImgW = 122;
		int wImgH = 99;
		//中背景
		HighGraphics.drawFillImage(g, imgBoxWing, rectX+78, rectY-36, rectW-88, wImgH, 105, 0, 15, wImgH);
		//左翅膀
		HighGraphics.drawImage(g, imgBoxWing, rectX-44, rectY-36, 0, 0, wImgW, wImgH);
		//中间
		HighGraphics.drawImage(g, imgBoxWing, rectX+rectW/2, rectY-36, 123, 0, wImgW, wImgH, 1);
		//右翅膀
		HighGraphics.drawImage(g, imgBoxWing, rectX+rectW+44, rectY-36, 246, 0, wImgW, wImgH, 8);
	}

	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h,
			boolean focus, boolean leftOrRight, boolean gray) {
		super.drawBtn(g, flag, x, y, w, h, focus, leftOrRight, gray);
		// Any flag not listed keeps the empty label. Gray buttons get plain white text; otherwise
		// the text is outlined in a colour that depends on the side.
		if (flag != FLAG_NULL) {
			String btnStr = "";
			switch (flag) {
			case FLAG_USE:
				btnStr = Strings.getString(R.string.window_itembox1);
				break;
			case FLAG_EQUIP:
				btnStr = Strings.getString(R.string.window_itembox2);
				break;
			case FLAG_UNLOAD:
				btnStr = Strings.getString(R.string.window_itembox3);
				break;
			case FLAG_SALE:
				btnStr = Strings.getString(R.string.window_itembox4);
				break;
			case FLAG_RENEWALS:
				btnStr = Strings.getString(R.string.window_itembox5);
				break;
			case FLAG_REMOVE:
				btnStr = Strings.getString(R.string.window_itembox6);
				break;
			case FLAG_OK:
				btnStr = Strings.getString(R.string.window_itembox7);
				break;
			case FLAG_OPEN:
				btnStr = Strings.getString(R.string.window_itembox8);
				break;
			case FLAG_INLAY:
				btnStr = Strings.getString(R.string.window_itembox9);
				break;
			case FLAG_HIDE_FASHION:
				btnStr = Strings.getString(R.string.window_itembox11);
				break;
			case FLAG_SHOW_FASHION:
				btnStr = Strings.getString(R.string.window_itembox10);
				break;
			case FLAG_REPAIRMEN:
				btnStr = Strings.getString(R.string.pet_equipRepair);
				break;
			case FLAG_USE_ALL:
				btnStr = Strings.getString(R.string.window_itembox12);
				break;
			}
			if (gray) {
				HighGraphics.drawString(g, btnStr, x+w/2, h/2+y-10, 1, 0xffffff);
			} else {
				UIUtil.drawTraceString(g, btnStr, 0, x+w/2, h/2+y-10, 0xffffff, leftOrRight?0x203b0e:0x644529, 1);
			}
		}
	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean focus) {
		super.drawLayoutItem(g, id, x, y, w, h, focus);
		switch (id) {
		case 2:
			// The close image holds two 60x58 frames side by side, and the focused frame starts at
			// x 60.
			HighGraphics.drawImage(g, imgBtnClose, x+w/2, y+10, focus?60:0, 0, 60, 58, 1);
			break;
		}
	}

	public void eventCallback(EventResult becall, Object from) {
		// super handles items 0 and 1 first; here only item 2, the close button, is handled.
		super.eventCallback(becall, from);
		if (from == btnLayout) {
			if (becall.event == 0) {
				switch(becall.value) {
				case 2:
					closeBox();
					break;
				}
			}
		}
	}

	protected void initBtn() {
		super.initBtn();
		// Added after the two base items, so its id is 2. It is a 100x100 hit area centred
		// horizontally, with its top at rectY-31, overlapping the header.
		btnLayout.addItem(rectX+rectW/2-100/2, rectY-31, 100, 100);
	}

	protected void initRect() {
		// The height is 180 with any button and 120 without. For example, with buttons and
		// infoHeight 100, rectH is 280 and rectY is HALF_SH-140.
		if (leftFlag != FLAG_NULL || rightFlag != FLAG_NULL) {
			minHeight = 120 + 60;
		} else {
			minHeight = 120;
		}
		rectX = Consts.HALF_SW - rectW / 2;
		rectH = minHeight + infoHeight;
		rectY = Consts.HALF_SH - rectH / 2;
	}

}
