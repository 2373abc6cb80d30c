/*
 * Forwards a click to BindPhonePage.goBack, which exits the platform.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class LeaveClickListener implements View.OnClickListener {

	final BindPhonePage page;

	LeaveClickListener(BindPhonePage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.goBack();
	}
	
}
