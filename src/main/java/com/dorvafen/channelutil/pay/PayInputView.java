/*
 * Draws the card-payment input panel for one PayData and reports confirmation. The constructor
 * loads the images and adds one button to btnLayout, which calls back into this view to draw the
 * button and to report presses. The account and password edit boxes are not built at once: doing
 * creates them about 200 ms after its first call, so draw, resume and the getters see null until
 * then. Pressing the button sends the pay type to the listener set through setIEventCallback.
 * destroy recycles every image and destroys the edit boxes.
 */
package com.dorvafen.channelutil.pay;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayInputView extends Control implements IAbsoluteLayoutItem, IEventCallback {

	/**
	 * Top-left corner of the frame; the title and amount labels are placed relative to it.
	 */
	private int offx = 319;
	private int offy = 150;
	PayData payData;
	private Boxes boxes;
	private Image pay_font, pay_frame;

	public EditTextShow editTextAccount;
	public EditTextShow editTextPass;
	/**
	 * Screen rectangles for the two edit boxes; draw also paints their backgrounds from these.
	 */
	private Rectangle rectAccount = new Rectangle(366, 267, 230, 34);
	private Rectangle rectAPass = new Rectangle(366, 307, 230, 34);
	private boolean showEdit;
	private long showTime;
	private String[] str;
	private Image payInputBG;
	private Image btn;
	ButtonLayout btnLayout;

	public PayInputView(PayData payData) {
		super();

		this.payData = payData;
		boxes = new Boxes();
		// 加载对话框框
		boxes.loadBoxImg26();
		// 加载按钮文字
		pay_font = ImagesUtil.createImage(R.drawable.font_confirm_pay);
		pay_frame = ImagesUtil.createImage(R.drawable.pay_frame);
		str = new String[2];
		str[0] = "请务必选择与您充值卡一致的面值，若与选择";
		str[1] = "金额不对应可能会被吞卡，我们无法退还。";

		payInputBG = ImagesUtil.createImage(R.drawable.pay_inputbg);
		btn = ImagesUtil.createImage(R.drawable.btn_wave);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);

		init();

	}

	private void createEditAccount(String str, Rectangle rect) {

		editTextAccount = new EditTextShow(str, rect, 0x48);
		editTextAccount.setTextColor(0xffffffff);
		editTextAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
		editTextAccount.setBackGroundColor(0x00000000);
		editTextAccount.setSingleLine();
		editTextAccount.setHintStr(Strings.getString(R.string.pay_tip11), 0xff578fc2);

	}

	private void createEditPass(String str, Rectangle rect) {
		editTextPass = new EditTextShow(str, rect, 0x48);
		editTextPass.setBackGroundColor(0x00000000);
		editTextPass.setTextColor(0xffffffff);
		editTextPass.setSingleLine();
		editTextPass.setHintStr(Strings.getString(R.string.pay_tip12), 0xff578fc2);
		editTextPass.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void destroy() {
		super.destroy();
		pay_font.recycle();
		pay_font = null;
		pay_frame.recycle();
		pay_frame = null;
		if (editTextAccount != null) {
			editTextAccount.destroy();
			editTextAccount = null;
		}
		if (editTextPass != null) {
			editTextPass.destroy();
			editTextPass = null;
		}
		payInputBG.recycle();
		payInputBG = null;
		btn.recycle();
		btn = null;
	}

	public void doing() {
		super.doing();
		// Both boxes are null and no timer is pending, so the delay starts: if showTime is 1000 at
		// the first tick, the boxes are created at the first tick after 1200.
		if (!showEdit && editTextAccount == null && editTextPass == null) {
			showEdit = true;
			showTime = System.currentTimeMillis();
		}
		if (showEdit && (System.currentTimeMillis() - showTime) > 200) {
			showEdit = false;
			createEditAccount("", rectAccount);
			createEditPass("", rectAPass);
		}
	}

	public void draw(Graphics g) {
		// Only the lower half of pay_frame is drawn, taken from source y = height / 2.
		HighGraphics.drawImage(g, pay_frame, offx, offy, 0, pay_frame.getHeight() / 2, pay_frame.getWidth(),
				pay_frame.getHeight() / 2);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, Strings.format(R.string.pay_tip8, payData.getPayType()), offx + 30, offy + 27, -1);
		HighGraphics.drawString(g, Strings.format(R.string.pay_tip9, payData.getPayMomey()), offx + 150, offy + 27, -1);
		g.setFont(SimpleUtil.SMALL_FONT);
		// The bonus line appears only when backMomey is non-zero.
		if (payData.getBackMomey() != 0)
			HighGraphics.drawString(g, Strings.format(R.string.pay_tip10, payData.getBackMomey()), offx + 150, offy + 33,
					0xFFA801);
		g.setFont(SimpleUtil.SSMALL_FONT);
		for (int i = 0; i < str.length; i++) {
			// The two notice lines use fixed y values 220 and 240 instead of following offy.
			HighGraphics.drawString(g, str[i], offx + 9, 220 + i * 20, 0x38E3FF);
		}

		btnLayout.draw(g);

		if (editTextAccount != null) {
			// Three-slice background: a 16 px left cap from source x 0, then a middle strip from
			// source x 17 (15 px wide) stretched to w - 22, then a right cap from source x 33. For
			// rectAccount the middle is 230 - 32 + 10 = 208 px, so the right cap sits at 366 + 16
			// + 208 = 590 and ends at 606, which is 10 px past the rectangle.
			HighGraphics.drawImage(g, payInputBG, rectAccount.x, rectAccount.y, 0, 0, 16, payInputBG.getHeight());
			HighGraphics.drawFillImage(g, payInputBG, rectAccount.x + 16, rectAccount.y, rectAccount.w - 16 - 16 + 10,
					payInputBG.getHeight(), 17, 0, 15, payInputBG.getHeight());
			HighGraphics.drawImage(g, payInputBG, rectAccount.x + 16 + rectAccount.w - 16 - 16 + 10, rectAccount.y, 33, 0,
					16, payInputBG.getHeight());
		}

		if (editTextPass != null) {
			// Same three-slice layout as the account box, 40 px lower.
			HighGraphics.drawImage(g, payInputBG, rectAPass.x, rectAPass.y, 0, 0, 16, payInputBG.getHeight());
			HighGraphics.drawFillImage(g, payInputBG, rectAPass.x + 16, rectAPass.y, rectAPass.w - 16 - 16 + 10,
					payInputBG.getHeight(), 17, 0, 15, payInputBG.getHeight());
			HighGraphics.drawImage(g, payInputBG, rectAPass.x + 16 + rectAPass.w - 16 - 16 + 10, rectAPass.y, 33, 0, 16,
					payInputBG.getHeight());
		}

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isCursor) {
		// btn and pay_font each hold two frames stacked vertically. The lower frame is used while
		// the cursor is on the button, and the label is centred on one frame's height.
		HighGraphics.drawImage(g, btn, x, y, 0, (isCursor) ? btn.getHeight() / 2 : 0, w, btn.getHeight() / 2);
		HighGraphics.drawImage(g, pay_font, x + (w - pay_font.getWidth()) / 2, y + (h - pay_font.getHeight() / 2) / 2, 0,
				(isCursor) ? pay_font.getHeight() / 2 : 0, pay_font.getWidth(), pay_font.getHeight() / 2);
	}

	public void eventCallback(EventResult result, Object source) {
		Debug.i("input");
		if (source == btnLayout) {
			// Event 0 with value 0 is the only case handled, matching the single button added in
			// init; the pay type goes out as the result value.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, payData.getPayType()), this);
					}
					break;
				}
			}

		}

	}

	public EditTextShow getEditTextAccount() {
		return editTextAccount;
	}

	public EditTextShow getEditTextPass() {
		return editTextPass;
	}

	public void init() {
		btnLayout.addItem(420, 350, 118, 41);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		Debug.i("point");
		// Returns the superclass's answer; whether btnLayout handled the press is ignored.
		boolean handled = super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return handled;
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	public void resume() {
		// Both boxes must already exist; these fields stay null until doing has created them.
		editTextAccount.resume();
		editTextPass.resume();
	}

	public void setEditTextAccount(EditTextShow editTextAccount) {
		this.editTextAccount = editTextAccount;

	}

	public void setEditTextPass(EditTextShow editTextPass) {
		this.editTextPass = editTextPass;
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Built in an instance initializer, which runs before the constructor body.
	 */
	private InputFilter[] accountFilters;
	{
		accountFilters = new InputFilter[2];
		accountFilters[1] = new InputFilter.LengthFilter(12);
		// keeps only letters and digits
		accountFilters[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String regEx = "[A-Za-z0-9]+";
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(source);
				StringBuffer buffer = new StringBuffer();
				// Joins every run of letters and digits in the source, so "ab-1 2" becomes "ab12";
				// the 12-character cap comes from the separate LengthFilter.
				while (matcher.find()) {
					buffer = buffer.append(matcher.group());
				}
				return buffer.toString();
			}
		};
	}
}
