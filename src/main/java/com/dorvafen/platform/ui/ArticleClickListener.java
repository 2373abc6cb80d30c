/*
 * Forwards a click to the register page's openArticle, so that page decides how the article is
 * shown.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class ArticleClickListener implements View.OnClickListener
{
	final RegisterPage page;

	ArticleClickListener(RegisterPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View v)
	{
		page.openArticle();
	}
}
