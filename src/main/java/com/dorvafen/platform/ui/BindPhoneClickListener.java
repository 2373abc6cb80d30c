/*
 * Clicking shows the next page of the given BindPhonePage, whichever view was clicked.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class BindPhoneClickListener implements View.OnClickListener {

	final BindPhonePage page;

	BindPhoneClickListener(BindPhonePage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.showNextPage();
	}
	
}
