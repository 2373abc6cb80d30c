/*
 * Builds form requests for the platform server and posts them over HTTP. Each request method fills
 * a list of name/value pairs, mostly from SdkContext, and hands it to sendAsync. sendAsync runs a
 * RequestTask on a new thread, which calls postForm and, unless the static cancelled flag is set,
 * posts a CallbackRunnable to the UI thread. All requests here go to the LOGIN URL and differ in
 * their type value and fields. buildPayBody only encodes a pay form into bytes for its caller.
 */
package com.dorvafen.platform.sdk;

import com.dorvafen.platform.MFInitConfigure;
import com.dorvafen.platform.callback.StringCallback;
import com.dorvafen.platform.ui.PlatformManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 请求支持的服务端接口
 */
public class LoginApi {
	
	public enum Endpoint { LOGIN, PAY, COMMAND };
	
	//是否已取消
	static boolean cancelled;
	
	//发出请求，并返回服务端的响应内容
	public static String postForm(String url, List<NameValuePair> formparams) {
		// Each new request clears the flag, so a cancel suppresses only the callback of a request
		// already in flight, and a cancel set before this point is lost.
		cancelled = false;
		// Stays null on a protocol or I/O failure, which CallbackRunnable reports as a request
		// error.
		String resData = null;
		HttpClient httpClient = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			// Connecting may take up to 10 seconds and each socket read may wait up to 30 seconds
			// before an IOException ends the call.
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			// A fresh client is made per call, and the finally block shuts down its connection
			// manager whether the request succeeds or fails.
			httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "utf-8");
			httpPost.setEntity(entity);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The body is read fully as UTF-8 text whatever the HTTP status code, so an error page
			// is returned like any other response.
			resData = EntityUtils.toString(httpEntity, "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return resData;
	}

