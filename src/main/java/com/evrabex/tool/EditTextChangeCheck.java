package com.evrabex.tool;

import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;

/**
 * Watches for Android moving a focused EditText into view (the soft keyboard opening over it).
 * GameFrameLayout raises changed; screens with text fields call checkChange() every frame, which
 * lays the frame's views out again on the UI thread so the fields go back to their places.
 */
public class EditTextChangeCheck {

	public static boolean changed;

	private static EditTextChangeCheck instance;

	private EditTextChangeCheck() {
	}

	public static EditTextChangeCheck getInstance() {
		if (instance == null) {
			instance = new EditTextChangeCheck();
		}
		return instance;
	}

	/**
	 * Clears the flag before the relayout, so a request raised during it is seen next frame.
	 */
	public void checkChange() {
		if (changed) {
			changed = false;
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					MainCanvas.getInstance().requestLayout();
				}
			});
		}
	}
}
