package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's result listener: gets each fix as JSON.
 */
public interface ReceiveListener {
	void onReceive(String json);
}
