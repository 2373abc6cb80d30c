/*
 * Forwards a click on the login button to LoginPage.doLogin, which validates the fields and starts
 * the login.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
		final LoginPage page;

		LoginClickListener(LoginPage page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			this.page.doLogin();
		}
}
