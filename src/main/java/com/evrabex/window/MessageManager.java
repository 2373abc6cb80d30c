/*
 * Queues message items and shows them one at a time through a lazily created shared instance.
 * addMessageItem enqueues, doing is called each tick to run the visible item or start the next,
 * and when the queue drains after an item the callback gets FLAG_EMPTY. canDoNext holds queued
 * items back unless the one at the head is marked force-do.
 */
package com.evrabex.window;

import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class MessageManager {
	public static final byte FLAG_EMPTY = 0x00;

	private static MessageManager instance;

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	private ArrayList<MessageItem> list = new ArrayList<MessageItem>();
	private MessageItem mi;
	private boolean canDoNext = true;

	private IEventCallback callback;

	private void removeAllOver() {
		Debug.i("MessageManage removeAllOver");
		if (callback != null) {
			callback.eventCallback(new EventResult(FLAG_EMPTY, 0), this);
		}
	}

	public void addMessageItem(MessageItem mi) {
		// Items that are null or have no title are dropped without notice.
		if (mi != null && mi.title != null && mi.title.length() > 0) {
			list.add(mi);
			if (canDoNext || mi.isForceDo())
				MainCanvas.getInstance().hideOtherView();
		}
	}

	/**
	 * Example with A and B queued: one tick starts A; while A is visible it is ticked; the tick
	 * after A hides starts B; after B hides one more tick clears mi and sends the empty event. If
	 * canDoNext is false and the head is not forced, mi keeps the hidden item and no empty event
	 * is sent.
	 */
	public void doing() {
		if (mi != null && mi.isVisible()) {
			mi.doing();
		} else if (list.size() > 0) {
			if (list.get(0).isForceDo() || canDoNext) {
				mi = list.get(0);
				mi.init();
				list.remove(0);
			}
		} else if (mi != null) {
			mi = null;
			removeAllOver();
		}
	}

	public void drawMsg(Graphics g) {
		if (mi != null)
			mi.draw(g);
	}

	public IEventCallback getCallback() {
		return callback;
	}

	public boolean isOver() {
		// True when nothing is queued and no item is visible; unlike the empty event, this needs
		// no item to have been shown.
		return list.size() == 0 && (mi == null || !mi.isVisible());
	}

	public boolean isShow() {
		return mi != null && mi.isVisible();
	}

	public void keyPressed(int key) {

	}

	public void keyReleased(int key) {

	}

	/**
	 * Pointer events go to the current item even after it has hidden.
	 */
	public void pointerDragged(int x, int y) {
		if (mi != null)
			mi.pointerDragged(x, y);
	}

	public void pointerPressed(int x, int y) {
		if (mi != null) {
			mi.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (mi != null) {
			mi.pointerReleased(x, y);
		}
	}

	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}

	public void setCanDoNext(boolean canDoNext) {
		this.canDoNext = canDoNext;
	}
}
