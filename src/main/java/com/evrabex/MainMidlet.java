/*
 * MIDlet entry point that builds the canvas in full-screen mode, initialises Consts with its size,
 * then creates MainController, whose thread starts at once, and its drawing cache. startApp and
 * pauseApp show the remembered displayable, resume or pause sound and voice, and set FOREGROUND.
 * Static accessors expose the instance and the current displayable.
 */
package com.evrabex;

import com.evrabex.common.Consts;
import com.evrabex.game.voice.MFMediaVoice;
import com.evrabex.resource.SoundManager;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {

	public static boolean FOREGROUND = true;
	private static Displayable currentDisplayable;
	private static Display display;
	private static MainMidlet instance;
	private MainCanvas canvas;
	public static String[] IPS;
	
	public MainMidlet() {
		instance = this;
		
		display = Display.getDisplay(this);
		canvas = MainCanvas.getInstance();
		// Full-screen mode is set before the width and height are read, so Consts receive the
		// full-screen size.
		canvas.setFullScreenMode(true);		
		
		Consts.init((short)canvas.getWidth(), (short)canvas.getHeight());
		
		currentDisplayable = canvas;
		MainController.createInstance(this, canvas);
		// Called after createInstance because it needs the controller that call builds.
		MainController.getInstance().initCache();
	}
	
	public static Displayable getDisplayCurrent() {
		return currentDisplayable;
	}
	
	public static MainMidlet getInstance() {
		return instance;
	}
	
	public static void setDisplayCurrent(Alert alert, Displayable displayable) {
		display.setCurrent(alert, displayable);
		// Recorded so that startApp can show the same displayable again after a pause.
		currentDisplayable = displayable;
	}
	
	public static void setDisplayCurrent(Displayable displayable) {
		display.setCurrent(displayable);
		currentDisplayable = displayable;
	}

	@Override
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}

	@Override
	protected void pauseApp() {
		SoundManager.getInstance().pause();
		MFMediaVoice.stopPlayVoice();
		MFMediaVoice.stopRecording(0);
		// Cleared after sound and voice are stopped; startApp sets it again once sound resumes.
		FOREGROUND = false;
	}
	
	public void quitGame() {
		invokeAndWait(new Runnable() {
			@Override
			public void run() {
				J2ABappstar.getInstance().quitGame();
			}
		});
	}
	
	@Override
	protected void startApp() throws MIDletStateChangeException {
		setDisplayCurrent(currentDisplayable);
		SoundManager.getInstance().resume();
		FOREGROUND = true;
	}
	
	
}
