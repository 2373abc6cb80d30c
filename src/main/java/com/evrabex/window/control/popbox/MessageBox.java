/*
 * A message or query dialog whose content is a BoxDraw, usually the inner MessageBoxDraw, which
 * lists the wrapped lines of a tip. The init overloads map a btnType to a left/right flag pair,
 * replace any previous content and then run InfoBox.init. Its initRect then sizes the box around
 * boxDraw.rect and places the content. A left FLAG_CANCEL closes the box directly, and the right
 * button reports EventResult(1, flag). boxDraw must be set through init before doing, draw or
 * initRect runs, since they use it without a null check.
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
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageBox extends InfoBox {
	/**
	 * btnType values (0 to 2) are only input to init; the negative button flags keep clear of
	 * FLAG_NULL and of ItemBox's 51 to 63.
	 */
	public static final byte BTN_NULL_CANCEL = 0;// 左//取消
	public static final byte BTN_OK_CANCEL = 1;// 左//右
	public static final byte BTN_NULL_NULL = 2;// 无按钮
	public static final byte FLAG_CANCEL = -2;// 取消
	public static final byte FLAG_OK = -1;// 确定

	/**
	 * Upper limit in pixels for the content rect height.
	 */
	public static final int MAX_HEIGHT = 380;

	protected BoxDraw boxDraw;
	protected Image imgBoxTitleBg;
	protected Image imgBoxTitleText;

	public MessageBox(IEventCallback l) {
		super(l);
		loadRes();
	}

	public MessageBox() {
		super();
		// Only the no-argument constructor sets focus.
		focus = true;
		loadRes();
	}

	private void loadRes() {
		imgBoxTitleText = ImagesUtil.createImage(R.drawable.box_title_text);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		// These extra box styles are released again in destroy.
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		
		setNoShadow(true);

	}

	public void callbackLeft() {
		// A left cancel closes the box without notifying the observer; any other left flag goes
		// through InfoBox with event 0.
		if (leftFlag == FLAG_CANCEL) {
			closeBox();
		} else {
			super.callbackLeft();
		}
	}

	public void callbackRight() {
		// Uses event 1, unlike InfoBox's 0. With BTN_OK_CANCEL the right flag is FLAG_CANCEL, so
		// the observer receives EventResult(1, -2) and the box is not closed here.
		if (rightFlag != FLAG_NULL) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1, rightFlag), this);
			}
		}
	}

	public void destroy() {
		super.destroy();
		if (boxDraw != null) {
			boxDraw.destroy();
			boxDraw = null;
		}
		if (imgBoxTitleBg != null) {
			imgBoxTitleBg.recycle();
			imgBoxTitleBg = null;

			imgBoxTitleText.recycle();
			imgBoxTitleText = null;
			
		}
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}

	public void doing() {
		boxDraw.doing();
	}

	public void draw(Graphics g) {
		if (visible) {
			// Draws the frame first, then the buttons, then the content on top.
			super.draw(g);
			btnLayout.draw(g);
			boxDraw.draw(g);
		}
	}

	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH - 5);
		// The inner frame extends 5 px beyond the content rect on every side; the title images are
		// centred 18 px below the top.
		boxes.draw(g, (byte) 56, boxDraw.rect.x - 5, boxDraw.rect.y - 5, boxDraw.rect.w + 10, boxDraw.rect.h + 10);

		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 18, 3);
		HighGraphics.drawImage(g, imgBoxTitleText, rectX + rectW / 2, rectY + 18, 3);
	}

	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean focus, boolean leftOrRight) {
		super.drawBtn(g, flag, x, y, w, h, focus, leftOrRight);
		// The label depends only on the side, not the flag: the left slot uses window_ok and the
		// right slot uses window_cancel.
		UIUtil.drawTraceString(g, leftOrRight ? Strings.getString(R.string.window_ok)
				: Strings.getString(R.string.window_cancel), 0, x + w / 2,
				h / 2 + y - 10, 0xffffff, leftOrRight ? 0x203b0e
						: 0x644529, 1);
	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
		switch (id) {
		case 0:// 左边按钮
			drawBtn(g, leftFlag, x, y, w, h, focus, true);
			break;
		case 1:// 右边按钮
			drawBtn(g, rightFlag, x, y, w, h, focus, false);
			break;
		}
	}

	public void init(BoxDraw boxDraw) {
		init(boxDraw, BTN_NULL_CANCEL);
	}
	public void init(BoxDraw boxDraw, byte btnType) {
		// The previous content is destroyed before the new one is stored. An unknown btnType then
		// leaves the flags and layout as they were.
		if (this.boxDraw != null) {
			this.boxDraw.destroy();
			this.boxDraw = null;
		}
		this.boxDraw = boxDraw;
		switch (btnType) {
		case BTN_OK_CANCEL:
			init(FLAG_OK, FLAG_CANCEL);
			break;
		case BTN_NULL_CANCEL:
			init(FLAG_CANCEL, FLAG_NULL);
			break;
		case BTN_NULL_NULL:
			init(FLAG_NULL, FLAG_NULL);
			break;
		}
	}
	/**
	 * 
	 * @param tip
	 * @param btnType
	 *            左//右
	 * @param tipColor
	 */
	public void init(String tip, byte btnType, int tipColor) {
		init(tip, btnType, tipColor, SimpleUtil.SMALL_FONT);
	}

	public void init(String tip, byte btnType, int tipColor, Font tipFont) {
		// An unknown btnType does nothing, and no content is created.
		switch (btnType) {
		case BTN_OK_CANCEL:
			init(tip, tipColor, FLAG_OK, FLAG_CANCEL, tipFont);
			break;
		case BTN_NULL_CANCEL:
			init(tip, tipColor, FLAG_CANCEL, FLAG_NULL, tipFont);
			break;
		case BTN_NULL_NULL:
			init(tip, tipColor, FLAG_NULL, FLAG_NULL, tipFont);
			break;
		}
	}

	/**
	 * @param tip
	 * @param tipColor
	 * @param leftFlag
	 *            左按钮flag
	 * @param rightFlag
	 *            右按钮flag
	 */
	public void init(String tip, int tipColor, byte leftFlag, byte rightFlag) {
		init(tip, tipColor, leftFlag, rightFlag, SimpleUtil.SMALL_FONT);
	}

	public void init(String tip, int tipColor, byte leftFlag, byte rightFlag, Font tipFont) {
		// The new content is built at 290x80, and its height may grow to fit the text, before the
		// old content is destroyed. init(leftFlag, rightFlag) then sizes the box around it.
		MessageBoxDraw temp = new MessageBoxDraw(290, 80, this);
		temp.init(tipColor, tip, tipFont);
		if (boxDraw != null) {
			boxDraw.destroy();
		}
		boxDraw = temp;
		init(leftFlag, rightFlag);
	}

	public void initQuery(String query) {
		init(query, BTN_OK_CANCEL, 0x00f6ff);
	}
	
	public void initQuery(String query, Font tipFont) {
		init(query, BTN_OK_CANCEL, 0x00f6ff, tipFont);
	}

	protected void initRect() {
		// Adds 15 px side margins, 40 px on top for the title and 65 px more when there are
		// buttons. For example, 290x120 content with buttons gives a 320x225 box centred on
		// screen. initXY then builds the content's list at its final position.
		rectW = boxDraw.rect.w + 30;
		if (leftFlag != FLAG_NULL || rightFlag != FLAG_NULL) {
			rectH = boxDraw.rect.h + 40 + 65 ;
		} else {
			rectH = boxDraw.rect.h + 40;
		}
		rectX = (Consts.SCREEN_W - rectW) / 2;
		rectY = (Consts.SCREEN_H - rectH) / 2;
		boxDraw.initXY(rectX + 15, rectY + 40);
	}

	public void initTip(String tip) {
		// Shows a tip with a single cancel button on the left.
		init(tip, BTN_NULL_CANCEL, 0x00f6ff);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (visible) {
			boxDraw.pointerDragged(x, y);
		}
	}

	public boolean pointerPressed(int x, int y) {
		boolean b = super.pointerPressed(x, y);
		if (visible) {
			boxDraw.pointerPressed(x, y);
		}
		return b;
	}

	public void pointerReleased(int x, int y) {
		// Handles the release itself without calling super, sending it to the content first and
		// then to the buttons.
		if (visible) {
			boxDraw.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		}
	}
	
	public void setTitleIcon(int icon) {
		if (imgBoxTitleText != null) {
			imgBoxTitleText.recycle();
			imgBoxTitleText = null;
		}
		// icon is a drawable resource id passed to ImagesUtil.createImage; the old title image is
		// recycled first.
		imgBoxTitleText = ImagesUtil.createImage(icon);
	}

	/**
	 * Wraps the tip to the rect width and shows it through a RectList, one text line per row.
	 * init(tipColor, tip, font) must run before initXY, because init() reads tipLines and
	 * lineHeight.
	 */
	private class MessageBoxDraw extends BoxDraw implements IListDrawLine {
		private MultiText tipLines;
		private int tipColor;
		private RectList list;
		private int lineHeight;
		private Font font;

		public MessageBoxDraw(int w, int h, MessageBox popBox) {
			super(w, h, popBox);
		}

		public void destroy() {
			// The list exists only after initXY, so destroy skips it before then.
			if (list != null) {
				list.destroy();
			}
		}

		public void doing() {
			list.doing();
		}

		public void draw(Graphics g) {
			list.draw(g);
		}

		public void drawLine(Graphics g, int id, int x, int y, boolean onCursor) {
			HighGraphics.clipGame(g);
			g.setFont(font);
			tipLines.drawLine(g, id, x, y, tipColor);
			// Puts SMALL_FONT back after drawing with the tip font, so later drawing uses it
			// again.
			g.setFont(SimpleUtil.SMALL_FONT);
		}

		protected void init() {
			list = new RectList(rect.x, rect.y, rect.w, rect.h, tipLines
					.getLineCount(), lineHeight);
			list.setListDrawLine(this);
		}

		public void init(int tipColor, String tip, Font f) {
			this.tipColor = tipColor;
			this.font = f;
			lineHeight = f.getHeight();
			tipLines = MultiText.parse(tip, f, rect.w);
			// The height grows to fit every line and is then capped at MAX_HEIGHT. With a 20 px
			// font and 25 lines, 500 is cut to 380, while the list is still built with all 25
			// lines.
			if (lineHeight * tipLines.getLineCount() > rect.h) {
				rect.h = lineHeight * tipLines.getLineCount();
			}
			if (rect.h > MAX_HEIGHT){
				rect.h = MAX_HEIGHT;
			}
		}

		public void pointerDragged(int x, int y) {
			list.pointerDragged(x, y);
		}

		public boolean pointerPressed(int x, int y) {
			// The list gets the press before the base control, whose result is returned.
			list.pointerPressed(x, y);
			return super.pointerPressed(x, y);
		}

		public void pointerReleased(int x, int y) {
			list.pointerReleased(x, y);
		}
	}
}
