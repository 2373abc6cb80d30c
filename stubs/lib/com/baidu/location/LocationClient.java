package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stands in for the Baidu location SDK's LocationClient. It reports this device's location from
 * system properties (defaults: a fixed test point):
 * baidu.location.x (longitude), baidu.location.y (latitude), baidu.location.radius (metres),
 * baidu.location.addr. While started, each getLocation() hands the receive listeners, on the main
 * thread, {"result":{"error":161},"content":{"point":{"x":..,"y":..},"radius":..,"addr":{"detail":..}}}
 * (161 = network fix).
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<LocationChangedListener> changedListeners = new ArrayList<LocationChangedListener>();
	private final ArrayList<ReceiveListener> receiveListeners = new ArrayList<ReceiveListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setServiceMode(LocServiceMode mode) {
	}

	public void addLocationChangedlistener(LocationChangedListener listener) {
		changedListeners.add(listener);
	}

	public void addRecerveListener(ReceiveListener listener) {
		receiveListeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void openGPS() {
	}

	public void closeGPS() {
	}

	/**
	 * Asks for a fix: 0 when one will be reported, 1 when the client is not started.
	 */
	public int getLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				String json = fix();
				for (ReceiveListener l : receiveListeners) {
					l.onReceive(json);
				}
			}
		});
		return 0;
	}

	private static String fix() {
		try {
			JSONObject point = new JSONObject();
			point.put("x", System.getProperty("baidu.location.x", "116.397"));
			point.put("y", System.getProperty("baidu.location.y", "39.909"));
			JSONObject addr = new JSONObject();
			addr.put("detail", System.getProperty("baidu.location.addr", "Test point"));
			JSONObject content = new JSONObject();
			content.put("point", point);
			content.put("radius", System.getProperty("baidu.location.radius", "50"));
			content.put("addr", addr);
			JSONObject result = new JSONObject();
			result.put("error", 161);
			JSONObject json = new JSONObject();
			json.put("result", result);
			json.put("content", content);
			return json.toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
