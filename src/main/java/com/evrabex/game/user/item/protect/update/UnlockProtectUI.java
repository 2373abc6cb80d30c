/*
 * Shows the unlock screen: a password field, a hint line and a wrapped explanation. Button 1 of
 * the inherited layout submits the typed password as an unlock request. Input shorter than six
 * characters only posts a hint message, and no request is sent.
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
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;

/**
 * 解锁保护
 */
public class UnlockProtectUI extends MainUI {

	private MultiText mt;
	/**
	 * Its text is read only when button 1 fires; editBoxVisible, resume and destroy keep it in
	 * step with the screen.
	 */
	private EditTextShow passEdit;

	public UnlockProtectUI(Activity activity) {
		super(activity);
		mt = MultiText.parse(Strings.getString(R.string.bag_protect_tip7), SimpleUtil.SMALL_FONT, 350);

		// The same spot as the close screen's field, but one pixel higher and six pixels taller.
		passEdit = new EditTextShow("", new Rectangle(uiBounds.x + 191, uiBounds.y + 116, 210, 36), 11, false);
		passEdit.setHintStr(Strings.getString(R.string.bag_protect_tip1), 0xff2791db);
		passEdit.addTextChangedListener(new AccountTextFilter());
		passEdit.setBackGroundColor(0);
		passEdit.setTextColor(0xffffffff);
		passEdit.setTextSize(SimpleUtil.SMALL_FONT);
	}

	private void reqUnlockPassword(String pass) {
		// Shorter than six characters: show the hint and skip the request.
		if (pass.length() < 6) {
			MessageManager.getInstance()
					.addMessageItem(new MessageItem(Strings.getString(R.string.bag_protect_tip16)));
			return;
		}
		ConnPool.getItemHandler().reqUnlockBagPassword(pass);
	}

	public void destroy() {
		super.destroy();
		passEdit.destroy();
	}

	public void draw(Graphics g) {
		super.draw(g);
		int left = uiBounds.x + 148;
		// Label at uiBounds.y + 82, field frame at +114, wrapped explanation at +196.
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
			// Frame 1 of btnModules labels the button; the close screen uses frame 3 for its
			// button.
			btnModules.drawModule(g, x + w / 2, y + h / 2, 1, 3);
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
			if (obj == btnLayout) {
				switch (eventResult.value) {
				case 1:
					reqUnlockPassword(passEdit.getInputStr());
					break;
				}
			}
			break;

		}
	}

	public void resume() {
		super.resume();
		passEdit.resume();
	}
}
