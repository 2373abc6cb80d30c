/*
 * Routes a click on the title bar close icon to PlatformManager.exitPlatform, which notifies
 * listeners and finishes the activity.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final PlatformManager manager;

	CloseClickListener(PlatformManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onClick(View v)
	{
		manager.exitPlatform();
	}
}
