/*
 * Shows a screen that binds a mobile number to the signed-in user in two steps: requestCode checks
 * the number and asks for a verification code, then submitBind sends the typed code. Both server
 * replies arrive in onSuccess, which tells them apart by requestType. The binding reply is routed
 * through bindCallback, so requestType is 1 only while that reply is handled. A successful binding
 * closes the platform, and any other status shows the server's own message.
 */
package com.dorvafen.platform.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import com.dorvafen.platform.callback.StringCallback;
import com.dorvafen.platform.sdk.LoginApi;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;
import com.dorvafen.platform.sdk.SdkContext;

public class BindMobilePhonePage extends BasePage implements StringCallback {
	// 0 while a verification code is requested, 1 while a binding reply is handled
	private int requestType;

	public BindMobilePhonePage() {
		setTitle(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_bindMobilePhone")));
		loadView();
	}

	private void loadView() {
		loadLayout("mf_binding_mobile_phone", true);
		PlatformUtil.enableClick(getContentView());
		SdkContext sdkContext = SdkContext.getInstance();
		// The layout's label text is kept as a prefix, and the current username is appended after
		// it.
		TextView accountView = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_account_text_view"));
		StringBuilder builder = new StringBuilder(String.valueOf(accountView.getText().toString()));
		builder.append(sdkContext.getUsername());
		accountView.setText(builder.toString());
		Button codeButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_code_button"));
		codeButton.setOnClickListener(new BindCodeClickListener(this));
		Button bindButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_bind_button"));
		bindButton.setOnClickListener(new BindClickListener(this));
		EditText codeField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_code_edit_text"));
		codeField.setOnEditorActionListener(new BindEditorActionListener(this));
	}

	final void requestCode() {
		EditText numberField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_number_text_Field"));
		String numberText = numberField.getText().toString();
		int lengthOfNumber = numberText.length();
		if(lengthOfNumber == 0) {
			String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_input_phone_text_view"));
			PlatformUtil.showToast(toastText);
		}else {
			// Accepts 8 to 14 characters: a 7-digit number is rejected with warning1, an 8-digit
			// one is sent, and a 15-digit one is rejected again.
			boolean numberIsOK = (lengthOfNumber > 7) && (lengthOfNumber < 15);
			if(numberIsOK) {
				LoginApi.loginByPhone(numberText, this);
				// Resets the mode so that the reply to this request takes the code branch of
				// onSuccess.
				requestType = 0;
			}else {
				String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_warning1"));
				PlatformUtil.showToast(toastText);
			}
		}
	}

	final void submitBind() {
		PlatformUtil.hideSoftKeyboard();
		EditText field = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_code_edit_text"));
		String codeText = field.getText().toString();
		if (codeText.length() <= 0) {
			String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_input_code_text_view"));
			PlatformUtil.showToast(toastText);
		}else {
			LoginApi.loginByVerificationCode(codeText, bindCallback());
		}
	}

	private StringCallback bindCallback() {
		// Wraps this page so that the shared onSuccess knows the reply belongs to the binding
		// request and not to a code request.
		return new StringCallback() {
			@Override
			public void onSuccess(String response) {
				requestType = 1;
				try {
					BindMobilePhonePage.this.onSuccess(response);
				} finally {
					requestType = 0;
				}
			}

			@Override
			public void onFailure(String message) {
				BindMobilePhonePage.this.onFailure(message);
			}
		};
	}

	@Override
	public void attach(NavigationBar navBar) {
		// NavigationBar calls attach after it has set up the left button, so this overrides it and
		// the page cannot be left with that button.
		navBar.getLeftButton().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject responseObject = new JSONObject(response);
			String status = responseObject.getString("status");
			String message = responseObject.getString("message");
			// Only the status string "1" counts as success; for any other status the server's
			// message is shown as it is.
			if(status.equals("1")) {
				if (requestType == 0) {
					String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_warning2"));
					PlatformUtil.showToast(toastText);
					EditText field = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_code_edit_text"));
					field.requestFocus();
				}else {
					String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_warning3"));
					PlatformUtil.showToast(toastText);
					PlatformManager.getInstance().exitPlatform();
				}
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
}
