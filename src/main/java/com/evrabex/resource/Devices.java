/*
 * Wraps the system vibrator in a lazily created singleton. A request goes through only when the
 * shake flag, true by default, is on and MainMidlet.FOREGROUND is set; otherwise it is dropped
 * without error.
 */
package com.evrabex.resource;

import android.content.Context;
import android.os.Vibrator;

import com.evrabex.MainMidlet;

import j2ab.android.appstar.J2ABMIDletActivity;

public class Devices {
	private static Devices instance;
	private boolean shakeEnable;
	private Vibrator vibrator;

	private Devices() {
		shakeEnable = true;
		vibrator = (Vibrator) J2ABMIDletActivity.DEFAULT_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static Devices getInstance() {
		if (instance == null) {
			instance = new Devices();
		}
		return instance;
	}

	public void setShakeEnable(boolean enable) {
		shakeEnable = enable;
	}

	public boolean shakeEnable() {
		return shakeEnable;
	}

	public void vibrate(int milliseconds) {
		if (shakeEnable && MainMidlet.FOREGROUND) {
			vibrator.vibrate(milliseconds);
		}
	}

	/**
	 * repeat is the index in pattern to loop from, or -1 for no repeat, as the Android Vibrator
	 * defines it.
	 */
	public void vibrate(long[] pattern, int repeat) {
		if (shakeEnable && MainMidlet.FOREGROUND) {
			vibrator.vibrate(pattern, repeat);
		}
	}
}
