package com.dorvafen.platform.ui;

import android.view.View;

/**
 * Sends taps on the confirm button to submit.
 */
class FindPasswordClickListener implements View.OnClickListener {
	final FindPasswordPage page;

	FindPasswordClickListener(FindPasswordPage ref) {
		page = ref;
	}

	@Override
	public void onClick(View paramView) {
		this.page.submit();
	}
}
