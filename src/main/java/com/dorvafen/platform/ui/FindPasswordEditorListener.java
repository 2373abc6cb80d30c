/*
 * Submits the find-password form when the phone field reports an editor action, just as the
 * confirm button does.
 */
package com.dorvafen.platform.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class FindPasswordEditorListener implements TextView.OnEditorActionListener {
	final FindPasswordPage page;

	FindPasswordEditorListener(FindPasswordPage page) {
		this.page = page;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		this.page.submit();
		// Returning false keeps the action unconsumed, so the default keyboard handling still
		// runs.
		return false;
	}
}
