/*
 * Forwards a click on the saved-account button to LoginPage.showAccountList, which opens the
 * account chooser dialog.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class AccountListClickListener implements View.OnClickListener {
		final LoginPage page;

		AccountListClickListener(LoginPage page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			this.page.showAccountList();
		}
}
