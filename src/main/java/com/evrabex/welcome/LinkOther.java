/*
 * Shows a pop-up box of link buttons for one cooperation type, 0 to 2, given to the constructor.
 * Type 0 gets a taller box with a footer text and three buttons; other types get a shorter box
 * with one button. The ButtonLayout draws each button through drawLayoutItem and reports presses
 * to eventCallback, which turns the button index and the type into a RegLogin.reqLinkWeb code.
 * Pointer events go to the layout first, and every release also notifies the owner's callback.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.RegLogin;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LinkOther extends PopBox implements IAbsoluteLayoutItem, IEventCallback {

	/**
	 * Cooperation type; it chooses the box height, the sdk name, the button count, the link labels
	 * and the request codes.
	 */
	private int type_cooperate;

	private LoginHandler loginHandler;
	// 图片

	private Boxes boxes;
	/**
	 * Labels from login_link_tip: index 0 to 2 by type for the first button, 3 and 4 for the
	 * second and third buttons of type 0.
	 */
	private String[] links;
	private MultiText linkTipText;
	private MultiText footerText;
	// 布局
	private ButtonLayout btnLayout;
	// 字体
	private Font font;

	public LinkOther(int type){
		this.type_cooperate = type;
		switch(type_cooperate){
		case 0:
			// Box at (220,110), 360 wide; type 0 needs 260 high to fit the footer at y+144 and its
			// buttons at y+206.
			setBoxRectangle(220, 110, 360, 260);
			break;
		default:
			setBoxRectangle(220, 110, 360, 160);
			break;
		}

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
		loginHandler = ConnPool.getLoginHandler();


		boxes = new Boxes();
		boxes.loadBoxPop();

		links = Strings.getStringArray(R.array.login_link_tip);

		// init() reads rectX, rectY and rectW, so it must run after setBoxRectangle.
		init();
	}

	private void init() {
		// A type outside 0 to 2 leaves the name empty in the tip text.
		String[] tipStrs = Strings.getStringArray(R.array.login_sdk_names);
		String type = "";
		switch (type_cooperate) {
		case 0:
			type = tipStrs[0];
			break;
		case 1:
			type = tipStrs[1];
			break;
		case 2:
			type = tipStrs[2];
			break;
		}
		// Texts wrap to the box width minus 20, matching the 20 px left inset used in draw().
		linkTipText = MultiText.parse(
				String.format(Strings.getString(R.string.login_link_tip_2), type),
				SimpleUtil.SMALL_FONT, rectW - 20);
		footerText = MultiText.parse(
				Strings.getString(R.string.login_link_tip_3),
				SimpleUtil.SMALL_FONT, rectW - 20);
		switch(type_cooperate){
		case 0:
			// Button indices follow insertion order: 0 at y+108, then 1 and 2 side by side at
			// y+206.
			btnLayout.addItem(rectX + 20, rectY + 108, 100, SimpleUtil.SMALL_FONT_HEIGHT);
			btnLayout.addItem(rectX + 20, rectY + 206, 100, SimpleUtil.SMALL_FONT_HEIGHT);
			btnLayout.addItem(rectX + 130, rectY + 206, 100, SimpleUtil.SMALL_FONT_HEIGHT);
			break;
		default:
			btnLayout.addItem(rectX + 20, rectY + 108, 100, SimpleUtil.SMALL_FONT_HEIGHT);
			break;
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		btnLayout.removeALl();
		boxes.destroyBoxPop();
		Debug.w("LinkOther destroy");
	}

	@Override
	public void doing() {
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g,(byte)42,rectX, rectY, rectW, rectH);
		HighGraphics.clipGame(g);
		linkTipText.draw(g, rectX + 20, rectY + 20, SimpleUtil.SMALL_FONT_HEIGHT, 0);
		if(type_cooperate == 0){
			HighGraphics.clipGame(g);
			footerText.draw(g, rectX + 20, rectY + 144, SimpleUtil.SMALL_FONT_HEIGHT, 0);
		}
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h,
			boolean focus) {

		int COLOR_1 = 0xd5ecfd;
		int COLOR_2 = 0x08447c;
		int COLOR_FOCUS_1 = 0xff0000;
		int COLOR_FOCUS_2 = 0xffff00;

		// The bold underlined font is put back to SMALL_FONT on every exit path so later drawing
		// is unaffected.
		g.setFont(font);

		// i is the button index from addItem order; a focused button switches to the focus colour
		// pair.
		switch(i){
		case 0:
			switch(type_cooperate){
			case 0:
				UIUtil.drawTraceString(g, links[0], -1, x, y, focus?COLOR_FOCUS_1:COLOR_1, focus?COLOR_FOCUS_2:COLOR_2);
				// 字体
				g.setFont(SimpleUtil.SMALL_FONT);
				return;
			case 1:
				UIUtil.drawTraceString(g, links[1], -1, x, y, focus?COLOR_FOCUS_1:COLOR_1, focus?COLOR_FOCUS_2:COLOR_2);
				// 字体
				g.setFont(SimpleUtil.SMALL_FONT);
				return;
			case 2:
				UIUtil.drawTraceString(g, links[2], -1, x, y, focus?COLOR_FOCUS_1:COLOR_1, focus?COLOR_FOCUS_2:COLOR_2);
				// 字体
				g.setFont(SimpleUtil.SMALL_FONT);
				return;
			}
			// 字体
			g.setFont(SimpleUtil.SMALL_FONT);
			return;
		case 1:
			UIUtil.drawTraceString(g, links[3], -1, x, y, focus?COLOR_FOCUS_1:COLOR_1, focus?COLOR_FOCUS_2:COLOR_2);
			break;
		case 2:
			UIUtil.drawTraceString(g, links[4], -1, x, y, focus?COLOR_FOCUS_1:COLOR_1, focus?COLOR_FOCUS_2:COLOR_2);
			break;
		}

		// 字体
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object source) {

		// Only event 0 from the layout is handled, with result.value as the button index. Button 0
		// sends code 5, 1 or 2 for types 0, 1 and 2; buttons 1 and 2 send 3 and 4.
		if(source == btnLayout && result.event == 0){
			switch(result.value){
			case 0:
				if(type_cooperate == 0){
					RegLogin.reqLinkWeb((byte) 5);
				}else if(type_cooperate == 1){
					RegLogin.reqLinkWeb((byte) 1);
				}else if(type_cooperate == 2){
					RegLogin.reqLinkWeb((byte) 2);
				}
				break;
			case 1:
				RegLogin.reqLinkWeb((byte) 3);
				break;
			case 2:
				RegLogin.reqLinkWeb((byte) 4);
				break;
			}
		}
	}

	@Override
	public void pointerDragged(int px, int py) {
		btnLayout.pointerDragged(px, py);
	}

	@Override
	public boolean pointerPressed(int px, int py) {
		// The layout sees the press first; the return value comes from PopBox.
		btnLayout.pointerPressed(px, py);
		return super.pointerPressed(px, py);
	}

	@Override
	public void pointerReleased(int px, int py) {
		btnLayout.pointerReleased(px, py);
		// Every release, on a button or not, reports event 1 to the owner after the layout has
		// handled it.
		if(eventCallback != null) {
			eventCallback.eventCallback(new EventResult(1), this);
		}
	}

	@Override
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
