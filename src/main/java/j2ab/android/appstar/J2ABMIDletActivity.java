/*
 * Runs the game as an Android activity. The constructor stores itself as the shared static
 * instance and creates a J2ABappstar helper, and each lifecycle, result and key callback is
 * forwarded to that helper. Each Toolkit method the MIDlet layer calls also delegates to the same
 * helper. The channel is read once when the class loads, and onCreate starts the game on it when
 * it is present.
 */
package j2ab.android.appstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.evrabex.tool.Channel;

import j2ab.android.lcdui.Toolkit;

public class J2ABMIDletActivity extends Activity implements Toolkit {
	
	private J2ABappstar appstar;
	
	public static J2ABMIDletActivity DEFAULT_ACTIVITY;
	
	//游戏ID
	public static final String gameId = "286";
	//渠道id
	public static final String qudaoId = "ddt_qita";
	
	public static Channel channel;
	
	static {
		channel = J2ABappstar.getChannel();
	}
	
	public J2ABMIDletActivity() {
		// Set before the helper is built, so J2ABappstar and any code reading DEFAULT_ACTIVITY see
		// this instance; a later instance replaces it.
		DEFAULT_ACTIVITY = this;
		this.appstar = new J2ABappstar(DEFAULT_ACTIVITY);
		J2ABappstar.setShortCutIcon(R.drawable.icon);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window flags and the no-title feature are set before super.onCreate, because a window
		// feature must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		appstar.onCreate();
		if (channel != null) {
			channel.startGame();
		}
	}

	@Override
	protected void onDestroy() {
		appstar.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		appstar.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		appstar.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		appstar.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The helper's return value is ignored, so the key still goes through normal dispatch,
		// which is what reaches onKeyDown.
		appstar.dispatchKeyEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		{
			// 0: not handled, 1: handled, anything else: leave it to the system
			final byte type = appstar.onKeyDown(keyCode, event);
			if (type == 0) {
				result = super.onKeyDown(keyCode, event);
			} else if (type != 1) {
				// The helper returns 2 for volume keys after updating its own volume state, so
				// false is returned here.
				result = false;
			}
		}
		return result;
	}

	@Override
	public int getScreenWidth() {
		return appstar.getScreenWidth();
	}

	@Override
	public int getScreenHeight() {
		return appstar.getScreenHeight();
	}

	@Override
	public int getResourceId(String key) {
		return appstar.getResourceId(key);
	}

	@Override
	public View inflate(int resource) {
		return appstar.inflate(resource);
	}

	@Override
	public Handler getHandler() {
		return appstar.getHandler();
	}

	@Override
	public void invokeAndWait(Runnable runnable) {
		appstar.invokeAndWait(runnable);
	}

	public void ndEnterAppBBS() {
	}

	public void ndUserFeedback() {
	}

	public void loginFacebook() {
	}

	public void DLLogin() {
	}

	public void quiteGame() {
	}

}
