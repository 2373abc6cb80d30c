/*
 * Shows a form that sends an account name and a mobile number to LoginApi.bindMobile, with the
 * account prefilled by the caller. The constructor stores the account before building the view so
 * that the field can start with it; submit then reads the field's current contents and not the
 * stored value. The server's reply comes back to onSuccess, which shows a fixed success prompt for
 * status "1" and the server's own message otherwise.
 */
package com.dorvafen.platform.ui;

import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import com.dorvafen.platform.callback.StringCallback;
import com.dorvafen.platform.sdk.LoginApi;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;
import com.dorvafen.platform.sdk.SdkContext;

public class FindPasswordPage extends BasePage implements StringCallback {
	private String account = "";

	public FindPasswordPage(String account) {
		setAccount(account);
		setTitle(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_findPassword")));
		initView();
	}

	private void initView() {
		loadLayout("mf_find_password", true);
		PlatformUtil.enableClick(getContentView());
		EditText accountField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_account_text_Field"));
		// Limits typed account names to 64 characters, the same limit the login page puts on its
		// account field.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(64);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = lengthFilter;
		accountField.setFilters(filterArray);
		accountField.setText(this.account);
		EditText phoneEditText = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_mobile_phone_text"));
		phoneEditText.setOnEditorActionListener(new FindPasswordEditorListener(this));
		Button confirmButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_confirm_button"));
		confirmButton.setOnClickListener(new FindPasswordClickListener(this));
		SdkContext sdkContext = SdkContext.getInstance();
		// The prompt is the resource text followed by the current sid from SdkContext.
		TextView sidView = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_warm_prompt_view"));
		StringBuilder builder = new StringBuilder(String.valueOf(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_warm_prompt"))));
		builder.append(sdkContext.getSid());
		sidView.setText(builder.toString());
	}

	final void submit() {
		PlatformUtil.hideSoftKeyboard();
		EditText accountField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_account_text_Field"));
		String account = accountField.getText().toString();
		// Checks run in order: empty account, then empty phone, then a length of 8 to 14
		// characters; the first failure shows its toast and nothing is sent.
		if(account.length() == 0 ) {
			String input_account = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_input_account"));
			PlatformUtil.showToast(input_account);
		}else {
			EditText phoneField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_mobile_phone_text"));
			String phoneNumber = phoneField.getText().toString();
			int length = phoneNumber.length();
			if (length == 0) {
				String phone_text_prompt = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_input_phone_text_view"));
				PlatformUtil.showToast(phone_text_prompt);
			}else {
				// For example, a 14-digit number passes and is sent, while a 15-digit number shows
				// warning1.
				boolean numberIsOK = (length > 7) && (length < 15);
				if(numberIsOK)
				LoginApi.bindMobile(account, phoneNumber, this);
				else {
					String warning = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_warning1"));
					PlatformUtil.showToast(warning);
				}
			}
		}

	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject responseObj = new JSONObject(response);
			String status = responseObj.getString("status");
			String message = responseObj.getString("message");
			if (status.equals("1")) {
				String warning = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_warning2"));
				PlatformUtil.showToast(warning);
			}else {
				PlatformUtil.showToast(message);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String message) {
		PlatformUtil.showToast(message);
	}

	/**
	 * A non-empty account is stored as given and an empty one as ""; a null account throws when
	 * its length is read.
	 */
	public void setAccount(String account) {
		if (account.length() > 0)
			this.account = account;
		else
			this.account = "";
	}
}
