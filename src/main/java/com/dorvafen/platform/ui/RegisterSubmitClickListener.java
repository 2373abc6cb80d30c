/*
 * Forwards any click it is attached to into RegisterPage.doRegister, holding only that page
 * reference.
 */
package com.dorvafen.platform.ui;

import android.view.View;

class RegisterSubmitClickListener implements View.OnClickListener
{
	final RegisterPage page;

	RegisterSubmitClickListener(RegisterPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View v)
	{
		page.doRegister();
	}
}
