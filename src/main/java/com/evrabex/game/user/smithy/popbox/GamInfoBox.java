/*
 * Item info box whose two buttons carry flags 101 and 102. Pressing either opens a MessageBox
 * confirmation using entry 6 or entry 7 of the smithy_inlay_msg string array. The confirmation
 * reports back with value 2 for the left button and 3 for the right, matching the bytes passed to
 * mb.init. The owner then receives EventResult(0, flag) for the confirmed button.
 */
package com.evrabex.game.user.smithy.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

public class GamInfoBox extends ItemInfoBox {
	public static final byte FLAG_GAM_DESTROY = 101;
	public static final byte FLAG_GAM_UNLOAD = 102;// 拆解
	private MessageBox mb;
	private String[] tips;

	public GamInfoBox(ItemValue itemValue) {
		super(itemValue);
		init(FLAG_GAM_DESTROY, FLAG_GAM_UNLOAD);
		tips = Strings.getStringArray(R.array.smithy_inlay_msg);
	}

	/**
	 * A leftFlag of 0 means the button is absent, so nothing opens.
	 */
	public void callbackLeft() {
		if (leftFlag != 0) {
			mb = new MessageBox();
			mb.init(tips[6], 63231, (byte) 2, (byte) 1);
			activity.show(new TipActivity(mb, this));
		}
	}

	public void callbackRight() {
		if (rightFlag != 0) {
			mb = new MessageBox();
			mb.init(tips[7], 63231, (byte) 3, (byte) 1);
			activity.show(new TipActivity(mb, this));
		}
	}

	/**
	 * Passes false for pressed so the base never draws a pressed state. A non-zero id other than
	 * the two flags draws an empty label.
	 */
	protected void drawBtn(Graphics g, int id, int x, int y, int w, int h, boolean isActived, boolean isFocused, boolean isPressed) {
		super.drawBtn(g, id, x, y, w, h, isActived, isFocused, false);
		if (id != 0) {
			String label = "";
			switch (id) {
			case FLAG_GAM_DESTROY:
				label = Strings.getString(R.string.btn_smithy_destroy);
				break;
			case FLAG_GAM_UNLOAD:
				label = Strings.getString(R.string.btn_smithy_disassemble);
				break;
			}
			UIUtil.drawTraceString(g, label, 0, x + w / 2, y + h / 2 - 10, 0xffffff, isFocused ? 0x203b0e : 0x644529, Graphics.HCENTER);
		}
	}

	/**
	 * The base class handles the event first. mb is destroyed only when an owner callback exists
	 * to receive the flag.
	 */
	public void eventCallback(EventResult er, Object data) {
		super.eventCallback(er, data);
		if (er.event == 0) {
			if (data == mb) {
				if (er.value == 2) {
					if (eventCallback != null) {
						mb.destroy();
						eventCallback.eventCallback(new EventResult(0, leftFlag), GamInfoBox.this);
					}
				} else if (er.value == 3) {
					if (eventCallback != null) {
						mb.destroy();
						eventCallback.eventCallback(new EventResult(0, rightFlag), GamInfoBox.this);
					}
				}
			}
		}
	}
}
