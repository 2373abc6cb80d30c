/*
 * Reference-counts downloads for a boss image and animation plus a shared tail image and
 * animation, each queued with DoingManager. Only the first load creates them, and destroy releases
 * the image downloads only when the count returns to zero, so two loads followed by one destroy
 * keep them. isDownloaded is false while the count is zero.
 */
package com.evrabex.resource;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class MoonRes {

	public static DownloadAnimi da;
	public static DownloadAnimi daTail;
	public static DownloadImage di;
	public static DownloadImage diTail;

	private static int count = 0;

	public static void destroy() {
		if (count > 0) {
			count--;
			if (count == 0) {
				if (di != null) {
					di.destroy();
					di = null;
				}
				if (diTail != null) {
					diTail.destroy();
					diTail = null;
				}
			}

		}
	}

	public static boolean isDownloaded() {
		return (count > 0) && di.isDownloaded() && da.isDownloaded()
				&& diTail.isDownloaded() && daTail.isDownloaded();
	}

	public static void load(int bossId) {
		count++;
		if (count == 1) {
			String fileName = bossId + ".png";
			di = new DownloadImage(true, (byte) 7, fileName);
			DoingManager.getInstance().put(di);
			if (da == null) {
				fileName = bossId + ".ani";
				da = new DownloadAnimi((byte) 10, fileName);
				DoingManager.getInstance().put(da);
			}
			if (daTail == null) {
				daTail = new DownloadAnimi((byte) 8,
						"antuowei.ani");
				DoingManager.getInstance().put(daTail);
			}
			diTail = new DownloadImage(true, (byte) 8,
					"antuowei.png");
			DoingManager.getInstance().put(diTail);
		}
	}

}
