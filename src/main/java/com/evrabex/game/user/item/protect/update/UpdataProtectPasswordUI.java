/*
 * Bag-protection password change screen: three single-line fields take the old password, the new
 * one and the new one again. The constructor gives each field its hint, input filter, colours and
 * font. draw stacks a label, a frame image and a field three times down the panel. A click on
 * layout button 1 reads all three inputs and sends a reset request. destroy, resume and
 * editBoxVisible call the superclass and then apply the same step to each field.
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
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;

public class UpdataProtectPasswordUI extends MainUI {

	/**
	 * Field rectangles sit at y offsets 90, 150 and 210, which are 3 pixels inside the frames that
	 * draw paints at 87, 147 and 207.
	 */
	private EditTextShow passEditOld = new EditTextShow("",// 默认密码
			new Rectangle(uiBounds.x + 166, uiBounds.y + 90, 210, 30), 11, false);

	private EditTextShow passEditNew;

	private EditTextShow passEditRe;

	public UpdataProtectPasswordUI(Activity resumeActivity) {
		super(resumeActivity);
		passEditOld.setHintStr(Strings.getString(R.string.bag_protect_tip11), 0xff2791db);
		passEditOld.addTextChangedListener(new AccountTextFilter());
		passEditOld.setBackGroundColor(0);
		passEditOld.setTextColor(-1);
		passEditOld.setTextSize(SimpleUtil.SMALL_FONT);

		passEditNew = new EditTextShow("",// 默认密码
				new Rectangle(uiBounds.x + 166, uiBounds.y + 150, 210, 30), 11, false);
		passEditNew.setHintStr(Strings.getString(R.string.bag_protect_tip12), 0xff2791db);
		passEditNew.addTextChangedListener(new AccountTextFilter());
		passEditNew.setBackGroundColor(0);
		passEditNew.setTextColor(-1);
		passEditNew.setTextSize(SimpleUtil.SMALL_FONT);

		passEditRe = new EditTextShow("",// 默认密码
				new Rectangle(uiBounds.x + 166, uiBounds.y + 210, 210, 30), 11, false);
		passEditRe.setHintStr(Strings.getString(R.string.bag_protect_tip13), 0xff2791db);
		passEditRe.addTextChangedListener(new AccountTextFilter());
		passEditRe.setBackGroundColor(0);
		passEditRe.setTextColor(-1);
		passEditRe.setTextSize(SimpleUtil.SMALL_FONT);

	}

	// 重置密码
	private void reqrResetPassword(String oldP, String newP, String reP) {
		if (oldP.length() >= 6 && newP.length() >= 6 && reP.length() >= 6) {
			ConnPool.getItemHandler().reqResetBagPassword(oldP, newP, reP);
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bag_protect_tip16)));
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		passEditNew.destroy();
		passEditOld.destroy();
		passEditRe.destroy();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);

		// Each row advances 60 pixels, 23 from label to frame plus 37 from frame to the next
		// label. Labels land at y+64, y+124 and y+184, and frames at y+87, y+147 and y+207, all
		// 236 wide at x+154.
		int textX = uiBounds.x + 82 + 66;
		int textY = uiBounds.y + 64;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip8), textX, textY, 4516863);

		int frameY = textY + 23;
		ImagesUtil.drawFillImage(g, imgCdFrame02, textX + 6, frameY, 236, 36, 0, 0, 14, 36, 15, 0, 14,
				36);
		passEditOld.draw(g);

		textY = frameY + 37;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip9), textX, textY,
				4516863);

		frameY = textY + 23;
		ImagesUtil.drawFillImage(g, imgCdFrame02, textX + 6, frameY, 236, 36, 0, 0, 14, 36, 15, 0, 14,
				36);
		passEditNew.draw(g);

		textY = frameY + 37;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip10), textX, textY,
				4516863);

		frameY = textY + 23;
		ImagesUtil.drawFillImage(g, imgCdFrame02, textX + 6, frameY, 236, 36, 0, 0, 14, 36, 15, 0, 14,
				36);
		passEditRe.draw(g);

	}

	@Override
	public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h, boolean paint) {
		super.drawLayoutItem(g, i, x, y, w, h, paint);
		switch (i) {
		// Index 1 is the button whose click eventCallback turns into the reset request.
		case 1:
			btnModules.drawModule(g, x + w / 2, y + h / 2, 2, 3);
			break;
		}
	}

	@Override
	protected void editBoxVisible() {
		// Without these calls the three fields would stay hidden when the superclass shows its own
		// edit boxes.
		super.editBoxVisible();
		passEditOld.setVisible(true);
		passEditNew.setVisible(true);
		passEditRe.setVisible(true);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		super.eventCallback(eventResult, obj);

		switch (eventResult.event) {
		case 0:
			// Only event 0 from the button layout with value 1, the same index drawn in
			// drawLayoutItem, submits the form.
			if (obj == btnLayout) {
				switch (eventResult.value) {
				case 1:
					reqrResetPassword(passEditOld.getInputStr(), passEditNew.getInputStr(), passEditRe.getInputStr());
					break;
				}
			}

			break;
		}
	}

	@Override
	public void resume() {
		super.resume();
		passEditOld.resume();
		passEditNew.resume();
		passEditRe.resume();
	}
}
