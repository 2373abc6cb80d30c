/*
 * Drives the startup version check and in-app update screen. Each frame, doing() moves checkStep
 * through four stages: request the version (1), wait for the login handler's reply (2), poll the
 * download (3) and hand the APK to the installer (4). The user's answers to message boxes come
 * back through eventCallback, which starts download threads and advances the stage. The download
 * itself runs in HttpDownloadApk on its own thread, and this screen polls it rather than being
 * notified. When no update applies, or the server reports no update, the screen leaves through
 * showNext to registration or the main menu.
 */
package com.evrabex.welcome;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.su2.apkRun.annotation.RemoveMethod;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class DownloadApk extends ResActivity implements IEventCallback {

	/**
	 * Chooses, once the user accepts an update, between opening the update link externally and
	 * downloading in-app; init() sets it false, so accepting starts the in-app download.
	 */
	private boolean jumpOuntDownload;

	//是否为百度版本
	public static boolean baiduVer = false;

	private LoginHandler loginHandler;

	/**
	 * Number of trailing dots in the animated status text; doing() cycles it 1, 2, 3, 1, and so
	 * on.
	 */
	private int dotCount;

	private HttpDownloadApk runnable;
	private Thread updateThread;
	/**
	 * Stage of the update flow: 0 before init or when no check runs, 1 request version, 2 await
	 * reply, 3 downloading, 4 launch installer, 5 done (no stage matches, so nothing more runs).
	 */
	private int checkStep;
	/**
	 * Static flag checked at the end of every doing(); while true, the screen clears itself and
	 * moves on through showNext.
	 */
	public static boolean downloadGoon;

	private Paint shaderPaint;

	private MessageBox checkMsgBox;

	private MessageBox tip1MsgBox;

	private MessageBox tip2MsgBox;

	private MessageBox tip3MsgBox;

	/**
	 * Sets baiduVer unconditionally; the connection, login handler and background paint are
	 * prepared only when an update check will run, since otherwise init() leaves straight away.
	 */
	public DownloadApk() {
		baiduVer = true;
		if(isNeedUpdate()) {
			ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
			loginHandler = ConnPool.getLoginHandler();
			shaderPaint = new Paint();
			// Gradient runs from the bottom-left point (0,480) to the top-right point (800,0),
			// with end colours clamped beyond them.
			shaderPaint.setShader(new LinearGradient(0, 480, 800, 0, 0xff005d8a, 0xff03001c, Shader.TileMode.CLAMP));
		}
	}

	private void clean() {
		destroyRes();
		Debug.w("clean res");
	}

	private void goToMainMenu() {
		Debug.w("jump mainmenu activity");
		clean();
		showNext(this);
	}

	/**
	 * With no saved first account and no channel, registration is shown; every other case goes to
	 * the main menu.
	 */
	public static void showNext(Activity a) {
		ResSetting.getInstance().readAccount();
		String account = ResSetting.getInstance().getFristAccount();
		if(account.equals("")){
			if(J2ABMIDletActivity.channel == null){
				//进入注册界面
				RegisterView regLayer = new RegisterView();
				a.replace(regLayer);
			}else{
				a.replace(new MainMenu());
			}
		}else{
			a.replace(new MainMenu());
		}

	}

	/**
	 *
	 * @return 是否需要检测并更新版本
	 */
	@RemoveMethod(returnValue="false")
	private boolean isNeedUpdate() {
		// Channels 499 and 500 skip the check; a null channel or any other id checks.
		if(J2ABMIDletActivity.channel != null){
			switch(J2ABMIDletActivity.channel.getChannel_id()){
			case 499:
			case 500:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * True only while none of the four prompts is open.
	 */
	public boolean canShowPop(){
		return checkMsgBox == null && tip1MsgBox == null && tip2MsgBox == null && tip3MsgBox ==null;
	}

	public void clearPop(){
		if(checkMsgBox != null){
			checkMsgBox.destroy();
			checkMsgBox = null;
		}
		if(tip1MsgBox != null){
			tip1MsgBox.destroy();
			tip1MsgBox = null;
		}
		if(tip2MsgBox != null){
			tip2MsgBox.destroy();
			tip2MsgBox = null;
		}
		if(tip3MsgBox != null){
			tip3MsgBox.destroy();
			tip3MsgBox = null;
		}
	}

	@Override
	protected void destroyRes() {
		// Prompts are destroyed before the parent releases its own resources.
		clearPop();
		super.destroyRes();
	}

	@Override
	public void doing() {
		super.doing();
		// Reset to 0 before the increment, so dotCount runs 1, 2, 3 and back to 1.
		if(dotCount > 2) {
			dotCount = 0;
		}
		dotCount++;

		if(checkStep == 1) {
			// Clearing the flag before the request means stage 2 reacts only to a reply to this
			// request.
			loginHandler.versionCheckEnable = false;
			loginHandler.reqCheckVersion();
			checkStep++;
		}else if(checkStep == 2) {
			if(loginHandler.versionCheckEnable) {
				// Reply arrived: connection closed and waiting indicator cancelled before
				// branching; option 0 or 2 leaves to the menu, 1 starts the update prompts.
				ConnPool.close();
				WaitingShow.cancel();
				loginHandler.versionCheckEnable = false;
				if(loginHandler.versionCheckOption == 0 || loginHandler.versionCheckOption == 2) {
					// is last version
					Debug.w("jump mainmenu activity");
					goToMainMenu();
				} else if(loginHandler.versionCheckOption == 1) {

					// do update
					runnable = new HttpDownloadApk(loginHandler.versionUpdateLink, loginHandler.versionMain, loginHandler.versionSub);
					// A non-zero done means a partial file of this same version is already on
					// disk, so the user is asked to resume (tip3) instead of being shown the new
					// version (checkMsgBox).
					if(runnable.getDone() > 0) {
						tip3MsgBox = new MessageBox();
						tip3MsgBox.initQuery(Strings.getString(R.string.welcome_updatetip1));
						show(new TipActivity(tip3MsgBox, this));

					} else {
						checkMsgBox = new MessageBox();
						checkMsgBox.initQuery(Strings.format(R.string.welcome_updatetip2, loginHandler.versionMain, loginHandler.versionSub));
						show(new TipActivity(checkMsgBox,this));
					}
				}
			}
		} else if(checkStep == 3) {
			// check update progress
			Debug.d("DownloadApk...done = " + runnable.getDone(), ", size = ", runnable.getFileSize());
			// Stage 3 ends only at 100 percent; a timeout keeps the stage at 3, so polling carries
			// on after the user retries.
			if(runnable.getPercent() == 100) {
				checkStep++;
				Debug.w("update version end");

			} else if(runnable.isTimeout()) {
				// the download broke off: offer to go on from where it stopped, or to quit
				runnable.setTimeout(false);
				// A finished Thread cannot be started again, so it is dropped here and
				// eventCallback creates a new one for the retry.
				updateThread = null;
				tip2MsgBox = new MessageBox();
				tip2MsgBox.initQuery(Strings.getString(R.string.welcome_updatetip4));
				show(new TipActivity(tip2MsgBox, this));
			}
		} else if(checkStep == 4) {
			Debug.w("launch again");

			// Opens the downloaded file with the APK MIME type so the system package installer
			// handles it, in a new task.
			Intent netIntent = new Intent();
			netIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			netIntent.setAction(Intent.ACTION_VIEW);

			String type = "application/vnd.android.package-archive";
			netIntent.setDataAndType(Uri.fromFile(runnable.getFile()), type);
			MIDlet.getActivity().startActivity(netIntent);

			// Stops the main loop and moves to stage 5 so the installer is launched only once.
			MainController.beRun = false;
			checkStep++;
		}

		if(downloadGoon) {
			downloadGoon = false;
			Debug.w("update check again");
			goToMainMenu();
		}
	}

	@Override
	protected void drawPercent(Graphics g, int x, int y) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < dotCount; i++) {
			sb.append(".");
		}
		// Stages 1 and 2 show the checking text centred on x with dots; stage 3 shows the percent;
		// 4 and later show the installing text at a fixed point, x 600 and vertically centred in a
		// 480 high screen.
		if(checkStep <= 2) {
			setViewLoadingIndex(false);
			UIUtil.drawTraceString(g, Strings.getString(R.string.welcome_updatetip3)
							+ sb.toString(), 0, x
							- SimpleUtil.getStringLength(Strings.getString(R.string.welcome_updatetip3),
									SimpleUtil.SMALL_FONT) / 2, y, 0xffffff, 0, 20);
		} else if(checkStep == 3) {
			setViewLoadingIndex(true);
			// Feeds the download percent into the inherited step field, which the text below also
			// prints.
			super.step = runnable.getPercent();
			HighGraphics.drawString(g, Strings.getString(R.string.welcome_updatetip5)
					+ step + "%", x, y, 17, 0xffffff);
		} else if(checkStep >= 4) {
			HighGraphics.drawString(g, Strings.getString(R.string.welcome_updatetip6)
					+ sb.toString(), 600
					- SimpleUtil.getStringLength(Strings.getString(R.string.welcome_updatetip6),
							SimpleUtil.SMALL_FONT) / 2, (480 - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					0xffffff);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		// Each prompt is destroyed and nulled before its answer is handled, which frees canShowPop
		// again; event 0 goes ahead and event 1 stops the main loop.
		if(source == checkMsgBox) {
			checkMsgBox.destroy();
			checkMsgBox = null;
			switch (result.event) {
			case 0:
				Debug.w("begin update new version");
				// Space is checked against the remaining bytes only on this path; resuming through
				// tip3 starts without the check.
				if(runnable.checkSufficientStorage()){
					if(jumpOuntDownload){
						// External path: the update link is opened by the platform when it is not
						// empty, and the main loop is stopped either way.
						if(loginHandler.versionUpdateLink.equals("")){
							// 下载链接为空
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.login_link_failure)));
						}else{
							try {
								MainMidlet.getInstance().platformRequest(loginHandler.versionUpdateLink);
							} catch (ConnectionNotFoundException e) {
								e.printStackTrace();
							}
						}
						MainController.beRun = false;
					}else{
						// checkStep goes from 2 to 3, so doing() starts polling the progress.
						updateThread = new Thread(runnable);
						updateThread.start();
						checkStep++;
					}
				}else{
					// Not enough space: tip1 is shown, and any answer to it stops the main loop.
					tip1MsgBox = new MessageBox();
					tip1MsgBox.initQuery(Strings.getString(R.string.welcome_updatetip7));
					show(new TipActivity(tip1MsgBox, this));
				}
				break;
			case 1:
				MainController.beRun = false;
				break;
			}
		} else if(source == tip1MsgBox) {
			tip1MsgBox.destroy();
			tip1MsgBox = null;
			MainController.beRun = false;
		} else if(source == tip2MsgBox) {
			tip2MsgBox.destroy();
			tip2MsgBox = null;
			switch (result.event) {
			case 0:
				// Retry after a timeout: the connection is reopened and the same runnable resumes
				// from its done count through its Range request; checkStep is still 3.
				ConnPool.close();
				ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
				if(updateThread == null){
					updateThread = new Thread(runnable);
				}
				updateThread.start();

				break;
			case 1:
				MainController.beRun = false;
				break;
			}
		} else if(source == tip3MsgBox) {
			tip3MsgBox.destroy();
			tip3MsgBox = null;
			switch (result.event) {
			case 0:
				updateThread = new Thread(runnable);
				updateThread.start();
				checkStep++;
				break;
			case 1:
				MainController.beRun = false;
				break;
			}
		}
	}

	@Override
	public void init() {
		// Stage 1 makes the next doing() send the version request; without an update check the
		// screen leaves at once.
		if(isNeedUpdate()){
			checkStep = 1;
			jumpOuntDownload = false;
		}else{
			goToMainMenu();
		}
	}

	@Override
	public void paint(Graphics g) {
		// The full-screen gradient is drawn under everything else; save and restore leave the
		// canvas state unchanged for super.paint.
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.drawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H, shaderPaint);
		canvas.restore();
		super.paint(g);
	}
}
