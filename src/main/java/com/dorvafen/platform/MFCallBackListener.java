/*
 * Holds at most one listener each for exit, init-finish and login-result events, and forwards each
 * onXxxCallBack call to the matching listener. A call with no listener set does nothing. Each
 * setter replaces any earlier listener, so only the most recently set one is called. The nested
 * interfaces share the empty CallBackListener marker, so one parameter type can carry any of them
 * and the receiver casts it to the concrete interface.
 */
package com.dorvafen.platform;

/**
 * 平台回调函数存储
 * 
 */
public class MFCallBackListener
{
	/**
	 * Each slot stays null until its setter runs, and dispatch checks for null, so events raised
	 * before registration are dropped.
	 */
	private LoginResultListener loginResultListener;
	private InitFinishListener initFinishListener;
	private ExitPlatformListener exitPlatformListener;

	public MFCallBackListener()
	{
		super();
	}

	public void onExitPlatformCallBack()
	{
		if(this.exitPlatformListener != null)
		{
			this.exitPlatformListener.onExitPlatformCallBack();
		}
	}

	public void onInitFinishCallBack(int status, String message)
	{
		if(this.initFinishListener != null)
		{
			this.initFinishListener.onInitFinishCallBack(status, message);
		}
	}

	public void onLoginResultCallBack(int status, String message, String sid)
	{
		if(this.loginResultListener != null)
		{
			this.loginResultListener.onLoginResultCallBack(status, message, sid);
		}
	}

	public void setExitPlatformListener(ExitPlatformListener listener)
	{
		this.exitPlatformListener = listener;
	}

	public void setInitFinishListener(InitFinishListener listener)
	{
		this.initFinishListener = listener;
	}

	public void setLoginResultListener(LoginResultListener listener)
	{
		this.loginResultListener = listener;
	}

	/**
	 * Marker with no methods. PlatformManager.launch receives this type and casts it to
	 * LoginResultListener for the LOGIN page, so any other listener type there throws
	 * ClassCastException.
	 */
	public interface CallBackListener
	{

	}

	public interface ExitPlatformListener extends CallBackListener
	{
		void onExitPlatformCallBack();
	}

	public interface InitFinishListener extends CallBackListener
	{
		void onInitFinishCallBack(int status, String message);
	}

	public interface LoginResultListener extends CallBackListener
	{
		void onLoginResultCallBack(int status, String message, String sid);
	}

	public interface PayResultListener extends CallBackListener
	{
		void onPayResultCallBack(int coin, String message);
	}
}
