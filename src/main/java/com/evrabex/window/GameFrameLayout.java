/*
 * A FrameLayout that, whenever a child asks for part of itself to be brought on screen, raises the
 * shared EditTextChangeCheck.changed flag and logs before running the standard handling.
 */
package com.evrabex.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.EditTextChangeCheck;

public class GameFrameLayout extends FrameLayout {
	public GameFrameLayout(Context context) {
		super(context);
	}

	public GameFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
			boolean immediate) {
		// Set before the super call, so the flag is raised even when the request moves nothing.
		EditTextChangeCheck.changed = true;
		Debug.i("MyFrameLayout  requestChildRectangle");
		return super.requestChildRectangleOnScreen(child, rectangle, immediate);
	}
}
