/*
 * Forwards a click on the confirm button to FindPasswordPage.submit, which validates the account
 * and the phone number.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class FindPasswordClickListener implements View.OnClickListener {
	final FindPasswordPage page;

	FindPasswordClickListener(FindPasswordPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		this.page.submit();
	}
}
