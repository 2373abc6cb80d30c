/*
 * Fetches one resource file, from local storage when it is there and from the resource server
 * otherwise. download checks findFromLocal and, on a miss, sends one request and sets downloading.
 * downloadCallback later wraps the bytes in a ResData and stores them in RMS when that is allowed.
 * It marks the bin downloaded even when the file came back null or empty. Instances are created
 * through DownloadBins so that one bin serves every user of the same key.
 */
package com.evrabex.resource.download;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.IDoing;
import com.evrabex.net.ConnPool;
import com.evrabex.net.ResInfo;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 普通文件下载器
 */
public class DownloadBin extends DownloadBase implements IDoing
{
	private String storeName;

	DownloadBin(boolean rmsStore, byte rmsID, String downloadName, String storeName)
	{
		this.rmsStore = rmsStore;
		this.rmsID = rmsID;
		this.downloadName = downloadName;
		this.storeName = storeName;
		downloadKey = ResController.getKey(rmsID, downloadName);
		rmsData = null;
		downloaded = false;
		downloading = false;
	}

	/**
	 * 从本地 查找是否存在该文件
	 * @return 是否已经存在
	 */
	private boolean findFromLocal()
	{
		// Stays true when rmsData is already set, so a bin that is already loaded never sends a
		// request.
		boolean found = true;
		if (rmsData == null)
		{
			// The full resource build reads files from local resources and never reads or writes
			// the RMS store.
			if (Consts.FULL_RES_VERSION)
			{
				rmsData = ResController.getFromLocal(rmsID, storeName);
				if (rmsData != null)
				{
					downloaded = true;
					downloading = false;
				}
				else
				{
					found = false;
				}
			}
			else if (rmsStore)
			{
				rmsData = ResController.get(rmsID, storeName);
				if (rmsData != null)
				{
					downloaded = true;
					downloading = false;
				}
				else
				{
					found = false;
				}
			}
			else
			{
				found = false;
			}
		}
		return found;
	}

	@Override
	public void doing()
	{
		download();
	}

	@Override
	public void download()
	{
		// Together these checks send the request only once. A pending bin, a finished bin or a
		// local hit skips it.
		if (!downloaded && !downloading && !findFromLocal())
		{
			ConnPool.getResHandler().reqDownloadFile(this, rmsID, downloadName);
			Debug.d("DownloadBin.download: 20120929 name = ", downloadName);
			downloading = true;
		}
	}

	@Override
	public void downloadCallback(ResInfo resInfo)
	{
		byte[] fileData = resInfo.getFileContent()[0];

		rmsData = new ResData(rmsID);
		rmsData.setKey(downloadName);
		rmsData.setStoreName(storeName);

		if (fileData != null)
		{
			// When the store name differs from the download name, a single byte 2 is put before
			// the file bytes, so 10 bytes are stored as 11.
			if (!downloadName.equals(storeName))
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream(fileData.length + 1);
				bos.write(2);
				try
				{
					bos.write(fileData);
					bos.flush();
					rmsData.setData(bos.toByteArray());
					bos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				rmsData.setData(fileData);
			}
			if (fileData.length == 0)
			{
				Debug.w("DownloadBin.downloadCallback: length = 0 downloadName = ", downloadName);
			}
			// Empty files are not written to RMS, so a later findFromLocal misses them and
			// downloads them again.
			if (rmsStore && !Consts.FULL_RES_VERSION && fileData.length > 0)
			{
				ResController.add(rmsID, rmsData);
			}
		}
		// Also set when fileData is null, which leaves rmsData without data, so readers of
		// getResData().getData() must handle null.
		downloading = false;
		downloaded = true;
	}

	public ResData getResData()
	{
		return rmsData;
	}

	@Override
	public boolean isDoingOver()
	{
		return isDownloaded();
	}

}
