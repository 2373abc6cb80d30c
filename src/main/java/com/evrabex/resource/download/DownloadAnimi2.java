/*
 * Works like the .ani loader but builds an AnimiInfo2 from .ani2 data. The bin's bytes go straight
 * to AnimiInfo2 with no check for null or empty data.
 */
package com.evrabex.resource.download;

import com.evrabex.common.IDoing;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.tool.ResController;

public class DownloadAnimi2 extends DownloadBaseAnimi implements IDoing
{
	/**
	 * 动画文件扩展名
	 */
	public static final String	EXTENSION_NAME	= ".ani2";

	public DownloadAnimi2(byte rmsID, String downloadName)
	{
		this.rmsID = rmsID;
		rmsStore = true;
		this.downloadName = downloadName;
		downloadKey = ResController.getKey(rmsID, downloadName);
		downloaded = false;
		downloading = false;
		db = DownloadBins.createDownloadBin(true, rmsID, downloadName);
	}

	/**
	 * 动画不设置为 是 自动载入
	 */
	public DownloadAnimi2(AnimiInfo2 animi)
	{
		this.animi = animi;
		downloaded = true;
	}

	public DownloadAnimi2(String downloadKey, AnimiInfo2 animiInfo)
	{
		downloadName = downloadKey;
		this.downloadKey = downloadKey;
		downloaded = false;
		downloading = false;
		animi = animiInfo;
		downloaded = true;
	}

	@Override
	public void download()
	{
		if (db != null && !downloaded)
		{
			db.download();
			// db.download sends its request only once. The branch below is taken at once when the
			// data was found locally; otherwise it waits for a later poll after the bin's callback
			// sets downloaded.
			if (db.isDownloaded())
			{
				animi = new AnimiInfo2(db.getResData().getData());
				animi.setKey(getDownloadKey());
				db = null;
				downloaded = true;
			}
		}
	}
}
