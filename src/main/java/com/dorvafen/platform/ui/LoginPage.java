package com.dorvafen.platform.ui;

import android.text.InputFilter;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvafen.platform.MFCallBackListener;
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

/**
 * Login form. StringCallback receives the login reply. IntCallback receives picks and removals
 * from AccountSelectDialog, which is given this page. ObjectCallback hands the pending result to
 * the login listener.
 */
public class LoginPage extends BasePage implements ObjectCallback, StringCallback, IntCallback {
	/**
	 * Static, so all LoginPage instances share one pending result and the latest storeResult wins.
	 * It holds "code", "message" and "sid", and onResult clears it and sets it to null once the
	 * result is delivered.
	 */
	protected static HashMap resultData;
	private EditText accountField;
	private EditText passwordField;

	public LoginPage() {
		String str = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_login"));
		setTitle(str);
		initView();
	}

	private void fillCredentials(String paramString1, String paramString2) {
		EditText localEditText1 = this.accountField;
		localEditText1.setText(paramString1);
		EditText localEditText2 = this.passwordField;
		localEditText2.setText(paramString2);
	}

	/**
	 * Each call replaces the map and registers this page with PlatformManager, which puts delivery
	 * back in place after onResult has unregistered it.
	 */
	private void storeResult(String paramString1, String paramString2,
			String paramString3) {
		PlatformManager localPlatformManager = PlatformManager.getInstance();
		localPlatformManager.addListener(this);
		HashMap ite = new HashMap(3);
		resultData = ite;
		resultData.put("code", paramString1);
		resultData.put("message", paramString2);
		resultData.put("sid", paramString3);
	}

