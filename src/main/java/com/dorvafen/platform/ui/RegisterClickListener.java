package com.dorvafen.platform.ui;

import android.view.View;

/**
 * Sends taps on the register button to openRegister.
 */
class RegisterClickListener implements View.OnClickListener {
		final LoginPage page;

		RegisterClickListener(LoginPage ref) {
			page = ref;
		}

		@Override
		public void onClick(View paramView) {
			this.page.openRegister();
		}
}
