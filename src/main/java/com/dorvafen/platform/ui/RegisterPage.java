/*
 * Registration page: checks the typed account and password, sends them through
 * LoginApi.registerByUsername, and handles the reply as a StringCallback. saveResult stores the
 * outcome in the static LoginPage.resultData map and registers this page with PlatformManager.
 * onResult later hands that map to an MFCallBackListener as a login result and clears it. On
 * success the credentials go to SdkContext and AccountStore, and BindPhonePage is pushed.
 */
package com.dorvafen.platform.ui;

import android.text.InputFilter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvafen.platform.MFCallBackListener;
import com.dorvafen.platform.MFCallBackStatusCode;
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
 * 注册页
 */
public class RegisterPage extends BasePage implements ObjectCallback, StringCallback {

	private EditText accountInput;
	private EditText passwordInput;
	private CheckBox confirmCheckBox;
	
	public RegisterPage(){
		initViews();
	}

	/**
	 * Overwrites any earlier result; the map holds the status code as text, the message and the
	 * sid, empty when none was read.
	 */
	private void saveResult(String code, String message, String sid) {
		// Registering here is what makes onResult run later; onResult removes the page again after
		// delivering the map.
		PlatformManager.getInstance().addListener(this);
		HashMap<String, String> map = new HashMap<String, String>(3);
		map.put("code", code);
		map.put("message", message);
		map.put("sid", sid);
		LoginPage.resultData = map;
	}
	
