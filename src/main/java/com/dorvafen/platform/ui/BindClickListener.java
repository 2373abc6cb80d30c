/*
 * Forwards a click on the bind button to BindMobilePhonePage.submitBind, which checks the code and
 * sends it.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class BindClickListener implements View.OnClickListener {
	final BindMobilePhonePage page;

	BindClickListener(BindMobilePhonePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		this.page.submitBind();
	}
}
