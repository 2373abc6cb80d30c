/*
 * A Runnable whose run calls callBack; CallBack.dispath_main's Handler runs it through run.
 */
package com.evrabex.game.voice;

public abstract class MainCallBack implements Runnable {

	public abstract void callBack();

	public final void run() {
		callBack();
	}
}
