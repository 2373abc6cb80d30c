/*
 * Forwards a click on the code button to BindMobilePhonePage.requestCode, which checks the number
 * and requests a code.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class BindCodeClickListener implements View.OnClickListener {
	final BindMobilePhonePage page;

	BindCodeClickListener(BindMobilePhonePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		this.page.requestCode();
	}
}
