/*
 * Reference-counts a set of fire downloads. Each first load() queues a resource image and the
 * fixed tail image, and queues the resource and tail animations only when they do not exist yet;
 * later loads only raise the count. At zero, destroy() frees both images but keeps both
 * animations, so a later cycle reuses them even for a different resId.
 */
package com.evrabex.resource;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class FireRes {
	public static DownloadAnimi da;
	public static DownloadAnimi daTail;
	private static int count = 0;
	public static DownloadImage di;
	public static DownloadImage diTail;

	public static void destroy() {
		if (count > 0) {
			FireRes.count--;
			if (FireRes.count == 0) {
				if (FireRes.di != null) {
					FireRes.di.destroy();
					FireRes.di = null;
				}
				if (FireRes.diTail != null) {
					FireRes.diTail.destroy();
					FireRes.diTail = null;
				}
			}
		}
	}

	public static boolean isDownloaded() {
		// The count > 0 check short-circuits first, so fields left null after destroy() are never
		// read.
		return (count > 0) && (di.isDownloaded()) && (da.isDownloaded()) && (diTail.isDownloaded()) && (daTail.isDownloaded());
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
			if (daTail == null) {
				daTail = new DownloadAnimi((byte) 8, "huotuowei.ani");
				DoingManager.getInstance().put(daTail);
			}
			diTail = new DownloadImage(true, (byte) 8, "huotuowei.png");
			DoingManager.getInstance().put(diTail);
		}
	}
}