	private void initViews(){
		this.setTitle(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_title_register")));
		inflateLayout(ResourceIds.getLayoutId("mf_register"), true);
		PlatformUtil.enableClick(getContentView());
		
		TextView accountLabel = (TextView) rootView.findViewById(ResourceIds.getViewId("mf_login_label_account"));
		accountLabel.getPaint().setFakeBoldText(true);
		TextView passwordLabel = (TextView) rootView.findViewById(ResourceIds.getViewId("mf_login_label_password"));
		passwordLabel.getPaint().setFakeBoldText(true);
		
		accountInput = (EditText) rootView.findViewById(ResourceIds.getViewId("mf_login_edittext_account"));
		// The filters cap input at 11 and 13 characters, so doRegister only has to check the lower
		// bound of 6.
		accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		accountInput.setHint("6-11"+PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account2")));
		
		passwordInput = (EditText) rootView.findViewById(ResourceIds.getViewId("mf_login_edittext_password"));
		passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
		passwordInput.setHint("6-13"+PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password2")));
		passwordInput.setOnEditorActionListener(new RegisterSubmitListener(this));
		
		confirmCheckBox = (CheckBox) rootView.findViewById(ResourceIds.getViewId("mf_register_confirm"));
		TextView confirmTextView = (TextView) rootView.findViewById(ResourceIds.getViewId("mf_register_article"));
		confirmTextView.setClickable(true);
		confirmTextView.setOnClickListener(new ArticleClickListener(this));
	}

	private boolean isAlphanumeric(String value) {
		// 仅允许小写字母和数字
		boolean valid = false;
		String characters = "abcdefghijklmnopqrstuvwxyz0123456789";
		// Empty input passes, e.g. "" and "abc123" return true while "Abc" returns false at 'A';
		// doRegister rejects an empty name before calling this.
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			if (characters.indexOf(c) == -1) {
				return valid;
			}
		}
		valid = true;
		return valid;
	}
	
	final void doRegister(){
		PlatformUtil.logDebug("doRegister");
		
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		
		// Checks run in this order and only the first failing one is shown: terms accepted,
		// account present, at least 6 characters, only lowercase letters and digits, then password
		// present and at least 6 characters.
		if(!confirmCheckBox.isChecked()){
			PlatformUtil.showDialog("", PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_register_warning_article")));
		}else if(account.length() == 0){
			// Because the left operand is a String, 6, the char '-' and 11 are appended as text,
			// giving the prefix, then 6-11, then the suffix; the char is not added numerically.
			PlatformUtil.showToast(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account1"))+6+'-'+11+PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account2")));
		}else if(account.length() < 6){
			PlatformUtil.showToast(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_register_warning_account1"))+6+'-'+11+PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account2")));
		} else if (!isAlphanumeric(account)) {
			PlatformUtil.showToast(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_register_warning_account2"))+6+'-'+11+PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_account2")));
		}else if(password.length() == 0){
			PlatformUtil.showToast(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password1"))+6+'-'+13+PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password2")));
		} else if (password.length() < 6) {
			PlatformUtil.showToast(PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_register_warning_password"))+6+'-'+13+PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_login_warning_password2")));
		} else {
			PlatformUtil.hideSoftKeyboard();
			LoginApi.registerByUsername(account, password, this);
		}
	}
	
	final void openArticle(){
		PlatformUtil.logDebug("doArticle");
		ArticlePage articlePage = new ArticlePage();
		contentPage.push(articlePage, true);
	}

	//初始化导航栏
	@Override
	public void attach(NavigationBar navBar){
		navBar.setRightButton("", new RegisterSubmitClickListener(this));
	}
	
	@Override
	public void onResult(Object receiver) {
		// The map is shared with LoginPage through a static field; an absent or empty map means
		// nothing to deliver, and the listener stays registered.
		HashMap<String, String> map = LoginPage.resultData;
		if (map != null && !map.isEmpty()) {
			MFCallBackListener listener = (MFCallBackListener) receiver;
			int code = MFCallBackStatusCode.UNKNOW_ERROR;
			try {
				// A non-numeric or missing code, including null, makes Integer.valueOf throw
				// NumberFormatException and leaves UNKNOW_ERROR; e.g. "1" gives 1.
				code = Integer.valueOf(map.get("code"));
			} catch (NumberFormatException e) {
			}
			listener.onLoginResultCallBack(code, map.get("message"), map.get("sid"));
			// Clearing and nulling the map and removing the listener mean each stored result is
			// delivered at most once through this page.
			map.clear();
			LoginPage.resultData = null;//移除结果
			PlatformManager.getInstance().removeListener(this);
		}
	}

	@Override
	public void onSuccess(String response) {
		String sid = "";
		try {
			JSONObject json = new JSONObject(response);
			// getString throws if status or message is missing, which skips setBusy(false) and
			// goes to the catch, reporting NET_ERROR.
			String status = json.getString("status");
			String message = json.getString("message");
			SdkContext.getInstance().setBusy(false);
			if (status.equals("1")) {
				SdkContext context = SdkContext.getInstance();
				context.setUsername(accountInput.getText().toString());
				// The raw typed password is kept, not the encrypted form sent to the server;
				// loginByPhone and loginByVerificationCode later send this stored value.
				context.setPassword(passwordInput.getText().toString());
				context.setLoggedIn(true);
				sid = json.getString("sid");
				saveResult(status, message, sid);
				PlatformUtil.logDebug("register finish!");
				AccountStore.getInstance().saveAccount();
				BindPhonePage bindPage = new BindPhonePage();
				getContentPage().push(bindPage, true);
			} else {
				SdkContext.getInstance().setLoggedIn(false);
				PlatformUtil.showToast(message);
				// The server's status string is saved as the code, so onResult passes it through
				// Integer.valueOf.
				saveResult(status, message, "");
				PlatformUtil.logWarning("register failed! " + message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkContext.getInstance().setLoggedIn(false);
			String message = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_ui_register_error"));
			PlatformUtil.showToast(message);
			saveResult(MFCallBackStatusCode.NET_ERROR + "", message, sid);
			PlatformUtil.logWarning("register failed! " + message);
		}
	}

	@Override
	public void onFailure(String message) {
		// A transport failure only shows the message; no result is saved, so nothing reaches
		// onResult for it.
		PlatformUtil.showToast(message);
		PlatformUtil.logWarning("requestError, login failed!");
	}
}
