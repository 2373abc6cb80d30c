/*
 * Reports the tapped row position of the account list to the dialog's IntCallback as a success,
 * then cancels the dialog.
 */
package com.dorvafen.platform.ui;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener
{
	final AccountSelectDialog owner;

	AccountItemClickListener(AccountSelectDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		owner.listener.onSuccess(position);
		owner.dialog.cancel();
	}
}
