package com.dorvafen.platform.ui;

import android.view.View;

import java.util.Vector;

class LeftButtonClickListener implements View.OnClickListener {
	final NavigationBar navigationBar;

	LeftButtonClickListener(NavigationBar ref) {
		navigationBar = ref;
	}

	@Override
	public void onClick(View paramView) {
		// With one page left, the button closes the platform instead of popping, so this path
		// never empties the stack.
		Vector pageStack = this.navigationBar.pages;
		int stackSize = pageStack.size();
		if (stackSize > 1) {
			this.navigationBar.pop();
		} else {
			PlatformManager localPlatformManager = PlatformManager.getInstance();
			localPlatformManager.exitPlatform();
		}
	}
}
