/*
 * Connects the game's channel hooks to the MF platform SDK for login and payment. The constructor
 * marks login and pay as supported and registers this object as the login handler's callback, so
 * server login results come back through eventCallback. login posts work to a Handler that starts
 * SDK init on first use and then opens the SDK login. A successful SDK login is forwarded to the
 * game server with reqLogin. Pay-handler results in eventCallback reopen the pay view and request
 * the server-side pay record.
 */
package com.dorvafen.channelutil.dorvafen;

import android.os.Handler;
import android.util.Log;

import com.dorvafen.channelutil.pay.PayMainView;
import com.dorvafen.platform.MFCallBackListener;
import com.dorvafen.platform.MFCallBackStatusCode;
import com.dorvafen.platform.MFInitConfigure;
import com.dorvafen.platform.MFPayConfigure;
import com.dorvafen.platform.MFPlatform;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.Channel;
import com.evrabex.tool.PlatformUser;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;

import j2ab.android.appstar.J2ABMIDletActivity;

/**
 * SDK接口
 */
public class ChannelDorvaFen extends Channel implements IEventCallback {
	private static final String APPID = "YOUR_APP_ID";
	private static final int APPCHANNEL = 1644;
	private static final String APPEXPANSION = "客服端电话";
	private static final String APPKEY = "YOUR_APP_KEY";
	private static final String APPSECRET = "YOUR_APP_SECRET";
	private Handler sdkHandler = new Handler();
	/**
	 * Static, so one init attempt covers every instance; it is true from the moment init starts
	 * until an init failure resets it.
	 */
	private static Boolean hasInit = false;
	private String TAG = "DORVAFEN";

	public ChannelDorvaFen(int channelID) {
		super(channelID);
		setChannel_id(channelID);
		setHas_login(true);
		setHas_pay(true);
		// 游客版本-注册回调接口
		ConnPool.getLoginHandler().callback = this;
		ConnPool.getLoginHandler().setAnti_Addictionable(true);

	}

	private void initDorvafenSDK() {
		// Set before init reports back, so later logins skip init while it runs; cleared if it fails.
		hasInit = true;
		if (Consts.DEFAULT_IP.startsWith("192.168.1.")) {
			MFPlatform.defaultPlatform().MFSetDebugMode(true);
		}
		MFInitConfigure con = new MFInitConfigure();
		con.setAppId(APPID);
		con.setAppKey(APPKEY);
		con.setChannel(APPCHANNEL);
		con.setAppSecret(APPSECRET);
		con.setExpansion(APPEXPANSION);

		MFPlatform.defaultPlatform().MFPlatformInit(J2ABMIDletActivity.DEFAULT_ACTIVITY, con,
				new MFCallBackListener.InitFinishListener() {

					@Override
					public void onInitFinishCallBack(int state_code, String state_msg) {
						if (state_code == MFCallBackStatusCode.SUCCESS) {
							Log.i("sdk", "SDK初始化成功");
							// The exit listener may only be registered after a successful init,
							// which is why it is set in this callback rather than in
							// initDorvafenSDK.
							setPlatformOnExitListener();
							
						} else {
							Log.i("sdk", "SDK初始化失败" + state_msg);
							hasInit = false;
						}
					}

				});

	}

	public static void setPlatformOnExitListener() {
		// 监听退出SDK平台，一定要在SDK初始化成功后调用
		MFPlatform.defaultPlatform().MFSetPlatformOnExitListener(new MFCallBackListener.ExitPlatformListener() {

			@Override
			public void onExitPlatformCallBack() {
				Log.i("mfsdk", "退出SDK平台");
			}
		});

	}

	@Override
	public void createRole(String roleName) {
		super.createRole(roleName);
	}

	@Override
	public Activity createLoginView() {
		return null;
	}

	@Override
	public Activity doSdk() {
		return null;
	}

	@Override
	public boolean getLogingState() {
		return false;
	}

	@Override
	public void init(android.app.Activity context) {
		this.context = context;
	}

	@Override
	public Activity login() {
		// Posted to sdkHandler rather than run inline; on the first login, init is started and
		// MFLogin is called straight away without waiting for the init callback.
		sdkHandler.post(new Runnable() {
			public void run() {
				if (!hasInit) {
					initDorvafenSDK();
				}
				MFPlatform.defaultPlatform().MFLogin(J2ABMIDletActivity.DEFAULT_ACTIVITY,
						new MFCallBackListener.LoginResultListener() {
							@Override
							public void onLoginResultCallBack(int state_code, String state_msg, String uid) {
								if (state_code == MFCallBackStatusCode.SUCCESS) {
									Log.i("sdk", "登录成功");
									// Only the SDK uid reaches the game server; its reply arrives
									// later in eventCallback with the login handler as source.
									ConnPool.getLoginHandler().reqLogin(uid, "0");
								} else {
									Log.i("sdk", "登录失败" + state_msg);

								}
							}
						});
			}
		});
		// No game-side view is returned; login completes asynchronously through the callbacks
		// above.
		return null;
	}

	@Override
	public void enterGame(String serverId) {
		super.enterGame(serverId);
	}

	@Override
	public void showActivity(Activity mActivity) {
		super.showActivity(mActivity);
		// After the base class shows mActivity, a PayMainView is shown inside it.
		mActivity.show(new PayMainView());
	}

	@Override
	public void pay(PlatformUser _mPlatformUser, Activity mActivity) {
		MainMidlet.getInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				MFPayConfigure pay = new MFPayConfigure();
				// The amount is sent as 0. The custom info is a JSON object built by string
				// concatenation from the current server ID, the cooperate value and the hero ID,
				// for example {"serverid":"5","channel":"7","roleid":"42"}.
				pay.setPayMoney(0);
				pay.setCustomInfo("{\"serverid\":\"" + Consts.current_server_id + "\",\"channel\":\""
						+ Consts.getCooperate() + "\",\"roleid\":\"" + HeroData.getInstance().id + "\"}");
				MFPlatform.defaultPlatform().MFPay(J2ABMIDletActivity.DEFAULT_ACTIVITY, pay);
			}
		});

	}

	// check accoount
	@Override
	public void onCheckAcoount(PlatformUser mPlatformUser) {
	}

	@Override
	public void startGame() {
		super.startGame();
	}

	@Override
	public void showUser() {
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		Debug.i("channel result value is" + result.value);
		// Sources are told apart by identity against the two ConnPool handlers; events from any
		// other source are only logged.
		if (source == ConnPool.getLoginHandler()) { // login call back
			if (result.value == 3) {
				Log.d(TAG, "value=3");
				// Shows the server list once: clearing loginEnable makes later value-3 events fall
				// through to the error log.
				if (handler.loginOption == 0 && handler.loginEnable) {
					Log.d(TAG, "124345345");
					MainMenu.showServer = true;
					handler.loginEnable = false;
				} else
					Log.d("handler.loginError", handler.loginError);
			}
		} else if (source == ConnPool.getPayHandler()) {// do bona pay result
			WaitingShow.cancel();
			Debug.d("do bona pay");
			BugleTips.getInstance().setView(false);
			// Calls the base showActivity directly, which skips this class's override; that
			// override would add a second PayMainView.
			super.showActivity(new PayMainView());
			// Requests the pay record for the current hero with 1 and the channel ID 1003 that
			// FactoryChannel passes in.
			ConnPool.getPayHandler().reqPayBoNa(HeroData.getInstance().id, 1, 1003);
		}
	}

}
