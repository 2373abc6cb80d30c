/*
 * Holds the state that resource downloaders share: the RMS id and name behind downloadKey, the
 * loaded ResData, and the downloaded and downloading flags that subclasses set. Network results
 * arrive through IResCallback.
 */
package com.evrabex.resource.download;

import com.evrabex.net.IResCallback;
import com.evrabex.tool.ResData;

public abstract class DownloadBase implements IResCallback
{

	protected byte rmsID;
	protected boolean rmsStore;

	/**
	 * Built from rmsID and downloadName with ResController.getKey, and used as the cache key in
	 * DownloadBins.
	 */
	protected String downloadKey;
	protected String downloadName;
	protected ResData rmsData;
	protected boolean downloaded;
	protected boolean downloading;

	public abstract void download();

	public String getDownloadKey(){
		return downloadKey;
	}
	
	public String getDownloadName(){
		return downloadName;
	}
	
	public boolean isDownloaded()
	{
		return downloaded;
	}

	public boolean isDownloading()
	{
		return downloading;
	}

}
