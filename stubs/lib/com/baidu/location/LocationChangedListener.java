package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's change listener. The stand-in's location is fixed, so
 * it is never told of a change.
 */
public interface LocationChangedListener {
	void onLocationChanged();
}
