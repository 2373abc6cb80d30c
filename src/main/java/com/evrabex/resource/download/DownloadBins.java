/*
 * Caches DownloadBin objects by download key in a VectorHash that holds up to MAX_COUNT entries.
 * Asking twice for the same RMS id and name returns the same bin, and with it the same pending or
 * finished download. When the cache is full, put calls trim, which removes the entry at index 0
 * before the new bin is added. getWeight and getWeights measure the loaded bytes.
 */
package com.evrabex.resource.download;

import com.evrabex.tool.ResController;
import com.evrabex.tool.VectorHash;

/**
 * 普通文件下载器缓存 map,减少重复构建同一资源的 下载器 对象，如载入相同的头像资源等
 */
public class DownloadBins
{
	private static int MAX_COUNT = 100;
	private static int MAX_WEIGHT = 2 * 1024 * 1024;

	private static DownloadBins instance;

	public static DownloadBin createDownloadBin(boolean rmsStore, byte rmsID, String downloadName)
	{
		return createDownloadBin(rmsStore, rmsID, downloadName, downloadName);
	}

	/**
	 * The key depends only on rmsID and downloadName, so a cached bin is returned even when
	 * rmsStore or storeName differ from the first call.
	 */
	public static DownloadBin createDownloadBin(boolean rmsStore, byte rmsID, String downloadName, String storeName)
	{
		DownloadBin downloadBin;
		String downloadKey = ResController.getKey(rmsID, downloadName);
		if (getInstance().containsKey(downloadKey))
		{
			downloadBin = getInstance().getByKey(downloadKey);
		}
		else
		{
			downloadBin = new DownloadBin(rmsStore, rmsID, downloadName, storeName);
			getInstance().put(downloadBin);
		}
		return downloadBin;
	}

	public static DownloadBins getInstance()
	{
		if (instance == null)
		{
			instance = new DownloadBins();
		}
		return instance;
	}

	/**
	 * Gives 0 while the bin is still downloading, otherwise the length of its loaded data.
	 */
	public static int getWeight(DownloadBin bin)
	{
		if (!bin.isDownloaded())
		{
			return 0;
		}
		else
		{
			return bin.getResData().getData().length;
		}
	}

	private VectorHash vs;

	private DownloadBins()
	{
		vs = new VectorHash(MAX_COUNT);
	}

	/**
	 * 清除未下载完毕的下载器
	 */
	public void clearNotDownloaded()
	{
		// Walks backwards so that removing index i does not shift the indices still to be visited.
		for (int i = vs.size() - 1; i >= 0; i--)
		{
			DownloadBin db = (DownloadBin) vs.getByIndex(i);
			if (!db.isDownloaded())
			{
				vs.remove(i);
			}
		}
	}

	public boolean containsKey(String downloadKey)
	{
		return vs.containsKey(downloadKey);
	}

	public DownloadBin getByKey(String downloadKey)
	{
		return (DownloadBin) vs.getByKey(downloadKey);
	}

	public int getSize()
	{
		return vs.size();
	}

	public int getWeights()
	{
		DownloadBin db;
		int weightAll = 0;
		for (int i = 0; i < vs.size(); i++)
		{
			db = (DownloadBin) vs.getByIndex(i);
			if (db.getResData() != null && db.getResData().getData() != null)
			{
				weightAll += db.getResData().getData().length;
			}
		}
		// Returns whole kilobytes rounded down, so 3000 bytes give 2.
		return weightAll / 1024;
	}

	public void put(DownloadBin db)
	{
		if (!vs.containsKey(db.downloadKey))
		{
			// One removal per insert is enough, because the size is checked before every put.
			if (vs.size() >= MAX_COUNT)
			{
				trim();
			}
			vs.put(db.downloadKey, db);
		}
	}

	public void remove(DownloadBin db)
	{
		if (vs.containsKey(db.getDownloadKey()))
		{
			vs.remove(db.getDownloadKey());
		}
	}

	private void trim()
	{
		vs.remove(0);
	}
}
