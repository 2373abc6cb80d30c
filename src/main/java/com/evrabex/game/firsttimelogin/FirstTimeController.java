/*
 * Controller for the first-login flow that shows a single FirstTimeView, created lazily by both
 * init and resume. The most recently constructed controller is kept as a static instance. A
 * network timeout shows a tip box with this controller as its callback. An event 1, when the
 * current activity is not the MainMenu, tears down this controller and the GameController and
 * resumes the welcome controller.
 */
package com.evrabex.game.firsttimelogin;

import com.evrabex.MainController;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.ActivityController;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;

public class FirstTimeController extends ActivityController implements IEventCallback{
	
	private static FirstTimeController instance;

	private FirstTimeView firstTimeView;
	
	private MessageBox messageBox;
	
	public FirstTimeController() {
		// getInstance returns null until a controller has been constructed, and afterwards returns
		// the newest one.
		instance = this;
	}

	public static FirstTimeController getInstance() {
		return instance;
	}
	
	@Override
	public void checkNetTimeout() {
		if(ConnPool.isNetTimeout()){
			// The timeout flag is cleared first, so a single timeout raises only one tip box.
			ConnPool.setNetTimeout(false);
			WaitingShow.cancel();
			messageBox = new MessageBox();
			messageBox.initTip(SocketConn.getTimeDesc());
			getCurrent().show(new TipActivity(messageBox, this));
		}
	}
	
	@Override
	public void destroy() {
		if (firstTimeView != null) {
			firstTimeView.clear();
			firstTimeView = null;
		}
		super.destroy();
	}
	
	@Override
	public void eventCallback(EventResult e, Object src) {
		if (e.event == 1) {
			// When the current activity is the MainMenu, event 1 does nothing.
			if (!(getCurrent() instanceof MainMenu)) {
				destroy();
				GameController.getInstance().destroy();
				MainController.getInstance().resume(WelcomeController.getInstance());				
			}
		}
	}
	
	@Override
	public void init() {
		if (firstTimeView == null) {
			firstTimeView = new FirstTimeView();
		}
		show(firstTimeView);
	}
	@Override
	public void resume() {
		if (firstTimeView == null) {
			firstTimeView = new FirstTimeView();
		}
		show(firstTimeView);
	}
}
