/*
 * Singleton that drives the SDK's init flow and UI. init stores the activity in SdkContext, checks
 * the network and sends the app login request with this manager as the StringCallback. onSuccess
 * parses the JSON reply, fills SdkContext on status "1" and passes the result to the init listener
 * through notifyInitResult. launch records the page type and data, then starts MFPlatformActivity,
 * whose onCreate calls setupActivity to build the frame and the page. exitPlatform notifies
 * registered ObjectCallbacks and the exit listener, sets the LoginApi cancel flag and finishes the
 * activity.
 */
package com.dorvafen.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvafen.platform.MFCallBackListener;
import com.dorvafen.platform.MFCallBackStatusCode;
import com.dorvafen.platform.MFInitConfigure;
import com.dorvafen.platform.MFPayConfigure;
import com.dorvafen.platform.MFPlatform;
import com.dorvafen.platform.activity.MFPlatformActivity;
import com.dorvafen.platform.callback.ObjectCallback;
import com.dorvafen.platform.callback.StringCallback;
import com.dorvafen.platform.sdk.LoginApi;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.ResourceIds;
import com.dorvafen.platform.sdk.SdkContext;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 界面管理类
 * 
 */
public class PlatformManager implements StringCallback
{
	/**
	 * Instance fields, including initConfigure and the callback holder, do not survive
	 * releaseInstance; only the static exitListener does.
	 */
	private static PlatformManager instance;
	private static MFCallBackListener.ExitPlatformListener exitListener;
	private MFCallBackListener callbackListener = new MFCallBackListener();
	private MFInitConfigure initConfigure;
	private MFPayConfigure payConfigure;
	/**
	 * Raw Vector of ObjectCallback entries, kept free of duplicates by addListener and emptied on
	 * exit.
	 */
	private Vector listeners = new Vector();

	private PageType currentPageType;
	private Page currentPage;
	private LinearLayout contentView;
	private FrameLayout contentFrame;

	private PlatformManager()
	{

	}

	public static PlatformManager getInstance()
	{
		if(instance == null)
		{
			instance = new PlatformManager();
		}
		return instance;
	}

	public static void init(Activity activity, MFInitConfigure configure, MFCallBackListener.InitFinishListener callBack)
	{
		// With a missing activity or configuration the init listener is never called, because it
		// is only registered after this check.
		if(activity == null || configure == null)
		{
			PlatformUtil.logError("SDK初始化失败，缺少必要的初始化参数");
			return;
		}
		PlatformManager manager = PlatformManager.getInstance();
		SdkContext sdkContext = SdkContext.getInstance();
		sdkContext.setActivity(activity);
		// Registered before the network check so the offline failure below can still be reported.
		manager.callbackListener.setInitFinishListener(callBack);
		if(!PlatformUtil.isNetworkConnected())
		{
			// The status travels as a string, e.g. "-99", and notifyInitResult parses it back to
			// -99.
			manager.notifyInitResult(MFCallBackStatusCode.NET_NOT_CONNECT + "", PlatformUtil.getStringRes(ResourceIds
					.getStringId("mf_sdk_warning_init3")));
			return;
		}
		// Stored only on the online path and read by onSuccess, so it must be set before the
		// request is sent.
		manager.initConfigure = configure;
		LoginApi.loginByApp(configure, manager);
	}

	public static void launch(Context context, MFCallBackListener.CallBackListener callBack, PageType type, Object data)
	{
		if(context == null)
		{
			PlatformUtil.logError("SDK界面启动失败，context不能为空");
			return;
		}
		PlatformManager manager = PlatformManager.getInstance();
		// Set before data is checked, so a PAY launch rejected for null data still leaves the type
		// changed.
		manager.currentPageType = type;
		switch(type)
		{
			case LOGIN:
				// Any other listener type throws ClassCastException here; null is accepted and
				// clears the login listener.
				manager.callbackListener.setLoginResultListener((MFCallBackListener.LoginResultListener)callBack);
				break;
			case PAY:
				if(data == null)
				{
					PlatformUtil.logError("充值界面启动失败，缺少必要的充值参数");
					return;
				}
				manager.payConfigure = (MFPayConfigure)data;
				break;
			default:
				// USERCENTER opens nothing.
				return;
		}
		context.startActivity(new Intent(context, MFPlatformActivity.class));
	}

