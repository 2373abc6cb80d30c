/*
 * Starts a login when the password field reports an editor action, just as the login button does.
 */
package com.dorvafen.platform.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorListener implements TextView.OnEditorActionListener {
	final LoginPage page;

	LoginEditorListener(LoginPage page) {
		this.page = page;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		this.page.doLogin();
		// Returning false leaves the action unconsumed, so default handling still runs.
		return false;
	}
}
