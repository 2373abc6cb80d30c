package com.dorvafen.platform.ui;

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
 * Phone-binding page with two steps: request a verification code, then submit it. Both server
 * replies arrive in onSuccess, and requestType tells them apart.
 */
public class BindMobilePhonePage extends BasePage implements StringCallback {
	// 0 while a verification code is requested, 1 while a binding reply is handled
	private int requestType;

	public BindMobilePhonePage() {
		String str = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_bindMobilePhone"));
		setTitle(str);
		loadView();
	}

	private void loadView() {
		String layouts = "mf_binding_mobile_phone";
		loadLayout(layouts, true);
		PlatformUtil.enableClick(getContentView());
		SdkContext  context2 = SdkContext.getInstance();
		TextView tv1 = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_account_text_view"));
		// The label's layout text is a prefix, and the current username is appended to it.
		StringBuilder builder22 = new StringBuilder(String.valueOf(tv1.getText().toString()));
		String longSid = context2.getUsername();
		builder22.append(longSid);
		String str = builder22.toString();
		tv1.setText(str);
		Button button = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_code_button"));
		Button.OnClickListener listener = new BindCodeClickListener(this);
		button.setOnClickListener(listener);
		Button button2 = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_bind_button"));
		Button.OnClickListener listener2 = new BindClickListener(this);
		button2.setOnClickListener(listener2);
		EditText edit2 = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_code_edit_text"));
		TextView.OnEditorActionListener listener3 = new BindEditorActionListener(this);
		edit2.setOnEditorActionListener(listener3);
	}

	final void requestCode() {
		EditText numberField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_number_text_Field"));
		String numberText = numberField.getText().toString();
		int lengthOfNumber = numberText.length();
		if(lengthOfNumber == 0) {
			String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_input_phone_text_view"));
			PlatformUtil.showToast(toastText);
		}else {
			// Only the length is checked, and it must be 8 to 14 characters. With 7 or 15
			// characters the request is not sent and warning1 is shown.
			boolean numberIsOK = (lengthOfNumber > 7) && (lengthOfNumber < 15);
			if(numberIsOK) {
				LoginApi.loginByPhone(numberText, this);
				// onSuccess reads this to know that a status "1" reply confirms the code request,
				// not the binding.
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
		return new StringCallback() {
			@Override
			public void onSuccess(String paramString) {
				requestType = 1;
				try {
					BindMobilePhonePage.this.onSuccess(paramString);
				} finally {
					requestType = 0;
				}
			}

			@Override
			public void onFailure(String paramString) {
				BindMobilePhonePage.this.onFailure(paramString);
			}
		};
	}

	@Override
	public void attach(NavigationBar paramNavigationBar) {
		// 4 is View.INVISIBLE. NavigationBar calls attach after it has set up the left button, so
		// this overrides it and the page cannot be left with that button.
		paramNavigationBar.getLeftButton().setVisibility(4);
	}

	@Override
	public void onSuccess(String paramString) {
		try {
			JSONObject responseObject = new JSONObject(paramString);
			String status = responseObject.getString("status");
			String message = responseObject.getString("message");
			// Status "1" means success, and any other status shows the server's message. A missing
			// "status" or "message" key throws, and the error is only printed, so the user sees no
			// toast.
			if(status.equals("1")) {
				if (requestType == 0) {
					String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_warning2"));
					PlatformUtil.showToast(toastText);
					EditText field = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_bind_mobile_phone_code_edit_text"));
					field.requestFocus();
				}else {
					String toastText = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_bind_mobile_phone_warning3"));
					PlatformUtil.showToast(toastText);
					// A successful binding closes the platform UI.
					PlatformManager.getInstance().exitPlatform();
				}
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
}
