/*
 * Abstract base for a login and payment platform integration: it holds the Android activity, a
 * channel id, an optional MF3rdManager and feature flags for login, user center, account binding,
 * separate register/login and payment. Subclasses must supply init, login, doSdk and
 * getLogingState. Most other hooks are empty defaults for subclasses to override. Other code can
 * read the flags through the getters to decide which screens to offer.
 */
package com.evrabex.tool;

import android.app.Activity;
import android.content.Intent;

import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;

import j2ab.android.appstar.J2ABappstar;

public abstract class Channel implements PlatformLoginListener {
	protected Activity context;
	/**
	 * All feature flags start false, so a subclass must set each one it supports before the flags
	 * are read.
	 */
	private boolean has_login = false;// 是否能呼出登录界面的布尔值
	private boolean has_user = false;// 是否能呼出用户中心的布尔值
	private boolean has_bind = false;// 帐号是否具有绑定功能
	private boolean has_separate_reg_login = false;
	private boolean has_pay = false;// 是否能呼出支付界面
	public boolean isPaypal = false;// 是否有paypal支付
	private int channel_id;
	/**
	 * Fetched once when the class loads and shared by every subclass instance, so all channels use
	 * the same LoginHandler.
	 */
	protected static LoginHandler handler = ConnPool.getLoginHandler();
	private MF3rdManager thirdPart = null;

	/**
	 * This constructor leaves channel_id at 0; callers needing an id must also call setChannel_id.
	 */
	public Channel(MF3rdManager thirdPart) {
		this.thirdPart = thirdPart;
	}

	/**
	 * This constructor leaves thirdPart null until setThirdPart is called.
	 */
	public Channel(int id) {
		this.channel_id = id;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	/** 初始化3RD */
	public abstract void init(Activity context);

	public com.evrabex.window.Activity createLoginView() {
		return null;
	}

	/** 创建角色统计信息 */
	public void createRole(String serverId) {

	}

	/** 创建一个登陆界面对象并且有网络逻辑处理 */
	public abstract com.evrabex.window.Activity login();

	/** 创建各个平台的sdk活动 */
	public abstract com.evrabex.window.Activity doSdk();

	/** 启动进度条 */
	public void doing() {
	}

	/** 初始化平台帐号并显示窗口 */
	public void initChannel(ChannelAdd channelAdd, IEventCallback iEventCallback) {
	}

	/** 注册 */
	public void register() {

	}

	/** 直接进入游戏 */
	public void quickLogin(String userid, String tttloken, int index, int channelType) {
	}

	/** 获取当前登录状态 */
	public abstract boolean getLogingState();

	/** 进入游戏 */
	public void enterGame(String channelId) {

	}

	/** 开始游戏（统计游戏启动） */
	public void startGame() {

	}

	/** 各个平台通信接口 */
	public void setChannelType(int type) {

	}

	/** 登录接口 */
	@Override
	public void onLoginSucceed(PlatformInfo info, PlatformUser user) {

	}

	/** 登录接口 */
	@Override
	public void onFailed(PlatformInfo info) {

	}

	/** 登录超时 */
	public void timeOut() {

	}

	public void showActivity(com.evrabex.window.Activity activity) {

	}

    /**显示用户中心*/
    public void showUser() {
        // Relies on thirdPart having been supplied by the MF3rdManager constructor or
        // setThirdPart; with the int constructor alone it is still null here.
        thirdPart.openUserUrl();
    }

	public void setHas_login(boolean has_login) {
		this.has_login = has_login;
	}

	/** 获取能否显示登录view的布尔值 */
	public boolean isHas_login() {
		return has_login;
	}

	/** 获取能否显示用户中心view的布尔值 */
	public boolean isHas_user() {
		return has_user;
	}

	public void setHas_user(boolean has_user) {
		this.has_user = has_user;
	}

	/** 设置是否有绑定功能 */
	public void setHas_bind(boolean has_bind) {
		this.has_bind = has_bind;
	}

	/**
	 * Reads and writes has_separate_reg_login under the reg_login_separate accessor names.
	 */
	public boolean isReg_login_separate() {
		return has_separate_reg_login;
	}

	public void setReg_login_separate(boolean has_separate_reg_login) {
		this.has_separate_reg_login = has_separate_reg_login;
	}

	public boolean isHas_bind() {
		return has_bind;
	}

	/** 获取是否显示支付界面的布尔值 */
	public boolean isHas_pay() {
		return has_pay;
	}

    public void setHas_pay(boolean has_pay) {
        this.has_pay = has_pay;
    }

    /** 支付接口 */
	public void pay(PlatformUser user, com.evrabex.window.Activity origin) {

	}

	public void pay(PlatformUser user) {

	}

	/** 更新 */
	public void update() {

	}

	/** 获取第3方对象 */
	public MF3rdManager getThirdPart() {
		return thirdPart;
	}

	public void setThirdPart(MF3rdManager thirdPart) {
		this.thirdPart = thirdPart;
	}

	/** 开发人员自定义响应函数 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Only sets J2ABappstar's current activity-result flag to 3; it starts no activity itself.
	 */
	public void startActivityForResultBySelf() {
		J2ABappstar.setCurrentActivityResultFlag((byte) 3);
	}
}
