/*
 * Base for location providers; it keeps the latest fix and passes each result on to its listeners.
 * createInstance always builds the Baidu-backed client. Subclasses implement start, stop and
 * requestLocation and report each fix through updateLocation.
 */
package com.mf.lbs;

import android.app.Activity;

import com.mf.lbs.impl.BaiduLocationClient;

import java.util.Vector;

public abstract class MFLocationClient {
	
	public static MFLocationClient createInstance(Activity ctx) {
		return new BaiduLocationClient(ctx);
	}
	protected final Activity ctx;
	private Vector<MFLocationListener> listeners = new Vector<MFLocationListener>();
	
	private MFLocation lastLocation;
	
	public MFLocationClient(Activity app){
		this.ctx = app;
	}
	
	protected void updateLocation(MFLocation location){
		// A null fix leaves lastLocation unchanged but is still passed to every listener.
		if(location != null)
			lastLocation = location;
		for (MFLocationListener l : listeners) {
			l.onReceiveLocation(location);
		}
	}
	public MFLocation getLastLocation() {
		return lastLocation;
	}
	
	public void addLocationListener(MFLocationListener listener){
		listeners.add(listener);
	}
	
	public void removeLocationListener(MFLocationListener listener){
		listeners.remove(listener);
	}

	public abstract void start();

	public abstract void stop();

	public abstract int requestLocation();
	
	
}
