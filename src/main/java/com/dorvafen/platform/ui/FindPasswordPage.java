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

/**
 * Page that sends the account and phone number through LoginApi.bindMobile and shows the server's
 * reply as a toast.
 */
public class FindPasswordPage extends BasePage implements StringCallback {
	/**
	 * Never null after construction, because setAccount stores either its argument or "".
	 */
	private String account = "";

	public FindPasswordPage(String paramString) {
		// This must run before initView, which puts this account into the account field.
		setAccount(paramString);
		String str = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_findPassword"));
		setTitle(str);
		initView();
	}

	private void initView() {
		String layout = "mf_find_password";
		loadLayout(layout, true);
		PlatformUtil.enableClick(getContentView());
		EditText editText = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_account_text_Field"));
		// The account field is capped at 64 characters, the same cap LoginPage uses.
		InputFilter.LengthFilter f = new InputFilter.LengthFilter(64);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = f;
		editText.setFilters(filterArray);
		String account = this.account;
		editText.setText(account);
		EditText phoneEditText = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_mobile_phone_text"));
		TextView.OnEditorActionListener listener = new FindPasswordEditorListener(this);
		phoneEditText.setOnEditorActionListener(listener);
		Button button2 = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_confirm_button"));
		Button.OnClickListener listener2 = new FindPasswordClickListener(this);
		button2.setOnClickListener(listener2);
		SdkContext localSDKContext = SdkContext.getInstance();
		TextView sidView = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_warm_prompt_view"));
		// The prompt resource text is followed by the current sid.
		StringBuilder buiilder = new StringBuilder(String.valueOf(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_warm_prompt"))));
		String longSid = localSDKContext.getSid();
		buiilder.append(longSid);
		String str = buiilder.toString();
		sidView.setText(str);
	}

	final void submit() {
		PlatformUtil.hideSoftKeyboard();
		EditText field = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_account_text_Field"));
		String account = field.getText().toString();
		if(account.length() == 0 ) {
			String input_account = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_input_account"));
			PlatformUtil.showToast(input_account);
		}else {
			EditText field2 = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_find_password_mobile_phone_text"));
			String phoneNumber = field2.getText().toString();
			int length = phoneNumber.length();
			if (length == 0) {
				String phone_text_prompt = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_input_phone_text_view"));
				PlatformUtil.showToast(phone_text_prompt);
			}else {
				// Same length rule as the phone-binding page: 8 to 14 characters, digits not
				// checked. For example, a 15-character number shows warning1.
				boolean bb = (length > 7) && (length < 15);
				if(bb)
				LoginApi.bindMobile(account, phoneNumber, this);
				else {
					String warning = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_warning1"));
					PlatformUtil.showToast(warning);
				}
			}
		}

	}

	@Override
	public void onSuccess(String paramString) {
		try {
			JSONObject responseObj = new JSONObject(paramString);
			String status = responseObj.getString("status");
			String message = responseObj.getString("message");
			// Status "1" shows warning2, and any other status shows the server's message. A reply
			// that is not valid JSON, or lacks one of these keys, is only printed.
			if (status.equals("1")) {
				String warning = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_find_password_warning2"));
				PlatformUtil.showToast(warning);
			}else {
				PlatformUtil.showToast(message);
			}	
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onFailure(String paramString) {
		PlatformUtil.showToast(paramString);
	}

	/**
	 * A null argument throws NullPointerException here. An empty string stores "", and any other
	 * string is stored as given.
	 */
	public void setAccount(String paramString) {
		if (paramString.length() > 0)
			account = paramString;
		else
			account = "";
	}
}
