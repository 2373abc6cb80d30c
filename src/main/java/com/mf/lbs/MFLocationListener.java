/*
 * Callback that MFLocationClient.updateLocation calls with each location result, which may be
 * null.
 */
package com.mf.lbs;

public interface MFLocationListener {

	public void onReceiveLocation(final MFLocation location);
	
}
