package com.dorvafen.platform.ui;

import android.view.View;

/**
 * Sends taps on the code button to requestCode.
 */
class BindCodeClickListener implements View.OnClickListener {
	final BindMobilePhonePage page;

	BindCodeClickListener(BindMobilePhonePage ref) {
		page = ref;
	}

	@Override
	public void onClick(View paramView) {
		this.page.requestCode();
	}
}
