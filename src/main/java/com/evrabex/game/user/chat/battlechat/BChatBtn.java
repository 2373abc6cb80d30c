/*
 * Draws a battle chat input bar: a framed background, a text field and two buttons, a channel
 * button showing the selected channel's name and a send button. Button presses come back from the
 * ButtonLayout through eventCallback. Index 0 is forwarded as is; index 1 is forwarded only when
 * the text field holds input, and otherwise an empty-chat notice goes to the battle message list
 * on channel 0. The text field is created lazily in doing, about 200 ms after construction. The
 * selected channel is static, so every instance shares it.
 */
package com.evrabex.game.user.chat.battlechat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BChatBtn extends Control implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Both button images hold two frames stacked vertically, so the layout items use half their
	 * height.
	 */
	private Image btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
	private Image btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
	private Image chat_text9 = ImagesUtil.createImage(R.drawable.chat_text9);
	private Image b_bg2 = ImagesUtil.createImage(R.drawable.b_bg2);
	private Image chat_bg14 = ImagesUtil.createImage(R.drawable.chat_bg14);
	private ButtonLayout btnLayout = new ButtonLayout(null, this);
	private Rectangle rect;
	private Boxes boxes;

	private EditTextShow editText;
	private long showTime;

	public static void clearChannel() {
		// Resets the shared channel that all bars display, including ones already shown.
		selectChannel = 4;
	}

	private static byte selectChannel = 3;

	public BChatBtn(int x, int y) {
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		rect = new Rectangle(x, y, 364, 63);
		boxes = new Boxes();
		boxes.loadBoxImg23();
		init();
	}

	private void init() {
		// The order of these items gives the indexes that drawLayoutItem and eventCallback switch
		// on: 0 for the channel button, 1 for send.
		btnLayout.addItem(rect.x + 9, rect.y + 10, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);
		btnLayout.addItem(rect.x + 274, rect.y + 10, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
		// Channel 5 is never kept across a new bar and falls back to 3.
		if(selectChannel == 5)
			selectChannel = 3;
		showTime = System.currentTimeMillis();
	}

	public void clearEdit() {
		if(editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	public void destroy() {
		btn_2t_b.recycle();
		btn_2t_b = null;
		btn_2t_green.recycle();
		btn_2t_green = null;
		chat_text9.recycle();
		chat_text9 = null;
		b_bg2.recycle();
		b_bg2 = null;
		chat_bg14.recycle();
		chat_bg14 = null;
		btnLayout.removeALl();
		boxes.destroyBoxImg23();
		if(editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	public void doing() {
		// Builds the text field on the first tick after 200 ms. Until then, getInputStr,
		// setInputStr and a send press have no field to use.
		if(editText == null && System.currentTimeMillis() - showTime > 200) {
			reCreateEdit("");
		}
		EditTextChangeCheck.getInstance().checkChange();
	}

	public void draw(Graphics g) {
		boxes.draw(g, (byte) 48, rect.x, rect.y, rect.w, rect.h);
		// The field background is drawn in three slices at px = rect.x + 92: a 25-wide left cap, a
		// middle filled to 125 wide and a 26-wide right cap at px + 150. Together they span x + 92
		// to x + 268 around the edit area at x + 97, which is 166 wide.
		int px = rect.x + 84 + 8;
		HighGraphics.drawImage(g, chat_bg14, px, rect.y + 12, 1, 4, 25, 35);
		HighGraphics.drawFillImage(g, chat_bg14, px + 25, rect.y + 12, 125, 35, 31, 4, 28, 35);
		HighGraphics.drawImage(g, chat_bg14, px + 176 - 26, rect.y + 12, 64, 4, 26, 35);
		btnLayout.draw(g);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean outRect) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, b_bg2, x + w / 2, y + h / 2, 2, 0x24, 88, 48, Graphics.HCENTER | Graphics.VCENTER);
			// outRect chooses which frame to show: the lower half, at offset h, or the upper half.
			HighGraphics.drawImage(g, btn_2t_b, x, y, 0, outRect ? h : 0, w, h);
			HighGraphics.drawString(g, ChatChannel.getName(selectChannel), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0);
			break;
		case 1:
			HighGraphics.drawImage(g, b_bg2, x + w / 2, y + h / 2, 2, 0x24, 88, 48, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, btn_2t_green, x, y, 0, outRect ? h : 0, w, h);
			HighGraphics.drawImage(g, chat_text9, x + w / 2, y + h / 2, 0, outRect ? chat_text9.getHeight() / 2 : 0, chat_text9.getWidth(), chat_text9.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		default:
			break;
		}
	}

	public void eventCallback(EventResult result, Object obj) {
		if(obj == btnLayout) {
			if(result.event == 0) {
				switch (result.value) {
				case 0:
					if(eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, result.value), this);
					}
					break;
				case 1:
					// This needs editText to exist; an empty string means nothing was typed, so no
					// event is forwarded.
					if(editText.getInputStr().equals("") == true) {
						BattleMessage.getInstance().add(Strings.format(R.string.chat_empty, "[" + ChatChannel.getName((byte) 0) + "]:"), ChatChannel.getColor((byte) 0),
								(byte) 0);
					} else {

						if(eventCallback != null) {
							eventCallback.eventCallback(new EventResult(0, result.value), this);
						}
					}
					break;
				}
			}
		}
	}

	public String getInputStr() {
		return editText.getInputStr();
	}

	public Rectangle getRect() {
		return rect;
	}

	public byte getSelectChannel() {
		return selectChannel;
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);

	}

	public void reCreateEdit(String inputStr) {
		// The field sits inside the background drawn by draw; 72 is passed through to EditTextShow
		// as it stands.
		editText = new EditTextShow(inputStr, new Rectangle(rect.x + 97, rect.y + 16, 166, 27), 72);
		editText.setTextColor(0xffffffff);
		editText.setBackGroundColor(0xff001727);
		editText.setSingleLine();
		editText.setHintStr(Strings.getString(R.string.chat_want_say), 0xff578fc2);
	}

	public void resume() {
		if(editText != null)
			editText.resume();
	}

	public void setIEventCallback(IEventCallback cb) {
		this.eventCallback = cb;
	}

	public void setInputStr(String inputStr) {
		editText.setInputStr(inputStr);
	}

	public void updateChannel(byte channel) {
		// Changes the static channel, so every bar shows the new name on its next draw.
		selectChannel = channel;
	}
}
