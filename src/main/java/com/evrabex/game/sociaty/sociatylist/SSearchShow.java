/*
 * A search bar control: a three-piece framed background, a title image, one button, and a text
 * field that is created late by doing(). A press on the button reaches the layout through the
 * pointer methods. The layout reports it to eventCallback(), which passes it on to the outer
 * callback as EventResult(0), with this control as the source. The caller then reads the typed
 * text through getSearchName() and sets the button label through setSearch(). destroy() recycles
 * every image and the text field, if one was made.
 */
package com.evrabex.game.sociaty.sociatylist;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SSearchShow extends Control implements IAbsoluteLayoutItem, IEventCallback {
// 社团搜索
	private boolean search;
	/**
	 * Set by init(); doing() waits until 300 ms have passed from this time before it creates the
	 * text field.
	 */
	private long showTime;
	private Image btn_s_2t_y;
	private Image s_bg1;
	private Image s_text1;
	private Image c_text6;
	private Image c_text7;
	private Image award_line;
	private ButtonLayout btnLayout;
	private EditTextShow editText;
	{
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		c_text6 = ImagesUtil.createImage(R.drawable.c_text6);
		c_text7 = ImagesUtil.createImage(R.drawable.c_text7);
		award_line = ImagesUtil.createImage(R.drawable.award_line);
	}

	public SSearchShow() {
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// Item index 0 is the only item. Its height is half the image because the image stacks two
		// states, and drawLayoutItem() reads the lower half when focused.
		btnLayout.addItem(375, 48, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2);
		showTime = System.currentTimeMillis();
	}

	@Override
	public void destroy() {
		s_bg1.recycle();
		s_bg1 = null;
		s_text1.recycle();
		s_text1 = null;
		c_text6.recycle();
		c_text6 = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		c_text7.recycle();
		c_text7 = null;
		award_line.recycle();
		award_line = null;
		btnLayout.removeALl();

		// editText stays null when doing() never ran past the 300 ms delay.
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	public void doing() {
		// The field is created once, at least 300 ms after init(). Until then getSearchName()
		// gives an empty name and resume() does nothing.
		if (editText == null && System.currentTimeMillis() - showTime > 300) {
			// The x works out to 376 - 90 - 54 = 232, the same x at which draw() places
			// award_line.
			editText = new EditTextShow("", new Rectangle(376 - 90 - 54, 50, 135, 24), 20);
			editText.setBackGroundColor(0);
			editText.setHintStr(Strings.getString(R.string.sociaty_name), 0xff578fc2);
		}
	}

	@Override
	public void draw(Graphics g) {
		// Left cap at x 149 (375 - 223 - 3), 40 px wide, so it ends at 189. There the middle fill
		// begins, 223 px wide, ending at 412, where the right cap starts. All three pieces come
		// from the 37 px row at source y 82.
		HighGraphics.drawImage(g, s_bg1, 375 - 223 - 3, 44, 1, 82, 40, 37);
		HighGraphics.drawFillImage(g, s_bg1, 189, 44, 223, 37, 42, 82, 40, 37);
		HighGraphics.drawImage(g, s_bg1, 412, 44, 83, 82, 41, 37);

		btnLayout.draw(g);
		// English regions use a different crop and position of the title image.
		if (Region.isEn()) {
			HighGraphics.drawImage(g, s_text1, 160, 48, 210, 134, 62, 32);
		} else {
			HighGraphics.drawImage(g, s_text1, 155, 53, 107, 122, 72, 19);
		}
		HighGraphics.drawImage(g, award_line, 232, 50);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
		switch (index) {
		case 0:
			// Focus moves the source y down by h, to the pressed half of the strip.
			HighGraphics.drawImage(g, btn_s_2t_y, x, y, 0, focus ? h : 0, w, h);
			if (search) {
				// The label is placed at the button's centre point, and its focused half is chosen
				// the same way as the button's.
				HighGraphics.drawImage(g, c_text7, x + w / 2, y + h / 2, 0, focus ? c_text7.getHeight() / 2 : 0,
						c_text7.getWidth(), c_text7.getHeight() / 2, 3);
			} else {
				HighGraphics.drawImage(g, c_text6, x + w / 2, y + h / 2, 0, 0, c_text6.getWidth(), c_text6
						.getHeight(), 3);
			}
			break;
		}
	}

	public void eventCallback(EventResult result, Object obj) {
		// Only event 0 from the button layout is handled, and value 0 is the index of its single
		// item.
		if (obj.equals(btnLayout) && result.event == 0) {
			switch (result.value) {
			case 0:
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
				break;
			}
		}
	}

	public boolean getSearch() {
		return search;
	}

	public String getSearchName() {
		// Before the field exists the name is the empty string.
		return editText == null ? "" : editText.getInputStr();
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The layout sees the press first, and the base Control's result is returned.
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void resume() {
		if (editText != null) {
			editText.resume();
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setSearch(boolean search) {
		this.search = search;

	}
}
