/*
 * Gives animation downloaders their common behaviour. doing keeps calling download until
 * downloaded is set. getAnimi runs one more download step when no animation exists yet and may
 * still return null. Network callbacks are ignored here because the inner DownloadBin receives
 * them.
 */
package com.evrabex.resource.download;

import com.evrabex.common.IDoing;
import com.evrabex.net.ResInfo;
import com.evrabex.resource.animi.BaseAnimiInfo;

public abstract class DownloadBaseAnimi extends DownloadBase implements IDoing
{
	protected BaseAnimiInfo animi;
	protected DownloadBin db;

	@Override
	public void doing()
	{
		if (!downloaded && !downloading)
		{
			download();
		}
	}

	@Override
	public void downloadCallback(ResInfo resInfo)
	{
	}

	public BaseAnimiInfo getAnimi()
	{
		if (animi == null)
		{
			download();
		}
		return animi;
	}

	@Override
	public boolean isDoingOver()
	{
		return downloaded;
	}
}