	public static void setExitListener(MFCallBackListener.ExitPlatformListener listener)
	{
		PlatformManager.exitListener = listener;
	}

	private void notifyInitResult(String status, String message)
	{
		PlatformManager manager = PlatformManager.getInstance();
		// Falls back to UNKNOW_ERROR (-128) when the status text is not an integer.
		int nStatus = MFCallBackStatusCode.UNKNOW_ERROR;
		try
		{
			nStatus = Integer.valueOf(status);
		}
		catch(NumberFormatException e)
		{

		}
		manager.callbackListener.onInitFinishCallBack(nStatus, message);
	}

	public static String getVersion()
	{
		return "1.5.0";
	}

	public void onOrientationChange(int orientation)
	{
		// Rotations are ignored before setupActivity, and also when a PAY page was refused and
		// createPage returned null.
		if(currentPage != null)
		{
			PlatformUtil.hideSoftKeyboard();
			currentPage.setOrientation(orientation);
		}
	}

	public void setupActivity(Activity context)
	{
		SdkContext sdkContext = SdkContext.getInstance();
		sdkContext.setActivity(context);
		// Maps MFPlatform constants to activity orientations: 1 portrait, 2 landscape, and
		// anything else, including 0, follows the sensor.
		int orientation = sdkContext.getOrientation();
		if(orientation == MFPlatform.ORIENTATION_PORTRAIT)
		{
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(orientation == MFPlatform.ORIENTATION_LANDSCAPE)
		{
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (LinearLayout)inflater.inflate(ResourceIds.getLayoutId("mf_platform"), null);
		PlatformUtil.enableClick(contentView);
		contentFrame = (FrameLayout)contentView.findViewById(ResourceIds.getViewId("mf_sdk_content_view"));
		ImageView closeView = (ImageView)contentView.findViewById(ResourceIds.getViewId("mf_title_bar_close"));
		closeView.setClickable(true);
		closeView.setOnClickListener(new CloseClickListener(this));
		// Needs currentPageType from launch. The page is added into contentFrame, so the frame
		// lookup above must come first.
		currentPage = createPage(context);
	}

	public void addListener(ObjectCallback listener)
	{
		// Duplicates are judged by equals, so adding the same callback twice keeps one entry.
		for(ObjectCallback cb:(Vector<ObjectCallback>)listeners)
		{
			if(cb.equals(listener))
			{
				return;
			}
		}
		listeners.addElement(listener);
	}

	@Override
	public void onSuccess(String message)
	{
		String status;
		String info;
		try
		{
			JSONObject json = new JSONObject(message);
			// A missing status or message throws, and the reply is then reported as NET_ERROR with
			// a local warning text.
			status = json.getString("status");
			info = json.getString("message");
			SdkContext sdkContext = SdkContext.getInstance();
			// Set to false once status and message parse, and back to true only after a status "1"
			// reply has filled every SdkContext field.
			sdkContext.setBusy(false);
			// Compared as text, so only the exact string "1" counts as success, matching SUCCESS =
			// 1.
			if(status.equals("1"))
			{
				// Reads the configuration stored by init; the app key becomes the token and the
				// channel is stored as a decimal string.
				sdkContext.setAppId(initConfigure.getAppId());
				sdkContext.setToken(initConfigure.getAppKey());
				sdkContext.setChannel(initConfigure.getChannel() + "");
				// A success reply without cpinfo throws here and is reported as NET_ERROR.
				sdkContext.setSid(json.getString("cpinfo"));
				sdkContext.setBusy(true);
				PlatformUtil.logDebug("init sdk finish!");
			}
			else
			{
				PlatformUtil.logWarning("init sdk failed!");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			status = MFCallBackStatusCode.NET_ERROR + "";
			info = PlatformUtil.getStringRes(ResourceIds.getStringId("mf_sdk_warning_init1"));
			PlatformUtil.logWarning("init sdk failed!");
		}

		// Reached on every path, so the init listener is called once per reply.
		notifyInitResult(status, info);
	}

	public void removeListener(ObjectCallback listener)
	{
		for(int i = 0; i < listeners.size(); i++)
		{
			// Removes only the first match, which is the only one because addListener keeps
			// entries unique.
			if(((ObjectCallback)listeners.elementAt(i)).equals(listener))
			{
				listeners.removeElementAt(i);
				break;
			}
		}
	}

	@Override
	public void onFailure(String message)
	{
		// Every request failure is reported as NET_ERROR (-100) with the message passed in.
		notifyInitResult(MFCallBackStatusCode.NET_ERROR + "", message);
		PlatformUtil.logWarning("requestError, init sdk failed!");
	}

	public View getContentView()
	{
		return contentView;
	}

	public void exitPlatform()
	{
		// Walks from the end, so callbacks run newest first, and each receives this manager's
		// MFCallBackListener.
		for(int i = listeners.size() - 1; i >= 0; i--)
		{
			((ObjectCallback)listeners.elementAt(i)).onResult(callbackListener);
		}
		// Cleared before the activity finishes, so these callbacks are not called again on a later
		// exit.
		listeners.removeAllElements();
		if(exitListener != null)
		{
			exitListener.onExitPlatformCallBack();
		}
		LoginApi.setCancelled(true);
		// Uses the activity stored in SdkContext, which setupActivity set to the platform
		// activity.
		SdkContext.getInstance().getActivity().finish();
	}

	public void showProgress()
	{
		// Both progress methods do nothing before setupActivity has built the frame.
		if(contentFrame == null)
		{
			return;
		}
		// The tag "MFPROGRESS_BAR" keeps overlays from stacking, and hideProgress removes the view
		// found by the same tag.
		if(contentFrame.findViewWithTag("MFPROGRESS_BAR") == null)
		{
			LoadingOverlay overlay = new LoadingOverlay();
			contentFrame.addView(overlay.getView());
		}
	}

	public void hideProgress()
	{
		if(contentFrame == null)
		{
			return;
		}
		if(contentFrame.findViewWithTag("MFPROGRESS_BAR") != null)
		{
			contentFrame.removeView(contentFrame.findViewWithTag("MFPROGRESS_BAR"));
		}
	}

	public void releaseInstance()
	{
		// Clears only the static reference; the static exitListener stays registered.
		instance = null;
	}

	private Page createPage(Context context)
	{
		Page page = null;
		switch(currentPageType)
		{
			case PAY:
				// A PAY launch without a logged-in user shows a toast and returns null, leaving
				// the frame empty.
				if(!SdkContext.getInstance().isLoggedIn())
				{
					PlatformUtil.showToast("请先登录");
					return page;
				}
				PaymentPage paymentPage = new PaymentPage(payConfigure);
				page = paymentPage;
				contentFrame.addView(page.getRootView());
				break;
			case LOGIN:
				LoginPage loginPage = new LoginPage();
				// The login page is wrapped in a NavigationBar, and the bar is what becomes
				// currentPage and is added to the frame.
				NavigationBar navigationBar = new NavigationBar();
				page = navigationBar;
				navigationBar.initWith(context, loginPage);
				contentFrame.addView(page.getRootView());
				break;
			default:
				break;
		}
		return page;
	}

	public enum PageType
	{
		/**
		 * launch rejects USERCENTER, so createPage never receives it.
		 */
		LOGIN, PAY, USERCENTER
	}
}
