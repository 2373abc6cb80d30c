/*
 * Runs doRegister for every editor action, whatever its id, and returns false so the action is not
 * marked as consumed.
 */
package com.dorvafen.platform.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterSubmitListener implements TextView.OnEditorActionListener {

	final RegisterPage page;

	RegisterSubmitListener(RegisterPage page){
		this.page = page;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		page.doRegister();
		return false;
	}
	
}
