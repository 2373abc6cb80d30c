/*
 * Full-screen page that shows the login agreement as a scrolling list with one confirm button. The
 * constructor loads the images and a screen-sized button layout. init then joins the agreement
 * strings, wraps them into a MultiText and builds the list, so init must run before doing, paint
 * or destroy touch the list. Pointer events reach the list first and then the button layout. Back
 * and the button both call the parent's addInput and then destroy the page, which requires the
 * parent to be a RegisterView.
 */
package com.evrabex.welcome;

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
import com.evrabex.window.Activity;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AgreementView extends Activity implements IListDrawLine,
		IEventCallback, ILayoutBackground, IAbsoluteLayoutItem {

	private ButtonLayout btnLayout;
	private RectList list;
	private MultiText mt;

	private Image reg_bg;
	private Image btn_4t_b;
	private Image btn_bg_4t_1;
	private Image reg_line;

	public AgreementView() {
		reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
		btn_4t_b = ImagesUtil.createImage(R.drawable.btn_4t_b);
		btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
		reg_line = ImagesUtil.createImage(R.drawable.reg_line);

		btnLayout = new ButtonLayout(this, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

	}

	@Override
	public void back() {
		((RegisterView) parent).addInput();
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		reg_bg.recycle();
		reg_bg = null;
		btn_4t_b.recycle();
		btn_4t_b = null;
		btn_bg_4t_1.recycle();
		btn_bg_4t_1 = null;
		reg_line.recycle();
		reg_line = null;
		list.destroy();
	}

	@Override
	public void doing() {
		list.doing();
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		// Clears the screen to black, then centers reg_bg on (400, 240).
		HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0);
		HighGraphics.drawImage(g, reg_bg, 400, 240, 0, 0, reg_bg.getWidth(),
				reg_bg.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
	}

	@Override
	public void drawLayoutItem(Graphics g, int layoutIndex, int x, int y,
			int width, int height, boolean isSelect) {
		HighGraphics.drawImage(g, btn_bg_4t_1, x + width / 2, y + height / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		// btn_4t_b holds two stacked states, each one button high: the source y is height when
		// selected and 0 otherwise. That is why init registers the item with half the image
		// height.
		HighGraphics.drawImage(g, btn_4t_b, x, y, 0, isSelect ? height : 0,
				width, height);
		UIUtil.drawTraceString(g, Strings.getString(R.string.btn_sure), 0, x
				+ width / 2, y + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
				0xffffff, 0x000000, 1);
	}

	@Override
	public void drawLine(Graphics g, int line, int x, int y, boolean isSelect) {
		mt.drawLine(g, line, x + 10, y+5, 0xffffff);
	}

	@Override
	public void eventCallback(EventResult result, Object data) {
		switch (result.event) {
		// Event 0 is the only event handled, and it acts the same as back.
		case 0:
			((RegisterView) parent).addInput();
			destroy();
			break;
		}
	}

	@Override
	public void init() {

		String[] agreement = Strings.getStringArray(R.array.login_agreement);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < agreement.length; i++) {
			sb.append(agreement[i]);
		}
		// Text wraps at 680 px, which leaves room inside the 700 px list for the 10 px indent that
		// drawLine adds.
		mt = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, 680);
		list = new RectList(50, 18, 700, 387, mt.getLineCount(), SimpleUtil.SMALL_FONT_HEIGHT);
		list.setListDrawLine(this);
		// The button is centered on x 400 and placed 60 px above the bottom of the layout
		// rectangle.
		btnLayout.addItem(400 - btn_4t_b.getWidth() / 2, btnLayout.getDrawRect().h - 60,btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
	}

	@Override
	public void paint(Graphics g) {
		btnLayout.draw(g);
		list.draw(g);
		
		// The rule images sit at y 16 and 407, just above the list top (18) and just below its
		// bottom (18 + 387 = 405).
		HighGraphics.drawImage(g, reg_line, 50, 16);
		HighGraphics.drawImage(g, reg_line, 50, 407);
	}

	@Override
	public void pointerDragged(int x, int y) {
		list.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		list.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		list.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}
