/*
 * Loads an animation from .ani data. The first constructor takes a shared DownloadBin for its RMS
 * id and name. Each download call then polls that bin until its bytes arrive, builds an AnimiInfo,
 * tags it with the download key and drops the bin. The other two constructors wrap an AnimiInfo
 * that is already built and start out downloaded.
 */
package com.evrabex.resource.download;

import com.evrabex.adapter.Debug;
import com.evrabex.common.IDoing;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.tool.ResController;

public class DownloadAnimi extends DownloadBaseAnimi implements IDoing
{
	/**
	 * 动画文件扩展名
	 */
	public static final String	EXTENSION_NAME	= ".ani";

	public DownloadAnimi(byte rmsID, String downloadName)
	{
		this.rmsID = rmsID;
		this.rmsStore = true;
		this.downloadName = downloadName;
		downloadKey = ResController.getKey(rmsID, downloadName);
		downloaded = false;
		downloading = false;
		db = DownloadBins.createDownloadBin(true, rmsID, downloadName);
	}

	/**
	 * 动画不设置为 是 自动载入
	 */
	public DownloadAnimi(AnimiInfo animi)
	{
		this.animi = animi;
		downloaded = true;
	}

	public DownloadAnimi(String downloadKey, AnimiInfo animiInfo)
	{
		this.downloadName = downloadKey;
		this.downloadKey = downloadKey;
		downloaded = false;
		downloading = false;
		animi = animiInfo;
		// downloaded ends as true, so db stays null and download does nothing for this instance.
		downloaded = true;
	}

	@Override
	public void download()
	{
		if (db != null && !downloaded)
		{
			db.download();
			if (db.isDownloaded())
			{
				// Empty or missing data is only logged; AnimiInfo is still built from empty data.
				byte[] data = db.getResData().getData();
				if (data == null || data.length == 0)
				{
					Debug.e("DownloadAnimi.download length = 0 downloadKey = ", downloadKey);
				}
				animi = new AnimiInfo(data == null ? new byte[0] : data);
				animi.setKey(getDownloadKey());
				// Releasing db stops the polling. The bin itself stays cached in DownloadBins.
				db = null;
				downloaded = true;
			}
		}
	}
}