	//尝试应用登录
	public static void loginByApp(MFInitConfigure config, StringCallback listener) {
		// Unlike the other login calls, this one takes its values from the passed configuration
		// and does not show the progress overlay first; CallbackRunnable still hides it when the
		// reply arrives.
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("type", "36"));
		list.add(new BasicNameValuePair("appid", config.getAppId()));
		list.add(new BasicNameValuePair("mfkey", config.getAppKey()));
		list.add(new BasicNameValuePair("mfsecret", config.getAppSecret()));
		list.add(new BasicNameValuePair("channel", config.getChannel()+""));
		list.add(new BasicNameValuePair("expansion", config.getExpansion()));
		list.add(new BasicNameValuePair("returntype", "1"));
		sendAsync(PlatformUtil.getUrl(Endpoint.LOGIN), list, listener);
	}
	
	//绑定手机号码
	public static void bindMobile(String username, String mobile, StringCallback listener){
		// The overlay shown here is hidden by CallbackRunnable once the reply is delivered; a
		// cancelled request leaves it showing.
		PlatformManager.getInstance().showProgress();
		SdkContext context = SdkContext.getInstance();

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("type", "26"));
		list.add(new BasicNameValuePair("appid", context.getAppId()));
		// The user name goes under the mfsdk_username key here, not under username.
		list.add(new BasicNameValuePair("mfsdk_username", username));
        list.add(new BasicNameValuePair("msisdn", mobile));
		list.add(new BasicNameValuePair("returntype", "1"));
		sendAsync(PlatformUtil.getUrl(Endpoint.LOGIN), list, listener);
	}
	
	
	//尝试手机登录
	public static void loginByPhone(String phone, StringCallback listener) {
		PlatformManager.getInstance().showProgress();
		SdkContext context = SdkContext.getInstance();

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("type", "22"));
		list.add(new BasicNameValuePair("appid", context.getAppId()));
		list.add(new BasicNameValuePair("msisdn", phone));
		// User name and password are sent as stored in SdkContext, without the encryption that
		// loginByAccount applies.
		list.add(new BasicNameValuePair("username", context.getUsername()));
		list.add(new BasicNameValuePair("password", context.getPassword()));
		list.add(new BasicNameValuePair("returntype", "1"));

		sendAsync(PlatformUtil.getUrl(Endpoint.LOGIN), list, listener);
	}
	
	//尝试本机登录
	public static void loginByAccount(String username, String password, StringCallback listener) {
		PlatformManager.getInstance().showProgress();
		// The typed password is replaced by the result of PlatformUtil.encryptPassword before it
		// is added to the form.
		String passEncry = PlatformUtil.encryptPassword(password);
		SdkContext context = SdkContext.getInstance();

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("type", "37"));
		list.add(new BasicNameValuePair("appid", context.getAppId()));
		list.add(new BasicNameValuePair("channel", context.getChannel()));
		list.add(new BasicNameValuePair("mac", context.getMac()));
		list.add(new BasicNameValuePair("ostype", context.getOsType()));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", passEncry));
		list.add(new BasicNameValuePair("logintype", "0"));
		list.add(new BasicNameValuePair("noservlist", "1"));
		list.add(new BasicNameValuePair("returntype", "1"));

		sendAsync(PlatformUtil.getUrl(Endpoint.LOGIN), list, listener);
	}
	
	//用户名注册
	public static void registerByUsername(String username, String password, StringCallback listener) {
		PlatformManager.getInstance().showProgress();
		String passEncry = PlatformUtil.encryptPassword(password);
		SdkContext context = SdkContext.getInstance();

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		// Same fields as loginByAccount; only the type value differs.
		list.add(new BasicNameValuePair("type", "38"));
		list.add(new BasicNameValuePair("appid", context.getAppId()));
		list.add(new BasicNameValuePair("channel", context.getChannel()));
		list.add(new BasicNameValuePair("mac", context.getMac()));
		list.add(new BasicNameValuePair("ostype", context.getOsType()));
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("password", passEncry));
		list.add(new BasicNameValuePair("logintype", "0"));
		list.add(new BasicNameValuePair("noservlist", "1"));
		list.add(new BasicNameValuePair("returntype", "1"));

		sendAsync(PlatformUtil.getUrl(Endpoint.LOGIN), list, listener);
	}
	
	//通过短信验证码来登录
	public static void loginByVerificationCode(String code, StringCallback listener) {
		PlatformManager.getInstance().showProgress();
		SdkContext context = SdkContext.getInstance();

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("type", "23"));
		list.add(new BasicNameValuePair("appid", context.getAppId()));
		list.add(new BasicNameValuePair("verificationcode", code));
		list.add(new BasicNameValuePair("username", context.getUsername()));
		list.add(new BasicNameValuePair("password", context.getPassword()));
		list.add(new BasicNameValuePair("returntype", "1"));

		sendAsync(PlatformUtil.getUrl(Endpoint.LOGIN), list, listener);
	}
	
	// 获取充值请求的消息实体
	public static byte[] buildPayBody(int money, String extension){
		// Returns the UTF-8 bytes of a URL-encoded pay form instead of sending it; money becomes
		// decimal text, e.g. 600 gives gamesendmoney=600.
		SdkContext context = SdkContext.getInstance();

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("appid", context.getAppId()));
		list.add(new BasicNameValuePair("channel", context.getChannel()));
		list.add(new BasicNameValuePair("mac", context.getMac()));
		list.add(new BasicNameValuePair("ostype", context.getOsType()));
		list.add(new BasicNameValuePair("username", context.getUsername()));
		list.add(new BasicNameValuePair("gamesendmoney", money+""));
		list.add(new BasicNameValuePair("extention", extension));
		String str = URLEncodedUtils.format(list, "utf-8");
		// The full encoded form, including the user name, is written to the debug log.
		PlatformUtil.logDebug(str);
		
		byte[] bytes = null;
		try {
			// Java requires every platform to support UTF-8, so in practice the catch is not
			// reached and bytes is non-null.
			bytes = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	//发起异步请求
	private static void sendAsync(String url, List nameValuePairs, StringCallback listener){
		// Every call starts its own thread; nothing limits how many requests run at once.
		new Thread(new RequestTask(url, nameValuePairs, listener)).start();
	}
	
	//请求取消
	public static void setCancelled(boolean b) {
		// Set true to drop the callback of the request in flight; the next postForm resets it to
		// false.
		cancelled = b;
	}
}
