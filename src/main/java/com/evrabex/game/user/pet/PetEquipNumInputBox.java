/*
 * A pop-up box for choosing a whole number between a lower bound (starting at 1) and an upper
 * bound, drawn as a fixed-width panel centred on an 800 by 480 area. Typed text passes through
 * inputFilter, which parses it, clamps it into the range and writes the clamped number back, so
 * value and the edit field stay in step. The panel also shows the upper bound and a separate
 * remaining count in two rows. The button with result 0 re-reads and clamps the field, then passes
 * the number to the registered callback as event 0; result 1 closes the box.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.androidUI.IInputFilter;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetEquipNumInputBox extends InfoBox implements IInputFilter {

	private int value;	//输入框的值
	private int minValue;	//最小值
	private int maxValue;	//最大值
	/**
	 * Shown in the second row of the panel; it takes no part in any range check.
	 */
	private int remainValue;
	private int titleHeight;

	private String title;
	private MultiText titleMt;

	private EditTextShow countText;
	private Image imgItemSelect;
	private Image imgNumberBg, gold_bg,upgrade_line;

	public PetEquipNumInputBox(int value, int maxValue, String title) {
		this.title = title;
		this.value = value;
		this.maxValue = maxValue;

		minValue = 1;
		remainValue = 0;
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		init();
	}

	/**
	 * Clamps input into [minValue, maxValue], lower bound first: with min 1 and max 5, input 0
	 * gives 1 and input 9 gives 5.
	 */
	private int calcValue(int input) {
		int v = Math.max(minValue, input);
		return Math.min(maxValue, v);
	}

	/**
	 * Parses a decimal string and returns 0 for null, empty or unparseable text, printing the
	 * exception instead of throwing it; callers clamp afterwards, so empty text ends up as
	 * minValue.
	 */
	private int getIntFromString(String str) {
		int va = 0;
		if (str != null && str.length() > 0) {
			try {
				va = Integer.parseInt(str);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			return va;
	}

	/**
	 * Images are released only when init loaded them, which imgItemSelect marks; countText is then
	 * destroyed and cleared, so nothing that reads the field may run after this.
	 */
	public void clean() {
		if (imgItemSelect != null) {
			imgItemSelect.recycle();
			imgItemSelect = null;
			imgNumberBg.recycle();
			imgNumberBg = null;
			gold_bg.recycle();
			gold_bg = null;
			upgrade_line.recycle();
			upgrade_line=null;
		}
		countText.destroy();
		countText = null;
	}

	@Override
	public void destroy() {
		// Base teardown runs before this box's own images and edit field are released.
		super.destroy();
		clean();
	}

	@Override
	public void doing() {
		super.doing();
		// Runs the shared edit-change check after the base processing.
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		// Buttons are drawn over the panel only while the box is visible.
		if (visible) {
			btnLayout.draw(g);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		// The inner frame is inset 7 px on each side and 8 px top and bottom.
		boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14, rectH - 16);
		HighGraphics.clipGame(g);

		// Wrapped title lines are stacked 20 px apart, starting 21 px below the top of the box.
		for (int i = 0; i < titleMt.getLineCount(); i++) {
			UIUtil.drawTraceString(g, titleMt.getPartText(i), 0, rectX + 20, rectY + 21 + i * 20, 0xf8d048, 0x135375);
		}

		HighGraphics.drawImage(g, upgrade_line, rectX + rectW / 2 , rectY + 89,Graphics.HCENTER);

		HighGraphics.drawImage(g, gold_bg, rectX + 20, rectY + 95);
		HighGraphics.drawImage(g, gold_bg, rectX + 20 ,rectY + 120);

		g.setFont(SimpleUtil.SSMALL_FONT);

		HighGraphics.drawString(g, Strings.getString(R.string.pet_stone_need), rectX + 20, rectY + 96, 0xffffff);
		HighGraphics.drawString(g, Strings.getString(R.string.pet_stone_max), rectX + 20,rectY + 121, 0xffffff);
		// The need row shows maxValue and the max row shows remainValue, each placed 30 px in from
		// the right edge.
		UIUtil.drawTraceString(g, "" + maxValue, 0, rectX + rectW - 30,  rectY + 96, 0xf8d048, 0x135375,  24);
		UIUtil.drawTraceString(g, "" + remainValue, 0, rectX + rectW - 30,  rectY + 121, 0xf8d048, 0x135375,  24);

		// Restores the small font after the two rows used the smaller one.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	protected void drawBtn(Graphics g, int i, int x, int y, int w, int h,
						   boolean isTouch, boolean isOn) {
		super.drawBtn(g, i, x, y, w, h, isTouch, isOn);
		// Button 0 gets no text; every other button reads OK when isOn and Cancel otherwise, each
		// with its own shadow colour.
		if (i != 0) {
			UIUtil.drawTraceString(g, isOn ? Strings
							.getString(R.string.window_ok) : Strings
							.getString(R.string.window_cancel), 0, x + w / 2, h / 2 + y
							- 10, 0xffffff, isOn ? 0x203b0e : 0x644529, Graphics.HCENTER);
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		// Only event 0 from the button layout is handled, and only while visible.
		if (visible && eventResult.event == 0) {
			if (obj == btnLayout) {
				if (eventResult.value == 0) {
					if (eventCallback != null) {
						// The field is parsed again instead of trusting value, so its current text
						// is clamped once more before it is sent.
						value = getIntFromString(countText.getInputStr());
						value=calcValue(value);
						eventCallback.eventCallback(new EventResult(0, value), this);
					}
				} else if (eventResult.value == 1) {
					closeBox();
				}
			}
		}
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	/**
	 * Raw parse of the field with no clamping; 0 when the text is empty or unparseable.
	 */
	public int getOldInputValue() {
		return getIntFromString(countText.getInputStr());
	}

	public int getRemainValue() {
		return remainValue;
	}

	public int getValue() {
		return value;
	}

	public void init() {
		// The image set loads once; imgItemSelect marks whether it is present.
		if (imgItemSelect == null) {
			imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
			imgNumberBg = ImagesUtil.createImage(R.drawable.reg_input);
			gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
			upgrade_line = ImagesUtil.createImage(R.drawable.upgrade_line);
		}
		init((byte) 1, (byte) 2);
	}

	@Override
	protected void initBtn() {
		// With both flags set, two buttons sit at one quarter and three quarters of the width;
		// with one flag, two items are placed at the centre, the second added with false.
		if (rightFlag != 0 && leftFlag != 0) {
			btnLayout.addItem(rectX + rectW / 4 - 36, rectY + rectH - 65, 73,
					45);
			btnLayout.addItem(rectX + rectW * 3 / 4 - 36, rectY + rectH - 65,
					73, 45);
		} else if (rightFlag != 0 || leftFlag != 0) {
			btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73,45);
			btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73,45, false);
		}

		if (countText == null) {
			// Created only once; because this box is its filter, every edit is clamped.
			countText = new EditTextShow("" + minValue, new Rectangle(rectX + 25 + 5, rectY + 31 + titleHeight, 170, 27), 6);
			countText.setInputStr("" + value);
			countText.setInputStrFilter(this);
			countText.setInputType(2);
		}
	}

	@Override
	protected void initRect() {
		rectW = 220;
		titleMt = MultiText.parse(title, SimpleUtil.SMALL_FONT, rectW - 40);
		// Box height grows with the wrapped title, rectH = line count × font height + 195; the box
		// is centred on 800 × 480 and raised 15 px, so rectX = 400 − 110 = 290.
		titleHeight = titleMt.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT;
		rectH = titleHeight + 195;
		rectX = 800 / 2 - rectW / 2;
		rectY = 480 / 2 - rectH / 2 - 15;
	}

	@Override
	public String inputFilter(String str) {
		int va = getIntFromString(str);
		Debug.i("NumberInputBox  va=" + va);
		value = calcValue(va);
		return "" + value;
	}

	@Override
	public void resume() {
		super.resume();
		countText.resume();
	}

	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		// Changing a bound re-clamps value and rewrites the field, so both match the new range.
		value = calcValue(value);
		countText.setInputStr("" + value);
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		value = calcValue(value);
		countText.setInputStr("" + value);
	}

	public void setNeedValue(int need) {
		// Only the upper bound changes here; the field is rewritten with value as it already
		// stands.
		this.maxValue =need;
		countText.setInputStr("" + value);
	}

	public void setRemainValue(int remainValue) {
		this.remainValue = remainValue;
	}

	public void setValue(int value) {
		this.value = calcValue(value);
		countText.setInputStr("" + this.value);
	}



}
