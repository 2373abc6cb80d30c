/*
 * Lazily created singleton that takes position fixes from a location client and sends them to the
 * server once per start/stop cycle. The client is created and registered as listener on the main
 * thread. start launches one request, onReceiveLocation stores the fix, reqUpdate sends it, and
 * stop clears the sent flag.
 */
package com.evrabex.game.user.lbs;

import com.mf.lbs.MFLocation;
import com.mf.lbs.MFLocationClient;
import com.mf.lbs.MFLocationListener;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.net.ConnPool;

import j2ab.android.appstar.J2ABMIDletActivity;

public class LBSController implements MFLocationListener {
	private static LBSController instance;

	public static LBSController getInstatnce() {
		if (instance == null)
			instance = new LBSController();
		return instance;
	}

	public Point currentPoint = new Point();

	private MFLocationClient mlc;

	/**
	 * True only between successful client creation and the first start; start clears it, so later
	 * starts do nothing.
	 */
	private boolean isOk;

	public boolean getPositionSuc = false;

	public boolean update;

	private LBSController() {
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			public void run() {
				mlc = MFLocationClient.createInstance(J2ABMIDletActivity.DEFAULT_ACTIVITY);
				if (mlc != null) {
					mlc.addLocationListener(LBSController.this);
					isOk = true;
				}
			}
		});
	}

	@Override
	public void onReceiveLocation(MFLocation location) {
		getPositionSuc = true;
		Debug.i("LBSController   location   纬度=" + location.getLatitude() + "  经度=" + location.getLongitude() + "  Radius=" + location.getRadius());
		// Casts truncate toward zero: longitude 116.4 becomes 116 and latitude -33.9 becomes -33.
		currentPoint.x = (int) location.getLongitude();
		currentPoint.y = (int) location.getLatitude();
	}

	public void reqUpdate() {
		// Sends nothing until a fix has arrived, and sends at most once until stop resets update.
		if (getPositionSuc) {
			if (!update) {
				update = true;
				ConnPool.getRoleHandler().reqUpdatePosition(getInstatnce().currentPoint.x, getInstatnce().currentPoint.y);
			}
		}
	}

	public void start() {
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			public void run() {
				// The body runs at most once, because isOk is set false after the first pass. A
				// failing start or request drops the client.
				while (isOk) {
					try {
						mlc.start();
						mlc.requestLocation();
					} catch (Exception e) {
						mlc = null;
					}
					isOk = false;
				}
			}
		});

	}

	public void stop() {
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			public void run() {
				if (mlc != null)
					mlc.stop();
			}
		});
		update = false;
	}
}
