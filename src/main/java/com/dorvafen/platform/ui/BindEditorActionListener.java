/*
 * Submits the binding whenever the code field reports an editor action, just as the bind button
 * does.
 */
package com.dorvafen.platform.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class BindEditorActionListener implements TextView.OnEditorActionListener {
	final BindMobilePhonePage page;

	BindEditorActionListener(BindMobilePhonePage page) {
		this.page = page;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		this.page.submitBind();
		// Returning false leaves the action unconsumed, so the keyboard's own handling of it still
		// runs.
		return false;
	}
}
