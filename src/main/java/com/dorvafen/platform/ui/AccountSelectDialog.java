/*
 * Shows the stored account list in an alert dialog built on the SDK activity, one row per account,
 * each with a delete button. Tapping a row reports its position through the IntCallback's
 * onSuccess and closes the dialog. Tapping a delete button removes that entry, refreshes the rows
 * and reports the removed position through onFailure, and the dialog stays open. The dialog is
 * built once in the constructor, so SdkContext must already hold an activity.
 */
package com.dorvafen.platform.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dorvafen.platform.callback.IntCallback;
import com.dorvafen.platform.sdk.AccountStore;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;
import com.dorvafen.platform.sdk.SdkContext;

import java.util.ArrayList;

public class AccountSelectDialog implements View.OnClickListener
{
	AlertDialog dialog;
	IntCallback listener;
	private AccountAdapter adapter;
	/**
	 * Replaced in buildDialog by the list AccountStore returns; the adapter shows whatever this
	 * field holds when the adapter is constructed.
	 */
	private ArrayList accounts = new ArrayList();
	private ListView accountList;

	public AccountSelectDialog(IntCallback listener)
	{
		super();
		this.listener = listener;
		buildDialog();
	}

	@Override
	public void onClick(View v)
	{
		// The tag is the row position that AccountAdapter.getView set on this button.
		int index = (Integer)v.getTag();
		removeAccount(index);
	}

	public void show()
	{
		dialog.show();
	}

	private void buildDialog()
	{
		// Must be assigned before the adapter is created, because the adapter captures this field
		// in its constructor; in the other order it would wrap the initial empty list.
		accounts = AccountStore.getInstance().getAccountList();
		adapter = new AccountAdapter(SdkContext.getInstance().getActivity(),
				ResourceIds.getLayoutId("mf_chain_cell"), ResourceIds.getViewId("mf_cell_name_textview"));
		accountList = new ListView(SdkContext.getInstance().getActivity());
		accountList.setBackgroundColor(Color.WHITE);
		accountList.setCacheColorHint(Color.WHITE);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(new AccountItemClickListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(SdkContext.getInstance().getActivity());
		builder.setTitle(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_select_account")));
		// A null click handler means the close button only dismisses the dialog.
		builder.setNegativeButton(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_button_close")), (DialogInterface.OnClickListener)null);
		builder.setView(accountList);

		dialog = builder.create();
	}

	private void removeAccount(int index)
	{
		// Later rows shift down by one, e.g. removing 1 from [a, b, c] puts c at 1;
		// notifyDataSetChanged rebinds the rows so each delete button gets its new position as its
		// tag.
		accounts.remove(index);
		adapter.notifyDataSetChanged();
		listener.onFailure(index);
	}

	public class AccountAdapter extends ArrayAdapter
	{
		public AccountAdapter(Context context, int resource, int textViewResourceId)
		{
			// Wraps the outer accounts list, so removals made by removeAccount appear after
			// notifyDataSetChanged.
			super(context, resource, textViewResourceId, accounts);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = super.getView(position, convertView, parent);
			// Rows are recycled through convertView, so the tag and click listener are set again
			// on every bind to keep the position current.
			ImageButton btn = (ImageButton)v.findViewById(ResourceIds.getViewId("mf_cell_delete_button"));
			btn.setTag(position);
			btn.setOnClickListener(AccountSelectDialog.this);
			return v;
		}

	}
}
