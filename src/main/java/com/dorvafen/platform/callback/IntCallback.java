/*
 * Index callback; AccountSelectDialog reports a picked row through onSuccess and a deleted row
 * through onFailure.
 */
package com.dorvafen.platform.callback;

public interface IntCallback
{
	public void onFailure(int index);

	public void onSuccess(int index);
}