	/**
	 * setOrientation runs this again. So every rotation reloads the layout, refills the saved
	 * credentials, sets logged-in to false and stores the cancel result again.
	 */
	private void initView() {
		boolean safe = true;
		String layout = "mf_login";
		loadLayout(layout, safe);
		PlatformUtil.enableClick(getContentView());
		TextView labelAccount = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_label_account"));
		TextPaint rp = labelAccount.getPaint();
		rp.setFakeBoldText(safe);
		TextView labelPassword = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_label_password"));
		TextPaint labelPasswordPaint = labelPassword.getPaint();
		labelPasswordPaint.setFakeBoldText(safe);
		EditText tempInput = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_login_edittext_account"));
		this.accountField = tempInput;
		// The account is capped at 64 characters and the password at 32.
		InputFilter.LengthFilter localLengthFilter = new InputFilter.LengthFilter(64);
		InputFilter[] f = new InputFilter[1];
		f[0] = localLengthFilter;
		accountField.setFilters(f);
		EditText tempInput2 = (EditText) this.rootView.findViewById(ResourceIds.getViewId("mf_login_edittext_password"));
		this.passwordField = tempInput2;
		InputFilter.LengthFilter localLengthFilter2 = new InputFilter.LengthFilter(32);
		InputFilter[] passwordFilters = new InputFilter[1];
		passwordFilters[0] = localLengthFilter2;
		passwordField.setFilters(passwordFilters);
		TextView.OnEditorActionListener editText = new LoginEditorListener(this);
		passwordField.setOnEditorActionListener(editText);
		ImageView mImageView = (ImageView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_account_list"));
		AccountStore localAccountStore = AccountStore.getInstance();
		// Only when the last login is restored are the fields filled and the account-list button
		// wired. Otherwise the button is taken out of the layout.
		if (localAccountStore.restoreLastLogin()) {
			SdkContext localSdkContext = SdkContext.getInstance();
			String username = localSdkContext.getUsername();
			String password = localSdkContext.getPassword();
			fillCredentials(username, password);
			mImageView.setClickable(true);
			ImageView.OnClickListener accountListListener = new AccountListClickListener(this);
			mImageView.setOnClickListener(accountListListener);
		} else {
			removeAccountListButton();
		}

		Button mRegisterButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_button_register"));
		Button.OnClickListener registerListener = new RegisterClickListener(this);
		mRegisterButton.setOnClickListener(registerListener);
		Button mLoginButton = (Button) this.rootView.findViewById(ResourceIds.getViewId("mf_button_login"));
		Button.OnClickListener loginListener = new LoginClickListener(this);
		mLoginButton.setOnClickListener(loginListener);
		TextView mFindPasswordView = (TextView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_find_password"));
		mFindPasswordView.setClickable(safe);
		TextView.OnClickListener findPasswordListener = new LoginFindPasswordClickListener(this);
		mFindPasswordView.setOnClickListener(findPasswordListener);
		SdkContext localSdkContext2 = SdkContext.getInstance();
		localSdkContext2.setLoggedIn(false);
		String cancelMessage = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_cancel"));
		// The default result is code -200 with the cancel text and an empty sid. It stays in place
		// until a login reply replaces it.
		storeResult("-200", cancelMessage, "");
	}

	/**
	 * Returns true only if every character is an ASCII letter or digit. The loop returns at the
	 * first other character, or after the last one. An empty string returns true, so doLogin
	 * checks for empty first.
	 */
	private boolean isAlphanumeric(String paramString) {
		boolean off = false;
		for (int i = 0;; i++) {
			if (i >= paramString.length())
				off = true;
			else {
				String alphaNumeric = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
				char character2 = paramString.charAt(i);
				int j = alphaNumeric.indexOf(character2);
				if (j != -1) {
					continue;
				} else {
					off = false;
				}
			}
			return off;
		}
	}

	final void doLogin() {
		PlatformUtil.logDebug("doLogin");
		String account = accountField.getText().toString();
		String password = passwordField.getText().toString();
		if (account.length() == 0) {
			String warning1 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account1"));
			StringBuilder builder = new StringBuilder(String.valueOf(warning1));
			// The characters 6-11 are set in code between two resource strings, so editing the
			// resources alone does not change them. The same holds for 6-13 below.
			builder.append('6').append('-').append('1').append('1');
			String warning2 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account2"));
			builder.append(warning2);
			String warning = builder.toString();
			PlatformUtil.showToast(warning);
		}else if(!isAlphanumeric(account)) {
			String warning = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account3"));
			PlatformUtil.showToast(warning);
		}else if(password.length() == 0){
			String warning2 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password1"));
			StringBuilder builder = new StringBuilder(String.valueOf(warning2));
			builder.append('6').append('-').append('1').append('3');
			String warning3 = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password2"));
			builder.append(warning3);
			String warning = builder.toString();
			PlatformUtil.showToast(warning);
		}else {
			PlatformUtil.hideSoftKeyboard();
			LoginApi.loginByAccount(account, password, this);
		}
	}

	final void openRegister() {
		PlatformUtil.logDebug("doRegister");
		RegisterPage RegisterPage = new RegisterPage();
		getContentPage().push(RegisterPage, true);
	}

	final void openFindPassword() {
		PlatformUtil.logDebug("doFindPassword");
		EditText localEditText = this.accountField;
		String account = localEditText.getText().toString();
		// The current account text is passed on, even if empty, to fill the find-password form.
		FindPasswordPage FindPasswordPage = new FindPasswordPage(account);
		getContentPage().push(FindPasswordPage, true);
	}

	private void removeAccountListButton() {
		ImageView mImageView = (ImageView) this.rootView.findViewById(ResourceIds.getViewId("mf_login_account_list"));
		// The null check allows a second call after the view has already been removed, for example
		// from onFailure after initView.
		if (mImageView != null) {
			ViewGroup mViewGroup = (ViewGroup) mImageView.getParent();
			mViewGroup.removeView(mImageView);
		}
	}

	final void showAccountList() {
		PlatformUtil.logDebug("showAccountList");
		AccountSelectDialog mAccountSelectDialog = new AccountSelectDialog(this);
		mAccountSelectDialog.show();
	}

	/**
	 * An index of -1 clears both fields. Any other index fills them from that stored account.
	 */
	@Override
	public void onSuccess(int paramInt) {
		String str1 = "";
		String str2 = "";
		if (paramInt != -1) {
			AccountStore mAccountStore = AccountStore.getInstance();
			AccountStore.Account account = mAccountStore.loadAccount(paramInt);
			str1 = account.getAccount();
			str2 = account.getPassword();
		}
		fillCredentials(str1, str2);
	}

	@Override
	public void onResult(Object callback) {
		// With no pending result this does nothing. Otherwise the result is delivered once and
		// then cleared.
		if (resultData == null) {
		} else if (resultData.isEmpty()) {
		} else {
			// The argument must be an MFCallBackListener, or this cast throws ClassCastException.
			MFCallBackListener mfCallBackListener = (MFCallBackListener) callback;
			int localInt;
			try {
				String codeString = (String) resultData.get("code");
				// Codes stored on this page are "1", the server status on failure, "-100" and
				// "-200". Any code that is not numeric is reported as -128.
				localInt = Integer.valueOf(codeString).intValue();
			} catch (NumberFormatException localNumberFormatException) {
				localInt = -128;
			}
			String message = (String) resultData.get("message");
			String sid = (String) resultData.get("sid");
			mfCallBackListener.onLoginResultCallBack(localInt, message, sid);
			resultData.clear();
			resultData = null;
			PlatformManager mPlatformManager = PlatformManager.getInstance();
			mPlatformManager.removeListener(this);
		}
	}

	@Override
	public void onSuccess(String paramString) {
		String sid = "";
		try {
			JSONObject responseObject = new JSONObject(paramString);
			String status = responseObject.getString("status");
			String message = responseObject.getString("message");
			SdkContext mSDKContext = SdkContext.getInstance();
			// The busy flag is cleared for every reply that parses, whatever its status.
			mSDKContext.setBusy(false);
			if (status.equals("1")) {
				SdkContext localSDKContext2 = SdkContext.getInstance();
				EditText accountEdit = accountField;
				// Username and password are read from the fields when the reply arrives, not from
				// the values that were sent. Edits made while the request is pending are what gets
				// saved.
				String username = accountEdit.getText().toString();
				localSDKContext2.setUsername(username);
				SdkContext localSDKContext3 = SdkContext.getInstance();
				EditText passwordEdit = passwordField;
				String password = passwordEdit.getText().toString();
				localSDKContext3.setPassword(password);
				SdkContext localSDKContext4 = SdkContext.getInstance();
				localSDKContext4.setLoggedIn(true);
				// If "sid" is missing this throws. The catch block then resets logged-in and
				// stores -100 with an empty sid.
				sid = responseObject.getString("sid");
				storeResult(status, message, sid);
				PlatformUtil.logDebug("login finish!");
				AccountStore localAccountStore = AccountStore.getInstance();
				localAccountStore.saveAccount();
				PlatformManager localPlatformManager2 = PlatformManager.getInstance();
				localPlatformManager2.exitPlatform();
			} else {
				SdkContext mSDKContext2 = SdkContext.getInstance();
				mSDKContext2.setLoggedIn(false);
				PlatformUtil.showToast(message);
				// The server status is kept as the code, so a status that is not numeric reaches
				// the listener as -128.
				storeResult(status, message, sid);
				StringBuilder StringBuilder1 = new StringBuilder("login failed! ");
				StringBuilder localStringBuilder2 = StringBuilder1.append(message);
				String str5 = localStringBuilder2.toString();
				PlatformUtil.logWarning(str5);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			SdkContext mSDKContext3 = SdkContext.getInstance();
			mSDKContext3.setLoggedIn(false);
			String errorMessage = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_error"));
			PlatformUtil.showToast(errorMessage);
			storeResult("-100", errorMessage, sid);
			StringBuilder localStringBuilder3 = new StringBuilder("login failed! ");
			StringBuilder localStringBuilder4 = localStringBuilder3
					.append(errorMessage);
			String str7 = localStringBuilder4.toString();
			PlatformUtil.logWarning(str7);
		}
	}

	@Override
	public void onFailure(int paramInt) {
		// When removeAccount returns -1, the form and the saved username and password are cleared.
		// When no accounts remain, the list button is removed.
		AccountStore mAccountStore = AccountStore.getInstance();
		int i = mAccountStore.removeAccount(paramInt);
		if (i == -1) {
			fillCredentials("", "");
			SdkContext mSDKContext = SdkContext.getInstance();
			mSDKContext.setUsername("");
			SdkContext localSDKContext2 = SdkContext.getInstance();
			localSDKContext2.setPassword("");
		}
		AccountStore localAccountStore2 = AccountStore.getInstance();
		int j = localAccountStore2.getAccountCount();
		if (j <= 0) {
			removeAccountListButton();
		}
	}

	@Override
	public void onFailure(String paramString) {
		PlatformUtil.showToast(paramString);
		PlatformUtil.logWarning("requestError, login failed!");
	}

	/**
	 * The layout is rebuilt for the new orientation, and that also resets login state as initView
	 * does.
	 */
	@Override
	public void setOrientation(int paramInt) {
		super.setOrientation(paramInt);
		initView();
	}
}
