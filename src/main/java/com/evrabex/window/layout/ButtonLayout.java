/*
 * Extends the absolute layout with per-item visible and focus flags kept in lists parallel to the
 * rectangles, so every add and removal must update all three. Hidden items are neither drawn nor
 * hit; unfocused items are drawn but cannot be pressed. A release on the same item that was
 * pressed invokes the event callback with the selected index and plays a sound.
 */
package com.evrabex.window.layout;

import com.dorvafen.channelutil.pay.PayMainView;
import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.ArrayList;

import javax.microedition.lcdui.Graphics;

public class ButtonLayout extends AbsoluteLayout {

	protected ArrayList visiableArray;
	protected ArrayList focusArray;
	protected IEventCallback eventCallback;

	public ButtonLayout(ILayoutBackground background, IAbsoluteLayoutItem item) {
		super(background, item);
		visiableArray = new ArrayList(3, 1);
		focusArray = new ArrayList(3, 1);
	}

	@Override
	public void addItem(int x, int y, int w, int h) {
		this.addItem(x, y, w, h, true);
	}

	/**
	 * visiable sets only the visible flag; focus always starts true.
	 */
	public void addItem(int x, int y, int w, int h, boolean visiable) {
		array.addElement(new Rectangle(x, y, w, h));
		visiableArray.addElement(visiable);
		focusArray.addElement(true);
	}

	@Override
	public void addItem(Rectangle rect) {
		super.addItem(rect);
		visiableArray.addElement(true);
		focusArray.addElement(true);
	}

	@Override
	protected boolean checkButtonPress(int i, int absoluteX, int absoluteY) {
		return ((Boolean) visiableArray.elementAt(i)).booleanValue()
				&& ((Boolean) focusArray.elementAt(i)).booleanValue()
				&& Rectangle.isIn(absoluteX, absoluteY, (Rectangle) array
						.elementAt(i));
	}

	@Override
	protected void drawItem(Graphics g, int index, int originX, int originY) {
		if (((Boolean) visiableArray.elementAt(index)).booleanValue()) {
			Rectangle rectangle = (Rectangle) array.elementAt(index);
			if (item != null) {
				item.drawLayoutItem(g, index, originX + rectangle.x, originY
						+ rectangle.y, rectangle.w, rectangle.h,
						index == pressedID);
			}

			// Once the pointer is up, the pressed highlight is cleared after being drawn once.
			if (!isPressed && index == pressedID) {
				pressedID = -1;
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (isPressed) {
			// Unlike the parent, selectedID is kept after release and pressedID is not reset here;
			// drawItem clears it.
			if (pressedID > -1 && selectedID == pressedID) {
				pressCallback();
			}
			isPressed = false;
		}
	}

	protected void pressCallback() {
		if (eventCallback != null && selectedID > -1) {
			// The EventResult carries 0 and the selected index; a PayMainView callback also
			// triggers BugleTips.setView(true).
			eventCallback.eventCallback(new EventResult(0, selectedID), this);
			if(eventCallback instanceof PayMainView){
				BugleTips.getInstance().setView(true);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
	}

	@Override
	public void removeALl() {
		super.removeALl();
		visiableArray.removeAllElements();
		focusArray.removeAllElements();
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Negative indices are ignored; an index past the end is left to the list.
	 */
	public void setItemFocus(int index, boolean hasFocus) {
		if (index > -1)
			focusArray.setElementAt(hasFocus, index);
	}

	public void setItemVisible(int index, boolean visible) {
		if (index > -1)
			visiableArray.setElementAt(visible, index);
	}

	public void setPressIndex(int pressIndex) {
		this.pressedID = pressIndex;
	}

}
