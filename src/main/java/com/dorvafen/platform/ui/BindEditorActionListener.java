package com.dorvafen.platform.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class BindEditorActionListener implements TextView.OnEditorActionListener {
	final BindMobilePhonePage page;

	BindEditorActionListener(BindMobilePhonePage ref) {
		page = ref;
	}

	@Override
	public boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		// Every editor action submits. Returning false still lets the system run its default
		// handling of that action.
		this.page.submitBind();
		return false;
	}
}
