/*
 * Shows the screen for switching off item-protection passwords, with a password field, a
 * confirmation checkbox and a confirm button. Pressing the confirm button does nothing useful
 * until the checkbox is ticked; otherwise it only posts a hint message. Once ticked, it opens a
 * query MessageBox through a TipActivity. When that box reports back, it is destroyed and the
 * typed password is sent as a close request, but only if it has at least six characters.
 */
package com.evrabex.game.user.item.protect.update;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.item.protect.MainUI;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CloseProtectUI extends MainUI {
	/**
	 * Holds the query box between the confirm press and its callback; eventCallback matches the
	 * callback source against it.
	 */
	private MessageBox mb;

	private EditTextShow passEdit;
	private MultiText mt;
	private Image imgCheckBox;
	/**
	 * Toggled by the checkbox cell; it gates the confirm button and picks which checkbox image is
	 * drawn.
	 */
	private boolean isSelected;

	public CloseProtectUI(Activity activity) {
		super(activity);
		imgCheckBox = ImagesUtil.createImage(R.drawable.aw_bg2);
		mt = MultiText.parse(Strings.getString(R.string.bag_protect_tip15), SimpleUtil.SMALL_FONT, 350);

		passEdit = new EditTextShow("", new Rectangle(uiBounds.x + 191, uiBounds.y + 117, 210, 30), 11, false);
		passEdit.setHintStr(Strings.getString(R.string.bag_protect_tip20), 0xff2791db);
		passEdit.addTextChangedListener(new AccountTextFilter());
		passEdit.setBackGroundColor(0);
		passEdit.setTextColor(0xffffffff);
		passEdit.setTextSize(SimpleUtil.SMALL_FONT);

		btnLayout.addItem(179, 159, 142, 24);
	}

	private void reqClosePassword(String pass) {
		// Passwords shorter than six characters only post a message, and no request is sent.
		if (pass.length() < 6) {
			MessageManager.getInstance()
					.addMessageItem(new MessageItem(Strings.getString(R.string.bag_protect_tip16)));
			return;
		}
		ConnPool.getItemHandler().reqCloseBagPassword(pass);
	}

	public void destroy() {
		super.destroy();
		imgCheckBox.recycle();
		imgCheckBox = null;
		passEdit.destroy();
	}

	public void draw(Graphics g) {
		super.draw(g);
		// Rows move down from uiBounds.y + 82: the field frame is at +114 and the wrapped tip at
		// +196.
		int left = uiBounds.x + 148;
		int top = uiBounds.y + 82;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip6), left, top, 0x44ebff);
		top += 32;
		ImagesUtil.drawFillImage(g, imgCdFrame02, left + 31, top, 236, 36, 0, 0, 14, 36, 15, 0, 14, 36);
		passEdit.draw(g);

		HighGraphics.clipGame(g);
		top += 82;
		mt.draw(g, left, top, SimpleUtil.SMALL_FONT_HEIGHT, 0x44ebff);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isMarked) {
		super.drawLayoutItem(g, index, x, y, w, h, isMarked);
		switch (index) {
		case 1:
			btnModules.drawModule(g, x + w / 2, y + h / 2, 3, 3);
			break;
		case 2:
			// The empty box comes from region (28, 2, 27, 24) of the sheet. When ticked, region
			// (0, 0, 28, 28) is drawn over it, 8 pixels right and 7 up.
			HighGraphics.drawImage(g, imgCheckBox, x + 6, y, 28, 2, 27, 24);
			if (isSelected) {
				HighGraphics.drawImage(g, imgCheckBox, x + 6 + 8, y - 7, 0, 0, 28, 28);
			}
			HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip14), x + 40, y + 2, 0x44ebff);
			break;
		}
	}

	protected void editBoxVisible() {
		super.editBoxVisible();
		passEdit.setVisible(true);
	}

	public void eventCallback(EventResult eventResult, Object obj) {
		super.eventCallback(eventResult, obj);
		switch (eventResult.event) {
		case 0:
			// Button 1 opens the confirmation only when the box is ticked; button 2 flips the
			// tick.
			if (obj == btnLayout) {
				switch (eventResult.value) {
				case 1:
					if (isSelected) {
						mb = new MessageBox();
						mb.initQuery(Strings.getString(R.string.bag_protect_tip17));
						activity.show(new TipActivity(mb, this));
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.bag_protect_tip19)));
					}
					break;
				case 2:
					isSelected = !isSelected;
					break;
				}
			} else if (obj == mb) {
				// Any event-0 callback from the query box closes it and submits whatever is in the
				// field.
				mb.destroy();
				reqClosePassword(passEdit.getInputStr());
			}
			break;

		}
	}

	public void resume() {
		super.resume();
		passEdit.resume();
	}
}
