/*
 * Shows a small black popup with the login-bind text, which can be scrolled by dragging. It closes
 * on any pointer release. Once 15 seconds have passed since it was built, it reports event 1 to
 * its callback on every tick until it is removed.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class TipToast extends PopBox {

	private TextList textList;
	/**
	 * Holds the creation time, not a deadline. doing measures elapsed time from it.
	 */
	private long closeTime;

	public TipToast() {
		boxes.loadBoxBlack();
		setBoxRectangle(290, 220, 220, 80);
		textList = new TextList(Strings.getString(R.string.login_bind), new Rectangle(308, 229, 190, 70),
				SimpleUtil.SSMALL_FONT, false);
		textList.setTextColor(-1);
		closeTime = System.currentTimeMillis();
	}

	@Override
	public void destroy() {
		super.destroy();
		boxes.destoryBoxBlack();
		textList = null;
	}

	@Override
	public void doing() {
		textList.doing();
		// Nothing here stops the repeat, so the callback fires on each tick after 15000 ms.
		if (System.currentTimeMillis() - closeTime > 15000) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 65, rectX, rectY, rectW, rectH);
		textList.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		textList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		textList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		textList.pointerReleased(x, y);
		// A release anywhere, not only inside the box, closes it after the text list has seen the
		// event.
		closeBox();
	}

}
