/*
 * Hosts the platform UI. On creation it lets the PlatformManager singleton bind this activity and
 * build its content view, then shows that view. Screen rotations are forwarded to the manager as
 * MFPlatform orientation constants. On destruction the manager singleton is dropped, so the next
 * launch starts from a new instance.
 */
package com.dorvafen.platform.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorvafen.platform.MFPlatform;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.ui.PlatformManager;

/**
 * 平台窗口类，通过该类进行排版及用户交互
 * 
 */
public class MFPlatformActivity extends Activity
{
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		PlatformUtil.logDebug("onConfigurationChanged  " + getResources().getConfiguration().orientation);

		// Configuration orientation values other than landscape and portrait are not forwarded.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			PlatformManager.getInstance().onOrientationChange(MFPlatform.ORIENTATION_LANDSCAPE);
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			PlatformManager.getInstance().onOrientationChange(MFPlatform.ORIENTATION_PORTRAIT);
		}

		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
		{

		}
		else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
		{

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// launch must have run first, because setupActivity builds the page from the page type
		// that launch stored in this same singleton.
		PlatformManager platform = PlatformManager.getInstance();
		platform.setupActivity(this);
		this.setContentView(platform.getContentView());
	}

	@Override
	protected void onDestroy()
	{
		PlatformUtil.logDebug("sdk onDestroy!");
		// Clears only the singleton reference; the next getInstance returns a manager with a fresh
		// callback holder, while the static exit listener is kept.
		PlatformManager.getInstance().releaseInstance();
		super.onDestroy();
	}
}
