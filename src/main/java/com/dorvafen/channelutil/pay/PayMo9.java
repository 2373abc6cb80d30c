package com.dorvafen.channelutil.pay;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayMo9 extends Control implements IAbsoluteLayoutItem,
		IEventCallback {
	/**
	 * Amount entry form. An `EditTextShow` field takes a number and one `ButtonLayout` item acts
	 * as the confirm button. On confirm, `eventCallback` checks that the input is non-empty and
	 * within 1..`maxMoney`, then forwards `EventResult(0, amount)` to the listener registered
	 * through `setIEventCallback`. Otherwise it posts a message through `MessageManager`. `draw`
	 * paints the button, icon, wrapped tip text and a three-slice background behind the field, and
	 * writes a formatted line under the field from its current input.
	 */
	private Image imgPayMo9Icos;
	private Image imgPayBtnOk;
	private Image imgBtn4tWave;
	private Image payInputBG;
	private ButtonLayout btnLayout;

	/**
	 * Inclusive upper bound checked on confirm, and also passed to the out-of-range message.
	 */
	private int maxMoney = 10000;
	public EditTextShow editTextAccount;

	private MultiText mt;

	public PayMo9() {
		imgPayMo9Icos = ImagesUtil.createImage(R.drawable.pay_mo9_icos);
		imgPayBtnOk = ImagesUtil.createImage(R.drawable.font_confirm_pay);
		imgBtn4tWave = ImagesUtil.createImage(R.drawable.btn_wave);
		payInputBG = ImagesUtil.createImage(R.drawable.pay_inputbg);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.addItem(424, 340, 120, 42);
		btnLayout.setIEventCallback(this);

		mt = MultiText.parse(Strings.getString(R.string.pay_tip24),
				SimpleUtil.SMALL_FONT, 310);

		// The field rectangle here is what `draw` later reads through `getDrawRect` to place the
		// background and the text below it.
		createEditAccount("", new Rectangle(375, 270, 230, 34));

	}

	private void createEditAccount(String right, Rectangle rect) {
		editTextAccount = new EditTextShow(right, rect, 5);
		editTextAccount.setBackGroundColor(0);
		editTextAccount.setInputType(2);
		editTextAccount.setTextColor(-1);
		editTextAccount.setSingleLine();
		editTextAccount.setHintStr(Strings.getString(R.string.pay_tip5),
				0xff578fc2);
		editTextAccount.setTextSize(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void destroy() {
		imgPayMo9Icos.recycle();
		imgPayMo9Icos = null;

		imgBtn4tWave.recycle();
		imgBtn4tWave = null;

		imgPayBtnOk.recycle();
		imgPayBtnOk = null;

		payInputBG.recycle();
		payInputBG = null;

		editTextAccount.destroy();

	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		HighGraphics.drawImage(g, imgPayMo9Icos, 430, 156);
		HighGraphics.clipGame(g);
		mt.draw(g, 330, 197, 22, 0x35e5ff);

		// Three-slice background from `payInputBG`: a 16-pixel left cap from source x 0, a middle
		// tiled from source x 17 (15 wide), and a 16-pixel right cap from source x 33. With w =
		// 230 the middle spans 16 − 16 − 16 + 230 + 10 = 208 pixels, so the right cap starts at x
		// + 224.
		HighGraphics.drawImage(g, payInputBG, editTextAccount.getDrawRect().x,
				editTextAccount.getDrawRect().y, 0, 0, 16, payInputBG
						.getHeight());
		HighGraphics.drawFillImage(g, payInputBG,
				editTextAccount.getDrawRect().x + 16, editTextAccount
						.getDrawRect().y, editTextAccount.getDrawRect().w - 16
						- 16 + 10, payInputBG.getHeight(), 17, 0, 15, payInputBG
						.getHeight());
		HighGraphics.drawImage(g, payInputBG, editTextAccount.getDrawRect().x
				+ 16 + editTextAccount.getDrawRect().w - 16 - 16 + 10,
				editTextAccount.getDrawRect().y, 33, 0, 16, payInputBG
						.getHeight());
		g.setFont(SimpleUtil.SSMALL_FONT);

		// Placed at the field's horizontal centre, 5 pixels below its bottom: y = 270 + 34 + 5 =
		// 309 for the constructor's rectangle.
		HighGraphics.drawString(g, Strings.format(R.string.pay_tip4,editTextAccount.getInputStr()), editTextAccount.getDrawRect().w/2+editTextAccount.getDrawRect().x,editTextAccount.getDrawRect().y+editTextAccount.getDrawRect().h+5 , 1, 0xF5DA35);
		
		g.setFont(SimpleUtil.SMALL_FONT);

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isSelected) {
		switch (index) {
		case 0:
			// Both images are centred on the item. When selected, the source y moves to the bottom
			// half of each two-frame strip.
			HighGraphics.drawImage(g, imgBtn4tWave, x + w / 2, y + h / 2, 0,
					isSelected ? imgBtn4tWave.getHeight() / 2 : 0, imgBtn4tWave
							.getWidth(), imgBtn4tWave.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgPayBtnOk, x + w / 2, y + h / 2, 0,
					isSelected ? imgPayBtnOk.getHeight() / 2 : 0, imgPayBtnOk
							.getWidth(), imgPayBtnOk.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			break;

		default:
			break;
		}

	}

	@Override
	public void eventCallback(EventResult ret, Object obj) {
		if (ret.event == 0) {
			if (obj == btnLayout) {
				switch (ret.value) {
				case 0:

					// Without a registered listener the confirm button does nothing, not even
					// validation.
					if (eventCallback != null) {
						if (editTextAccount.getInputStr().equals("")) {
							MessageManager
									.getInstance()
									.addMessageItem(
											new MessageItem(
													Strings
															.getString(R.string.pay_tip2)));
						} else {

							// Non-numeric or out-of-int-range input makes `parseInt` throw
							// `NumberFormatException`, which is not caught here.
							int m = Integer.parseInt(editTextAccount
									.getInputStr());
							// Accepts 1 through `maxMoney`, so 0 and 10001 both show `pay_tip3`
							// formatted with `maxMoney`.
							if (m > maxMoney || m < 1) {
								MessageManager
										.getInstance()
										.addMessageItem(
												new MessageItem(
														Strings
																.format(
																		R.string.pay_tip3,
																		maxMoney)));
							} else {
								// The listener receives event 0, this form as the source, and the
								// parsed amount as the value.
								eventCallback.eventCallback(new EventResult(
										0, m), this);

							}
						}
					}

					break;

				default:
					break;
				}
			}
		}

	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press first, and the return value comes only from the superclass.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
	
	/**
	 * Forwards the resume to the text field, which needs it to restore its input.
	 */
	public void resume(){
		editTextAccount.resume();
	}
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
