/*
 * Public entry point that keeps no state of its own and forwards every call to PlatformManager or
 * SdkContext. MFPlatformInit stores the activity and sends the init request. MFLogin opens the
 * platform activity on the login page. MFPay opens it on the payment page, which stays empty with
 * a toast unless SdkContext reports a logged-in user, so a login must come first. Orientation and
 * debug settings go straight to SdkContext and are read when the platform activity is set up.
 */
package com.dorvafen.platform;

import android.app.Activity;
import android.content.Context;

import com.dorvafen.platform.sdk.SdkContext;
import com.dorvafen.platform.ui.PlatformManager;

/**
 * 游戏平台类，该类是SDK对开发者开放使用的入口
 * 
 */
public class MFPlatform
{
	/**
	 * Created lazily on the first defaultPlatform call and never reset.
	 */
	private static MFPlatform instance;
	/**
	 * Stored in SdkContext and read by PlatformManager.setupActivity; any value other than
	 * portrait or landscape is treated there as sensor-driven rotation.
	 */
	public static final int ORIENTATION_AUTOROTATE = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;

	private MFPlatform()
	{
		super();
	}

	public static MFPlatform defaultPlatform()
	{
		if(instance == null)
		{
			instance = new MFPlatform();
		}
		return instance;
	}

	public static String version()
	{
		return PlatformManager.getVersion();
	}

	/**
	 * 登陆
	 * 
	 * @param context
	 *          当前界面的上下文对象
	 * @param listener
	 *          登录回调监听
	 */
	public void MFLogin(Context context, MFCallBackListener.CallBackListener listener)
	{
		// The listener must be a LoginResultListener or null, because launch casts it for the
		// login page.
		PlatformManager.launch(context, listener, PlatformManager.PageType.LOGIN, null);
	}

	/**
	 * 支付
	 * 
	 * @param context
	 *          当前界面的上下文对象
	 * @param payConfigure
	 *          支付配置，包含支付金额和自定义信息
	 * 
	 */
	public void MFPay(Context context, MFPayConfigure payConfigure)
	{
		// A null payConfigure makes launch log an error and open nothing.
		PlatformManager.launch(context, null, PlatformManager.PageType.PAY, payConfigure);
	}

	/**
	 * SDK初始化
	 * 
	 * @param configure
	 *          初始化配置值
	 * @param listener
	 *          初始化回调监听
	 */
	public void MFPlatformInit(Activity activity, MFInitConfigure configure, MFCallBackListener.InitFinishListener listener)
	{
		PlatformManager.init(activity, configure, listener);
	}

	public void MFSetDebugMode(boolean debugMode)
	{
		SdkContext sdkContext = SdkContext.getInstance();
		sdkContext.setDebugMode(debugMode);
	}

	/**
	 * 设置平台退出监听函数
	 */
	public void MFSetPlatformOnExitListener(MFCallBackListener.ExitPlatformListener listener)
	{
		PlatformManager.setExitListener(listener);
	}

	/**
	 * 设置SDK渲染画面方向
	 * 
	 * @param orientation
	 *          方向（MFPlatform.ORIENTATION_PORTRAIT，竖屏渲染；
	 *          MFPlatform.ORIENTATION_LANDSCAPE，横屏渲染；
	 *          MFPlatform.ORIENTATION_AUTOROTATE，自动适应）
	 */
	public void MFSetPlatformOrientation(int orientation)
	{
		SdkContext sdkContext = SdkContext.getInstance();
		// Read when PlatformManager.setupActivity runs, so a change applies the next time the
		// platform activity is created.
		sdkContext.setOrientation(orientation);
	}
}
