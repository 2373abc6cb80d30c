package com.dorvafen.platform.ui;

import android.view.View;

class BindClickListener2 implements View.OnClickListener {

	final BindPhonePage page;

	BindClickListener2(BindPhonePage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.showNextPage();
	}
	
}
