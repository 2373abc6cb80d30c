/*
 * Singleton controller for the city square scene. init() loops the town sound, requests the role
 * list and shows the root CitySquareView, creating it if needed. destroy() stops and unloads that
 * sound, destroys child activities from the deepest up to the root, then clears and drops the
 * view. checkNetTimeout() opens a timeout activity when ConnPool reports a timeout. Event 1 from
 * any callback source tears down the game and resumes the welcome controller. recordX is static,
 * so its value survives across instances of the scene.
 */
package com.evrabex.game.square;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.CitySquareTimeoutActivity;
import com.evrabex.game.GameController;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.SoundManager;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;

public class CitySquare extends ActivityController implements IEventCallback {
	private static CitySquare instance;
	private CitySquareView citySquareView;
	public static final int DEFAULT_POSITION_X = 375;
	/**
	 * 0 means unset; init() replaces it with DEFAULT_POSITION_X, so a stored position of exactly 0
	 * is also reset to 375.
	 */
	public static int recordX = 0;

	private CitySquare() {
	}

	/**
	 * Follows the getChild() chain to the deepest activity, and returns citySquareView itself when
	 * it has no child; citySquareView must be non-null.
	 */
	private Activity getCurrView() {
		Activity curr = citySquareView;
		while (true) {
			if (curr.getChild() != null) {
				curr = curr.getChild();
			} else {
				break;
			}
		}
		return curr;
	}

	public static CitySquare getInstance() {
		if (instance == null) {
			instance = new CitySquare();
		}
		return instance;
	}

	@Override
	public void checkNetTimeout() {
		// Skipped while the timeout activity is current, so a second one is never stacked on top.
		if (!(getCurrent() instanceof CitySquareTimeoutActivity)) {
			boolean flag = ConnPool.isNetTimeout();
			if (flag) {
				// The flag is cleared first, so one timeout opens only one activity.
				ConnPool.setNetTimeout(false);
				getCurrent().show(new CitySquareTimeoutActivity());
			}
		}
	}

	public void cleanChild() {
		// Each pass destroys the deepest activity. The loop ends only when getCurrView() returns
		// the root, so destroy() must unlink a child from its parent.
		while (true) {
			Activity curr = getCurrView();
			if (curr != citySquareView) {
				curr.destroy();
			} else {
				break;
			}
		}
	}

	@Override
	public void destroy() {
		SoundManager.getInstance().stopSound(R.raw.town);
		SoundManager.getInstance().unloadSound(R.raw.town);
		if (citySquareView != null) {
			cleanChild();
			citySquareView.clear();
			citySquareView = null;
		}
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Only event 1 is handled, and the source object is not checked.
		if (result.event == 1) {
			getCurrent().destroy();
			GameController.getInstance().destroy();
			MainController.getInstance().resume(WelcomeController.getInstance());
		}
	}

	public CitySquareView getCitySquareView() {
		if (citySquareView == null) {
			citySquareView = new CitySquareView();
		}
		return citySquareView;
	}

	@Override
	public void init() {
		MarrayMsgReceiveController.getInstance().setOrderShow(true);
		if (recordX == 0) {
			recordX = DEFAULT_POSITION_X;
		}
		SoundManager.getInstance().loadSound(R.raw.town);
		SoundManager.getInstance().playSound(R.raw.town, true);
		ConnPool.getRoomHandler().showHandlerEnable = false;
		ConnPool.getRoomHandler().reqRoleList();
		Debug.w("citySquare init");
		if (citySquareView == null) {
			citySquareView = new CitySquareView();
		}
		// An existing view, for example one created earlier by getCitySquareView(), is reused.
		show(citySquareView);
	}

	@Override
	public void resume() {
		Debug.w("citySquare resume");
		getCurrent().resume();
	}

}
