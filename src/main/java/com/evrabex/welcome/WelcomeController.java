/*
 * Singleton controller for the welcome flow. It starts with Splash and registers itself as
 * MessageManager's callback. Each tick it drives the channel, the current activity, the message
 * manager and the waiting overlay. All pointer and key-release input is dropped while the waiting
 * overlay shows, and pointer input goes to the message manager first when it is visible. A network
 * timeout opens a tip box with this controller as callback. Confirming it (event 1) either quits
 * the game during DownloadApk or Splash, or unwinds the activity stack to a fresh MainMenu.
 */
package com.evrabex.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;

import j2ab.android.appstar.J2ABMIDletActivity;
import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;

public class WelcomeController extends ActivityController implements IEventCallback {

	/**
	 * The private constructor also assigns this, so getInstance always returns the one object it
	 * created.
	 */
	private static WelcomeController instance;
	private MessageBox messageBox;
	public boolean netTimeOut;

	private WelcomeController() {
		instance = this;
	}

	/**
	 * RegisterView is destroyed on its own. Otherwise each pass reads the parent of the current
	 * activity before destroying that activity. The loop ends once the parent read is a MainMenu,
	 * and that MainMenu is then destroyed too.
	 */
	private void clearCurAct() {
		Activity temp = getCurrent();
		if (temp instanceof RegisterView) {

		} else {
			while (!(temp instanceof MainMenu)) {
				temp = getCurrent().getParent();
				getCurrent().destroy();
			}
		}
		temp.destroy();
	}

	public static WelcomeController getInstance() {
		if (instance == null) {
			instance = new WelcomeController();
		}
		return instance;
	}

	/**
	 * False while the timeout message box is open.
	 */
	public boolean canShowEdit() {
		return messageBox == null;
	}

	/** 检查是否超时 */
	@Override
	public void checkNetTimeout() {
		// The flag is cleared first so one timeout is handled only once. Waiting and tip
		// activities are removed before the new tip box is shown.
		if (ConnPool.isNetTimeout()) {
			ConnPool.setNetTimeout(false);
			WaitingShow.cancel();
			if (J2ABMIDletActivity.channel != null) {
				J2ABMIDletActivity.channel.timeOut();
			}
			if (getCurrent() instanceof WaitingActivity) {
				getCurrent().destroy();
			}
			Debug.w("1111");
			if (getCurrent() instanceof TipActivity) {
				((TipActivity) getCurrent()).destroy();
			}

			if (!(getCurrent() instanceof MainMenu)) {
				messageBox = new MessageBox();
				messageBox.initTip(SocketConn.getTimeDesc());
				getCurrent().show(new TipActivity(messageBox, this));
			} else {
				// On MainMenu no box appears; the flag is left for the menu to read after it
				// resumes.
				netTimeOut = true;
				getCurrent().resume();
			}

		}

	}

	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void doing() {
		if (J2ABMIDletActivity.channel != null) {
			J2ABMIDletActivity.channel.doing();
		}

		super.doing();
		MessageManager.getInstance().doing();
		WaitingShow.doing();
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Event 1 is the timeout box being confirmed. The box is released first, so canShowEdit
		// becomes true again.
		if (result.event == 1) {
			messageBox.destroy();
			messageBox = null;
			if (getCurrent() instanceof DownloadApk || getCurrent() instanceof Splash) {
				DownloadApk.downloadGoon = true;
				J2ABappstar.getInstance().forceQuitGame();
			}
			else if (!(getCurrent() instanceof MainMenu)) {
				// destroy is an empty override here, so the unwinding is done entirely by
				// clearCurAct.
				destroy();
				clearCurAct();
				getInstance().show(new MainMenu());
			}
		} else if (result.event == 0 && obj == MessageManager.getInstance()) {
			// Value 0 from MessageManager resumes the current activity, if one exists.
			if (result.value == 0 && getCurrent() != null) {
				getCurrent().resume();
			}
		}
	}

	@Override
	public void init() {
		show(new Splash());
		MessageManager.getInstance().setCallback(this);
	}

	@Override
	public void keyReleased(int keyCode) {
		// Key releases are ignored while the waiting overlay is showing.
		if (!WaitingShow.isShowing) {
			super.keyReleased(keyCode);
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		MessageManager.getInstance().drawMsg(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (!WaitingShow.isShowing) {
			// When a message is visible it takes the drag and the activities never see it. The
			// same rule applies to press and release.
			if (MessageManager.getInstance().isShow()) {
				MessageManager.getInstance().pointerDragged(x, y);
				return;
			}
			super.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		if (!WaitingShow.isShowing) {
			if (MessageManager.getInstance().isShow()) {
				MessageManager.getInstance().pointerPressed(x, y);
				return;
			}
			super.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!WaitingShow.isShowing) {
			if (MessageManager.getInstance().isShow()) {
				MessageManager.getInstance().pointerReleased(x, y);
				return;
			}
			super.pointerReleased(x, y);
		}
	}

	@Override
	public void resume() {
		// Same registration as init, but it starts at MainMenu instead of Splash.
		show(new MainMenu());
		MessageManager.getInstance().setCallback(this);
	}

}
