/*
 * Single-result callback; PlatformManager.exitPlatform calls each registered one with its
 * MFCallBackListener before closing.
 */
package com.dorvafen.platform.callback;

public interface ObjectCallback
{
	public void onResult(Object obj);
}
