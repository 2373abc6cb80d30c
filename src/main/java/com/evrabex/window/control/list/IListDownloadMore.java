/*
 * Callback pair that asks a list's owner for more rows and signals when loading ends.
 */
package com.evrabex.window.control.list;

public interface IListDownloadMore {

	public void downloadMoreList();

	public void downloadFinish();
}
