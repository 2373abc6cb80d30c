/*
 * Deletes the stored files of every resource listed in ResController.RES_IDS except the first,
 * doing a slice of the work each frame while showing progress as a percentage. When all resources
 * are done it records the version and replaces itself with CopyRes or DownloadApk.
 */
package com.evrabex.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.ResStore;

import java.io.File;

import javax.microedition.lcdui.Graphics;

public class CleanRes extends ResActivity {
	private byte[] resIDs;
	private int currentRes;
	private File[] files;
	private int currentFile;

	private long firstTime;

	public CleanRes() {
		resIDs = new byte[ResController.RES_IDS.length - 1];
		for (int i = 1; i < ResController.RES_IDS.length; i++) {
			resIDs[i - 1] = ResController.RES_IDS[i];
		}
		// Starts at -1 because initCurrentRes increments before listing, so the first call lands
		// on index 0.
		currentRes = -1;
		initCurrentRes();
		firstTime = System.currentTimeMillis();
	}

	private int getPercent() {
		if (currentRes == resIDs.length) {
			return 100;
		}
		int percent = 100;
		if (files != null && files.length != 0) {
			percent = currentFile * 100 / files.length;
		}
		// The result is also stored in the inherited step field. For example, 4 resources with
		// currentRes 1 and 5 of 10 files deleted gives (100 + 50) / 4 = 37.
		step = (currentRes * 100 + percent) / resIDs.length;
		return step;
	}

	private void initCurrentRes() {
		currentRes++;
		if (currentRes < resIDs.length) {
			files = ResStore.getFile(resIDs[currentRes]).listFiles();
		}
		currentFile = 0;
	}

	@Override
	public void doing() {
		super.doing();
		doingAnimi();
		if (currentRes == resIDs.length) {
			ResController.setVersion();
			ResSetting.getInstance().writeVersion();
			Debug.d("CleanRes.doing: timespan = ", (System.currentTimeMillis() - firstTime));
			destroyRes();
			// Without the full-resource build, the archives are copied next unless ResController
			// already reports the copy as done.
			if (!Consts.FULL_RES_VERSION) {
				if (ResController.isDoneCopyRes()) {
					replace(new DownloadApk());
				} else {
					replace(new CopyRes());
				}
			} else {
				replace(new DownloadApk());
			}
			return;
		}
		if (files != null) {
			// delete files for at most 60 ms per frame
			long time = System.currentTimeMillis();
			while (System.currentTimeMillis() - time < 60) {
				if (currentFile >= files.length) {
					initCurrentRes();
					break;
				}
				Debug.d("CleanRes.doing:delete name = ", resIDs[currentRes], "/", files[currentFile].getName());
				files[currentFile].delete();
				currentFile++;
			}
		} else {
			// A null file list, as when the directory cannot be listed, just moves on to the next
			// resource.
			initCurrentRes();
		}
	}

	@Override
	protected void drawPercent(Graphics g, int x, int y) {
		HighGraphics.drawString(g, getPercent() + "%", x, y, Graphics.HCENTER | Graphics.TOP, 0xffffff);
	}

	@Override
	public void init() {

	}

}
