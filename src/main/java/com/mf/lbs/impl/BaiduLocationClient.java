/*
 * Adapts the Baidu location SDK to MFLocationClient. The constructor creates a background-mode
 * client and registers itself for change and receive events. start opens GPS after starting the
 * client, and stop reverses that order. A change notice triggers a fresh getLocation request, and
 * the JSON string that then arrives in onReceive is parsed into an MFLocation and passed to
 * updateLocation.
 */
package com.mf.lbs.impl;

import android.app.Activity;
import android.util.Log;

import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;
import com.mf.lbs.MFLocation;
import com.mf.lbs.MFLocationClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度定位接口
 */
public class BaiduLocationClient extends MFLocationClient implements LocationChangedListener, ReceiveListener {
	
	private com.baidu.location.LocationClient mLocationClient = null;
	
	public BaiduLocationClient(Activity ctx) {
		super(ctx);
		
		mLocationClient = new com.baidu.location.LocationClient(ctx);
		mLocationClient.setServiceMode(LocServiceMode.Background);
		mLocationClient.addLocationChangedlistener(this);
		mLocationClient.addRecerveListener(this);
	}

	@Override
	public int requestLocation() {
		// Returns the SDK's getLocation code unchanged; the fix itself arrives later in onReceive.
		return mLocationClient.getLocation();
	}

	@Override
	public void start() {
		mLocationClient.start();
		mLocationClient.openGPS();
	}

	@Override
	public void stop() {
		mLocationClient.closeGPS();
		mLocationClient.stop();
	}

	@Override
	public void onLocationChanged() {
		Log.d(getClass().getSimpleName(), "onLocationChanged");
		mLocationClient.getLocation();
	}
	
	@Override
	public void onReceive(String strData) {
		Log.d(getClass().getSimpleName(), "onReceive:" + strData);
		if (null != strData) {
			try {
				JSONObject jsonObject = new JSONObject(strData);
				// The error code from the result object is stored as the location type.
				int type = jsonObject.getJSONObject("result").getInt("error");
				JSONObject content = jsonObject.getJSONObject("content");
				String px = content.getJSONObject("point").getString("x");
				String py = content.getJSONObject("point").getString("y");
				String radius = content.getString("radius");
				String addr = content.getJSONObject("addr").getString("detail");
				
				// point.x is the longitude and point.y the latitude; the constructor takes the
				// latitude first.
				updateLocation(new MFLocation(type, 
						Double.parseDouble(py), 
						Double.parseDouble(px), 
						Float.parseFloat(radius), addr));
				
			} catch (JSONException e) {
				// A missing key or malformed JSON is only printed, and no update reaches the
				// listeners. A non-numeric x, y or radius throws NumberFormatException, which this
				// catch does not handle.
				e.printStackTrace();
			}
		}
	}

}
