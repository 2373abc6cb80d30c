package com.dorvafen.platform.ui;

import android.view.View;

/**
 * Clicking opens the article on the register page.
 */
class PageRefreshClickListener implements View.OnClickListener
{
	final RegisterPage page;

	PageRefreshClickListener(RegisterPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View v)
	{
		page.openArticle();
	}
}
