/*
 * Keeps one process-wide queue of avatar downloads. put calls init on the new entry, which sends
 * its request at once. parse always hands a reply to the head entry, so replies are expected in
 * the order entries were put. doing removes the head once its download is over, so the next reply
 * goes to the next entry.
 */
package com.evrabex.resource.avatar;

import com.evrabex.adapter.Debug;

import java.util.ArrayList;

public class AvatarArray
{
	private static AvatarArray avatarArray = null;

	public static AvatarArray getInstance()
	{
		if (avatarArray == null)
		{
			avatarArray = new AvatarArray();
		}
		return avatarArray;
	}

	private ArrayList<AvatarDownloadBin> list = new ArrayList<AvatarDownloadBin>();

	private AvatarArray()
	{
	}

	public void cleanAll()
	{
		list.clear();
	}

	public void doing()
	{
		if (list.size() > 0)
		{
			AvatarDownloadBin av = list.get(0);
			if (av.isDownloadOver())
			{
				// Removes at most one finished entry per call, so callers must keep calling doing.
				list.remove(0);
			}
		}
	}

	public AvatarDownloadBin getAvatar(int roleId, byte imgIndex)
	{
		for (int i = 0; i < list.size(); i++)
		{
			AvatarDownloadBin ad = list.get(i);
			if (ad.roleId == roleId && ad.imgIndex == imgIndex)
			{
				return ad;
			}
		}
		return null;
	}

	public void parse(boolean success, byte[] datas)
	{
		if (list.size() > 0)
		{
			AvatarDownloadBin av = list.get(0);
			av.parse(success, datas);
		}
	}

	public void put(AvatarDownloadBin av)
	{
		list.add(av);
		av.init();
		Debug.i("AvatarArray  av.id=" + av.getRid());
	}

}
