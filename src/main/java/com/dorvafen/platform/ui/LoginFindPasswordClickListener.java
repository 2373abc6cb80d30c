/*
 * Forwards a click on the find-password link to LoginPage.openFindPassword, which opens that form.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class LoginFindPasswordClickListener implements
		View.OnClickListener {
		final LoginPage page;

		LoginFindPasswordClickListener(LoginPage page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			this.page.openFindPassword();
		}
}
