/*
 * Back button drawn from a two-frame sprite: a press inside its bounds arms it, drags switch the
 * highlighted frame as the pointer leaves or re-enters, and a release while still highlighted
 * sends EventResult(1) to the callback.
 */
package com.evrabex.window.control;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 返回按钮
 */
public class BackButton {
	private Image			as_back_btn;
	public int				w;
	public int				h;
	public int				x;
	public int				y;
	private boolean			pressed, selected;

	public BackButton() {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		// The sprite holds both frames side by side, so one frame is half the image width.
		w = as_back_btn.getWidth() / 2;
		h = as_back_btn.getHeight();

		x =  Consts.SCREEN_W - w;
		y = 0;
	}

	public BackButton(int lineX, int lineY) {
		this();
		// lineX is the right edge, e.g. lineX 300 and w 40 give x 260.
		x = lineX - w;
		y = lineY;
	}

	private boolean isIn(int x, int y) {
		return Rectangle.isIn(x, y, this.x, this.y, this.w, this.h);
	}

	public void destroy() {
		as_back_btn.recycle();
		as_back_btn = null;
	}

	public void draw(Graphics g) {
		draw(g, x, y, selected);
	}

	public void draw(Graphics g, int x, int y, boolean mark) {
		// Source x picks the frame: w for the highlighted one, 0 for the normal one.
		HighGraphics.drawImage(g, as_back_btn, x, y, mark ? w : 0, 0, w, h);
	}

	private IEventCallback	eventCallback;

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Returns true for the whole gesture once armed, even after the pointer has left the button.
	 */
	public boolean pointerDragged(int x, int y) {
		if (pressed) {
			selected = isIn(x, y);
			return true;
		}
		return false;
	}

	public boolean pointerPressed(int x, int y) {
		if (isIn(x, y)) {
			pressed = true;
			selected = true;
			return true;
		}
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		if (pressed) {
			pressed = false;
			if (selected) {
				selected = false;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1), this);
				}
			}
			return true;
		}
		return false;
	}
}
