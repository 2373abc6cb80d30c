/*
 * Success-or-failure callback carrying text; PlatformManager implements it to receive the init
 * reply, which is JSON on success.
 */
package com.dorvafen.platform.callback;

/**
 * 字符串类型回调
 * 
 */
public interface StringCallback
{
	public void onFailure(String message);

	public void onSuccess(String message);
}
