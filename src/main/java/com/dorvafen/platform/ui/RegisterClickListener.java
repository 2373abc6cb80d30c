/*
 * Forwards a click on the register button to LoginPage.openRegister, which pushes a registration
 * page.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
		final LoginPage page;

		RegisterClickListener(LoginPage page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			this.page.openRegister();
		}
}
