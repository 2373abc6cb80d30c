/*
 * Shows the login form and turns its outcome into the result that onResult later delivers.
 * initView fills the fields from the last saved login when one is restored, wires the buttons and
 * stores a user-cancel result, so closing the platform without logging in still reports something.
 * doLogin validates the fields and calls LoginApi.loginByAccount; the reply in onSuccess replaces
 * the stored result and, on status "1", saves the account and closes the platform. The IntCallback
 * methods react to the account chooser, either filling the fields from a chosen saved account or
 * dropping a deleted one.
 */
package com.dorvafen.platform.ui;

import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvafen.platform.MFCallBackListener;
import com.dorvafen.platform.MFCallBackStatusCode;
import com.dorvafen.platform.callback.IntCallback;
import com.dorvafen.platform.callback.ObjectCallback;
import com.dorvafen.platform.callback.StringCallback;
import com.dorvafen.platform.sdk.AccountStore;
import com.dorvafen.platform.sdk.LoginApi;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;
import com.dorvafen.platform.sdk.SdkContext;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginPage extends BasePage implements ObjectCallback, StringCallback, IntCallback {
	/**
	 * Holds the pending login result under the keys code, message and sid. It is static, so the
	 * last page to store a result overwrites any earlier one, and onResult sets it to null after
	 * delivery.
	 */
	protected static HashMap resultData;
	private EditText accountField;
	private EditText passwordField;

	public LoginPage() {
		setTitle(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_login")));
		initView();
	}

	private void fillCredentials(String account, String password) {
		this.accountField.setText(account);
		this.passwordField.setText(password);
	}

	/**
	 * Registers this page with PlatformManager and replaces the pending result, so each call
	 * leaves only the latest outcome to report.
	 */
	private void storeResult(String code, String message,
			String sid) {
		PlatformManager.getInstance().addListener(this);
		resultData = new HashMap(3);
		resultData.put("code", code);
		resultData.put("message", message);
		resultData.put("sid", sid);
	}

	private void initView() {
		boolean safe = true;
		loadLayout("mf_login", safe);
		PlatformUtil.enableClick(getContentView());
		TextView labelAccount = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_label_account"));
		labelAccount.getPaint().setFakeBoldText(safe);
		TextView labelPassword = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_label_password"));
		labelPassword.getPaint().setFakeBoldText(safe);
		this.accountField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_login_edittext_account"));
		InputFilter.LengthFilter accountLengthFilter = new InputFilter.LengthFilter(64);
		InputFilter[] accountFilters = new InputFilter[1];
		accountFilters[0] = accountLengthFilter;
		accountField.setFilters(accountFilters);
		this.passwordField = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_login_edittext_password"));
		// Typed passwords are capped at 32 characters and account names at 64.
		InputFilter.LengthFilter passwordLengthFilter = new InputFilter.LengthFilter(32);
		InputFilter[] passwordFilters = new InputFilter[1];
		passwordFilters[0] = passwordLengthFilter;
		passwordField.setFilters(passwordFilters);
		passwordField.setOnEditorActionListener(new LoginEditorListener(this));
		ImageView accountListButton = (ImageView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_account_list"));
		// When a last login is restored, its credentials are read from SdkContext and the
		// account-list button is enabled; otherwise the button is removed from the layout.
		if (AccountStore.getInstance().restoreLastLogin()) {
			SdkContext sdkContext = SdkContext.getInstance();
			String username = sdkContext.getUsername();
			String password = sdkContext.getPassword();
			fillCredentials(username, password);
			accountListButton.setClickable(true);
			accountListButton.setOnClickListener(new AccountListClickListener(this));
		} else {
			removeAccountListButton();
		}

		Button registerButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_button_register"));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		Button loginButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_button_login"));
		loginButton.setOnClickListener(new LoginClickListener(this));
		TextView findPasswordView = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_find_password"));
		findPasswordView.setClickable(safe);
		findPasswordView.setOnClickListener(new LoginFindPasswordClickListener(this));
		// Opening the login form marks the user logged out, and the stored result stays the cancel
		// code until a server reply replaces it.
		SdkContext.getInstance().setLoggedIn(false);
		String cancelMessage = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_cancel"));
		storeResult(MFCallBackStatusCode.USER_CANCEL_LOGIN + "", cancelMessage, "");
	}

	/**
	 * Returns true only if every character is an ASCII letter or digit: for "ab1" the loop
	 * continues past each character and returns true at the end, and for "a_b" it returns false at
	 * index 1. An empty string returns true, but doLogin never passes one because it checks for an
	 * empty account first.
	 */
	private boolean isAlphanumeric(String value) {
		boolean valid = false;
		for (int i = 0;; i++) {
			if (i >= value.length())
				valid = true;
			else {
				String alphaNumeric = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
				char c = value.charAt(i);
				if (alphaNumeric.indexOf(c) != -1) {
					continue;
				} else {
					valid = false;
				}
			}
			return valid;
		}
	}

	final void doLogin() {
		PlatformUtil.logDebug("doLogin");
		String account = accountField.getText().toString();
		String password = passwordField.getText().toString();
		// Fields are checked in order (empty account, non-alphanumeric account, empty password),
		// and only the first failure is shown.
		if (account.length() == 0) {
			String warning1 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account1"));
			StringBuilder builder = new StringBuilder(String.valueOf(warning1));
			// The warning is the first resource string, then the literal text 6-11, then the
			// second resource string.
			builder.append('6').append('-').append('1').append('1');
			String warning2 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account2"));
			builder.append(warning2);
			String warning = builder.toString();
			PlatformUtil.showToast(warning);
		}else if(!isAlphanumeric(account)) {
			String warning = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account3"));
			PlatformUtil.showToast(warning);
		}else if(password.length() == 0){
			String warning1 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password1"));
			StringBuilder builder = new StringBuilder(String.valueOf(warning1));
			builder.append('6').append('-').append('1').append('3');
			String warning2 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password2"));
			builder.append(warning2);
			String warning = builder.toString();
			PlatformUtil.showToast(warning);
		}else {
			PlatformUtil.hideSoftKeyboard();
			// The keyboard is hidden before the request is sent; the reply arrives in
			// onSuccess(String) or onFailure(String).
			LoginApi.loginByAccount(account, password, this);
		}
	}

	final void openRegister() {
		PlatformUtil.logDebug("doRegister");
		RegisterPage registerPage = new RegisterPage();
		getContentPage().push(registerPage, true);
	}

	final void openFindPassword() {
		PlatformUtil.logDebug("doFindPassword");
		// The current text of the account field, which may be empty, prefills the find-password
		// form.
		String account = this.accountField.getText().toString();
		FindPasswordPage findPasswordPage = new FindPasswordPage(account);
		getContentPage().push(findPasswordPage, true);
	}

	private void removeAccountListButton() {
		ImageView accountListButton = (ImageView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_account_list"));
		// findViewById returns null once the button has been removed, so a second call, such as
		// one from onFailure(int), does nothing.
		if (accountListButton != null) {
			ViewGroup parent = (ViewGroup) accountListButton.getParent();
			parent.removeView(accountListButton);
		}
	}

	final void showAccountList() {
		PlatformUtil.logDebug("showAccountList");
		new AccountSelectDialog(this).show();
	}

	@Override
	public void onSuccess(int index) {
		String username = "";
		String password = "";
		// An index of -1 clears both fields; any other index fills them from the saved account at
		// that position.
		if (index != -1) {
			AccountStore.Account account = AccountStore.getInstance().loadAccount(index);
			username = account.getAccount();
			password = account.getPassword();
		}
		fillCredentials(username, password);
	}

	@Override
	public void onResult(Object callback) {
		// Does nothing when no result is pending or when the pending result is empty.
		if (resultData == null) {
		} else if (resultData.isEmpty()) {
		} else {
			MFCallBackListener mfCallBackListener = (MFCallBackListener) callback;
			int code;
			try {
				String codeString = (String) resultData.get("code");
				// A code that is not a number is reported as UNKNOW_ERROR.
				code = Integer.valueOf(codeString).intValue();
			} catch (NumberFormatException e) {
				code = MFCallBackStatusCode.UNKNOW_ERROR;
			}
			String message = (String) resultData.get("message");
			String sid = (String) resultData.get("sid");
			mfCallBackListener.onLoginResultCallBack(code, message, sid);
			// Clearing the result and removing the listener after the call means each stored
			// result is delivered only once.
			resultData.clear();
			resultData = null;
			PlatformManager.getInstance().removeListener(this);
		}
	}

	@Override
	public void onSuccess(String response) {
		String sid = "";
		try {
			JSONObject responseObject = new JSONObject(response);
			String status = responseObject.getString("status");
			String message = responseObject.getString("message");
			// The busy flag is cleared once the reply has been parsed, before either outcome is
			// handled.
			SdkContext.getInstance().setBusy(false);
			if (status.equals("1")) {
				// The typed credentials are put into SdkContext and the user is marked logged in
				// before saveAccount and exitPlatform run.
				SdkContext.getInstance().setUsername(accountField.getText().toString());
				SdkContext.getInstance().setPassword(passwordField.getText().toString());
				SdkContext.getInstance().setLoggedIn(true);
				sid = responseObject.getString("sid");
				// Stores the status string "1" as the result code, together with the sid from the
				// server.
				storeResult(status, message, sid);
				PlatformUtil.logDebug("login finish!");
				AccountStore.getInstance().saveAccount();
				PlatformManager.getInstance().exitPlatform();
			} else {
				SdkContext.getInstance().setLoggedIn(false);
				PlatformUtil.showToast(message);
				// A failed login keeps the form open and stores the server's status and message
				// with an empty sid.
				storeResult(status, message, sid);
				PlatformUtil.logWarning(new StringBuilder("login failed! ").append(message).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkContext.getInstance().setLoggedIn(false);
			String errorMessage = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_error"));
			PlatformUtil.showToast(errorMessage);
			storeResult(MFCallBackStatusCode.NET_ERROR + "", errorMessage, sid);
			PlatformUtil.logWarning(new StringBuilder("login failed! ").append(errorMessage).toString());
		}
	}

	@Override
	public void onFailure(int index) {
		// When removeAccount returns -1, both fields and the saved credentials in SdkContext are
		// cleared.
		if (AccountStore.getInstance().removeAccount(index) == -1) {
			fillCredentials("", "");
			SdkContext.getInstance().setUsername("");
			SdkContext.getInstance().setPassword("");
		}
		// When no saved accounts are left, the account-list button is removed.
		if (AccountStore.getInstance().getAccountCount() <= 0) {
			removeAccountListButton();
		}
	}

	@Override
	public void onFailure(String message) {
		PlatformUtil.showToast(message);
		PlatformUtil.logWarning("requestError, login failed!");
	}

	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		// Rebuilds the form for the new orientation; this also repeats the last-login restore, the
		// logged-out flag and the stored cancel result.
		initView();
	}
}
