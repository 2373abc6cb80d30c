package com.dorvafen.platform.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Every editor action on the phone field calls submit; returning false keeps the default handling.
 */
class FindPasswordEditorListener implements TextView.OnEditorActionListener {
	final FindPasswordPage page;

	FindPasswordEditorListener(FindPasswordPage ref) {
		page = ref;
	}

	@Override
	public boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		this.page.submit();
		return false;
	}
}
