/*
 * Shows a quick-message picker over a battle: a CSInput list of stored messages, a close button
 * and two toggle buttons that choose channel 2 or channel 4. Choosing a list entry sends that
 * stored message on the chosen channel, records it, and closes the activity. init must run before
 * painting, since it creates the three layout items and resets the channel to 2. The parent
 * activity is ticked and painted underneath.
 */
package com.evrabex.game.user.chat.battlechat;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.ChatChannel;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.user.CSInput;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BChatShortInput extends Activity implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Static, so the choice is shared by all instances; init resets it to 2 each time.
	 */
	private static byte defChannel;
	private CSInput csInput;
	private ButtonLayout btnLayout;

	private BattleController battle;

	private Image sr_btn;
	private Image chat_text6;
	private Image chat_btn7;

	public BChatShortInput(BattleController b) {
		battle = b;
		sr_btn = ImagesUtil.createImage(R.drawable.sr_btn);
		chat_text6 = ImagesUtil.createImage(R.drawable.chat_text6);
		chat_btn7 = ImagesUtil.createImage(R.drawable.chat_btn7);

		// The (byte) 1 here is the same list id that eventCallback reads from InputMsgLists.
		csInput = new CSInput(450, 90, (byte) 1);
		csInput.setEventCallback(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
	}

	public void destroy() {
		// The image guard keeps a repeated destroy from recycling the images twice. Detaching from
		// the battle and clearing input state closes the overlay.
		if (sr_btn != null) {
			sr_btn.recycle();
			sr_btn = null;
			chat_text6.recycle();
			chat_text6 = null;
			chat_btn7.recycle();
			chat_btn7 = null;
		}
		if (csInput != null) {
			csInput.destroy();
			csInput = null;
		}
		btnLayout.removeALl();
		battle.setActivity(null);
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	public void doing() {
		// The parent is ticked first so the battle keeps running under the overlay.
		if (parent != null)
			parent.doing();
		csInput.doing();
	}

	public void drawLayoutItem(Graphics g, int index, int left, int top, int width, int height, boolean challenge) {
		switch (index) {
		case 0:
			// sr_btn holds two frames side by side; the pressed frame starts one width to the
			// right.
			HighGraphics.drawImage(g, sr_btn, left, top, challenge ? width : 0, 0, width, height);
			// Draw the label slightly shrunk around the button centre
			Canvas canvas = g.getCanvas();
			// save and restore keep the 0.9 scale from affecting later drawing.
			canvas.save();
			canvas.scale(0.9F, 0.9F, left + width / 2, top + height / 2);
			HighGraphics.drawImage(g, chat_text6, left + width / 2, top + height / 2, Graphics.HCENTER | Graphics.VCENTER);
			canvas.restore();
			break;
		case 1:
			HighGraphics.drawImage(g, chat_btn7, left, top, defChannel == 2 ? 136 : 0, 0, width, height);
			MultiText multiText = MultiText.parse(Strings.getString(R.string.data_channel3), SimpleUtil.SMALL_FONT, 40);
			int count = multiText.getLineCount();
			for (int i = 0; i < count; i++) {
				UIUtil.drawTraceString(g, multiText.getPartText(i), 0, left + 35, top + height / 2 - (count - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2,
						defChannel == 2 ? 0xfff1a0 : 0x54c9ff,
						defChannel == 2 ? 0x976206 : 0x04599a, Graphics.HCENTER);
			}
			break;
		case 2:
			// Same drawing as item 1, but for channel 4 with its own label.
			HighGraphics.drawImage(g, chat_btn7, left, top, defChannel == 4 ? 136 : 0, 0, width, height);
			multiText = MultiText.parse(Strings.getString(R.string.data_channel5), SimpleUtil.SMALL_FONT, 40);
			count = multiText.getLineCount();
			for (int i = 0; i < count; i++) {
				UIUtil.drawTraceString(g, multiText.getPartText(i), 0, left + 35, top + height / 2 - (count - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2,
						defChannel == 4 ? 0xfff1a0 : 0x54c9ff,
						defChannel == 4 ? 0x976206 : 0x04599a, Graphics.HCENTER);
			}
			break;
		}
	}

	public void eventCallback(EventResult eventResult, Object o) {
		if (o == btnLayout) {
			if (eventResult.event == 0) {
				// Item 0 closes the overlay; items 1 and 2 only change the channel.
				switch (eventResult.value) {
				case 0:
					destroy();
					break;
				case 1:
					defChannel = 2;
					break;
				case 2:
					defChannel = 4;
					break;
				}
			}
		} else if (o == csInput) {
			if (eventResult.event == 0) {
				// The event value is the index of the picked entry in list 1. An empty entry posts
				// the chat_tip3 notice instead of sending.
				if (InputMsgLists.getInstance().getMsgByIndex((byte) 1, eventResult.value).equals("")) {
					BattleMessage.getInstance().add(Strings.getString(R.string.chat_tip3), ChatChannel.getColor((byte) 0), (byte) 0);
				} else {
					ConnPool.getAttachHandler().reqSendMessage(defChannel, -1, "", InputMsgLists.getInstance().getMsgByIndex((byte) 1, eventResult.value), "");
					// The sent text is also written to slot size-1 of list 1 and passed to
					// reqSetShortInputStr.
					InputMsgLists.getInstance().updateMsgByIndex((byte) 1, InputMsgLists.getInstance().getlistSize((byte) 1) - 1, InputMsgLists.getInstance().getMsgByIndex((byte) 1, eventResult.value));
					InputMsgLists.getInstance().reqSetShortInputStr((byte) 1, (byte) (InputMsgLists.getInstance().getlistSize((byte) 1) - 1), InputMsgLists.getInstance().getMsgByIndex((byte) 1, eventResult.value));
				}
			}
			// Any list event, whether sent or not, closes the overlay.
			destroy();
		}
	}

	public void init() {
		// Adding order sets the indices 0, 1 and 2 used by drawLayoutItem and eventCallback. The
		// two channel buttons are stacked at x 742, each a third of the chat_btn7 width.
		btnLayout.addItem(730, 90, 72, 70);
		btnLayout.addItem(742, 170, chat_btn7.getWidth() / 3, chat_btn7.getHeight());
		btnLayout.addItem(742, 170 + chat_btn7.getHeight(), chat_btn7.getWidth() / 3, chat_btn7.getHeight());
		defChannel = 2;
	}

	public void paint(Graphics g) {
		if (parent != null)
			parent.paint(g);
		// The layout is painted after the list so its buttons sit on top.
		csInput.draw(g);
		btnLayout.draw(g);
	}

	public void pointerDragged(int x, int y) {
		// Both children receive every pointer event, with no routing between them.
		csInput.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	public void pointerPressed(int x, int y) {
		csInput.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		csInput.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}
