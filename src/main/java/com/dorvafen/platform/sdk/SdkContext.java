/*
 * Holds the SDK's shared state in one lazily created instance: the host activity, app and login
 * data, screen orientation and flags. Pages and request builders read and write it directly, so a
 * value set by one, such as the user name stored after registration, is what later requests send.
 */
package com.dorvafen.platform.sdk;

import android.app.Activity;

/**
 * sdk 的动态状态环境
 */
public class SdkContext {

	private static SdkContext instance;
	//SDK进行服务时所依赖的主Activity
	private Activity activity;
	
	/**
	 * Strings start empty rather than null, so a request built before setup sends empty values.
	 */
	private String appId = "";
	private String token = "";
	private String channel = "";
	private String username = "";
	private String password = "";
	private String sid = "";
	//屏幕方向
	private int orientation = 0;
	private boolean busy = false;
	//是否为登录状态
	private boolean loggedIn = false;
	//是否为调试模式
	private boolean debugMode = false;

	public static SdkContext getInstance(){
		if(instance == null){
			instance = new SdkContext();
		}
		return instance;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setChannel(String channel) {
        this.channel = channel;
    }

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public String getChannel() {
		return channel;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPassword() {
		return password;
	}

	public String getSid() {
		return sid;
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public String getMac() {
		// Not stored; read from PlatformUtil on each call.
		return PlatformUtil.getMacAddress();
	}
	
	//操作系统类型
	public String getOsType(){
		// A fixed value sent as ostype by loginByAccount, registerByUsername and buildPayBody.
		return "6";
	}

	public boolean isDebugMode() {
		return debugMode;
	}
}
