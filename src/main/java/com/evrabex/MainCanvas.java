/*
 * Single game canvas that turns MIDP key and pointer callbacks into entries in the Keys and
 * Pointers queues, which MainController's loop later consumes, and hands painting to
 * MainController. dealKey normalises key codes, and pointer positions are scaled and shifted by
 * the Adapters values before they are queued. It also closes input and hides or removes the views
 * stacked after child 0 in its frame layout.
 */
package com.evrabex;

import android.widget.FrameLayout;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.KeyEvent;
import com.evrabex.common.Keys;
import com.evrabex.common.PointerEvent;
import com.evrabex.common.Pointers;
import com.evrabex.tool.SimpleUtil;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas {
	
	private static MainCanvas canvas;

	private MainCanvas() {
	}
	
	/**
	 * Normalises a key code to a byte: -7, -22 and 22 become 22; -6, -21 and 21 become 21; 1, 2
	 * and 5 to 18 pass through unchanged; any other code is replaced by getGameAction's result.
	 */
	private byte dealKey(int key) {
		switch (key) {
		case -7:
		case -22:
		case 22:
			key = 22;
			break;
		case -6:
		case -21:
		case 21:
			key = 21;
			break;
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			break;

		default:
			key = getGameAction(key);
			break;
		}
		return (byte) key;
	}
	
	public static MainCanvas getInstance() {
		if(canvas == null) {
			canvas = new MainCanvas();
		}
		return canvas;
	}
	
	public void cleanInputAndEdit() {
		J2ABappstar.closeInput();
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				FrameLayout fLayout = getFrameLayout();
				// Child 0 is kept and every view stacked after it is removed.
				fLayout.removeViews(1, fLayout.getChildCount() - 1);
			}
		});
	}
	
	public void hideOtherView() {
		J2ABappstar.closeInput();
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				FrameLayout fLayout = getFrameLayout();
				int count = fLayout.getChildCount();
				int i = 1;
				for (; i < count; i ++) {
					// 0x4 is View.INVISIBLE, so these views keep their layout space but are not
					// drawn; child 0 is left as it is.
					fLayout.getChildAt(i).setVisibility(0x4);
				}
			}
		});
	}

	public void showOtherView() {
	}
	
	public void requestLayout() {
		getFrameLayout().requestLayout();
	}
	
	@Override
	protected void keyPressed(int keyCode) {
		// Code 18 also advances the debug level and is still queued as a key press.
		if(keyCode == 18) {
			Debug.nextLevel();
		}
		Keys.press(dealKey(keyCode));
	}

	@Override
	protected void keyReleased(int keyCode) {
		// Marks the newest queued key as released, whatever keyCode was released.
		KeyEvent lastEvent = Keys.getLast();
		lastEvent.released = true;
	}

	@Override
	protected void paint(Graphics g) {
		g.setFont(SimpleUtil.SMALL_FONT);
		MainController.getInstance().paint(g);
	}

	@Override
	protected void pointerDragged(int x, int y) {
		// Screen to game coordinates: divide by SCALE, then subtract the offset. For example,
		// SCALE 2.0, OFF_X 10 and x 300 give 150 - 10 = 140.
		x = (int) (x / Adapters.SCALE) - Adapters.OFF_X;
		y = (int) (y / Adapters.SCALE) - Adapters.OFF_Y;
		PointerEvent lastEvent = Pointers.getLast();
		lastEvent.dragged(x, y);
	}

	@Override
	protected void pointerPressed(int x, int y) {
		x = (int) (x / Adapters.SCALE) - Adapters.OFF_X;
		y = (int) (y / Adapters.SCALE) - Adapters.OFF_Y;
		Pointers.press(x, y);
	}

	@Override
	protected void pointerReleased(int x, int y) {
		x = (int) (x / Adapters.SCALE) - Adapters.OFF_X;
		y = (int) (y / Adapters.SCALE) - Adapters.OFF_Y;
		PointerEvent lastEvent = Pointers.getLast();
		lastEvent.release(x, y);
	}
}
