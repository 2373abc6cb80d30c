/*
 * Handles the navigation bar's left button: with more than one page on the stack it goes back one
 * page, otherwise it closes the platform.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
	final NavigationBar navigationBar;

	LeftButtonClickListener(NavigationBar navigationBar) {
		this.navigationBar = navigationBar;
	}

	@Override
	public void onClick(View v) {
		if (this.navigationBar.pages.size() > 1) {
			this.navigationBar.pop();
		} else {
			PlatformManager.getInstance().exitPlatform();
		}
	}
}
