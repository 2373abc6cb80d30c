/*
 * Reference-counts one download pair. The first load() queues an image with DoingManager, plus an
 * animation if none exists yet; later loads only raise the count. At zero, destroy() frees only
 * the image, so the animation is kept and is not recreated by a later load, even one with a
 * different resId.
 */
package com.evrabex.resource;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class EclipseRes {
	public static DownloadAnimi da;
	private static int count = 0;
	public static DownloadImage di;

	public static void destroy()
	{
		if (count > 0) {
			EclipseRes.count--;
			if ((EclipseRes.count == 0) && (EclipseRes.di != null)) {
				EclipseRes.di.destroy();
				EclipseRes.di = null;
			}
		}
	}

	public static boolean isDownloaded() {
		return (EclipseRes.count > 0) && (EclipseRes.di.isDownloaded()) && (EclipseRes.da.isDownloaded());
	}

	public static void load(int resId) {
		count += 1;
		if (count == 1) {
			di = new DownloadImage(true, (byte) 7, resId + ".png");
			DoingManager.getInstance().put(di);
			if (da == null) {
				da = new DownloadAnimi((byte) 10, resId + ".ani");
				DoingManager.getInstance().put(da);
			}
		}
	}
}
