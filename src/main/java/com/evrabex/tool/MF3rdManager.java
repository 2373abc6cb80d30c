/*
 * Abstract base for a third-party platform integration. Subclasses supply login, auto-login,
 * update checks, the platform list and the user and pay pages, while the base holds the Activity.
 */
package com.evrabex.tool;

import android.app.Activity;

import java.util.Vector;

public abstract class MF3rdManager {

	protected static MF3rdManager instance = null;

	private Activity context;

	/**
	 * Each construction replaces the static instance, so getInstacen returns the most recently
	 * created subclass, or null before any exists.
	 */
	public MF3rdManager() {
		instance = this;
	}

	public static MF3rdManager getInstacen() {
		return instance;
	}

	public Activity getContext() {
		return context;
	}

	public void init(final Activity context) {
		this.context = context;
	}

	public abstract void checkUpdate();

	public abstract void login(PlatformInfo info, String username, String psw, final PlatformLoginListener listener);

	public abstract Vector<PlatformInfo> getPlatformList();

	public abstract void autoLogin(PlatformLoginListener listener);

	public abstract void openUserUrl();

	public abstract void openPayUrl(PlatformUser user);

	public void destory() {
	}

	public void setContext(Activity context) {
		this.context = context;
	}

}
