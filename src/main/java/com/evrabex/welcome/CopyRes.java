/*
 * Unpacks each bundled resource archive listed in ResController.RES_IDS except the first into
 * ResStore, doing a slice of entries each frame while showing progress as a percentage. Each
 * archive is read from the classpath as an entry count followed by entries made of a name, a size
 * and the bytes. When every archive is done it closes the buffer, marks the copy as done, writes
 * the version and replaces itself with DownloadApk.
 */
package com.evrabex.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResData;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.ResStore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class CopyRes extends ResActivity {

	private byte[] resIDs;
	private int currentRes;

	private DataInputStream dis;
	private int currentName;
	private int fileCount;

	/**
	 * Reused for each entry, starting at 512 KiB of capacity and filled through the 2 KiB buffs
	 * array.
	 */
	private ByteArrayOutputStream bos;
	private byte[] buffs;

	private long firstTime;

	public CopyRes() {
		resIDs = new byte[ResController.RES_IDS.length - 1];
		for (int i = 1; i < ResController.RES_IDS.length; i++) {
			resIDs[i - 1] = ResController.RES_IDS[i];
		}
		currentRes = 0;
		initCurrentRes();
		bos = new ByteArrayOutputStream(512 << 10);
		buffs = new byte[2 << 10];

		firstTime = System.currentTimeMillis();
	}

	private void copy(byte resID) throws IOException {
		bos.reset();
		String name = dis.readUTF();
		// PNG entries are stored with a leading byte 1 before their data and under the key name +
		// "x".
		boolean isPng = name.endsWith(".png");
		int valueSize = dis.readInt();
		if (isPng) {
			bos.write(1);
		}
		// Reads in chunks of at most 2 KiB until valueSize bytes are taken, because read may
		// return fewer bytes than asked.
		for (int k = 0; k < valueSize;) {
			int len = dis.read(buffs, 0, Math.min(valueSize - k, buffs.length));
			bos.write(buffs, 0, len);
			k += len;
		}
		bos.flush();
		byte[] v = bos.toByteArray();

		ResData resData = new ResData(resID);
		resData.setKey(isPng ? name + "x" : name);
		resData.setData(v);

		ResStore.write(resData);
		Debug.d("CopyRes.copy: copy name = ", resID, "/", name);
	}

	private int getPercent() {
		if (currentRes == resIDs.length) {
			return 100;
		}
		int percent = 100;
		if (fileCount != 0) {
			percent = currentName * 100 / fileCount;
		}
		// For example, 3 archives with currentRes 2 and 30 of 60 entries copied gives (200 + 50) /
		// 3 = 83. An empty or missing archive counts as 100 for its share.
		step = (currentRes * 100 + percent) / resIDs.length;
		return step;
	}

	private void initCurrentRes() {
		// The previous archive is closed before the next is opened. A missing archive leaves
		// fileCount at 0, so doing moves past it on the next frame.
		fileCount = 0;
		if (dis != null) {
			try {
				dis.close();
				dis = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		InputStream zs = ResController.class.getResourceAsStream("/assets/res/" + (ResController.getResName(resIDs[currentRes]) + ".z"));
		if (zs != null) {
			try {
				dis = new DataInputStream(zs);
				fileCount = dis.readInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		currentName = 0;
	}

	@Override
	protected void destroyRes() {
		super.destroyRes();
		if (dis != null) {
			try {
				dis.close();
				dis = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doing() {
		super.doing();
		doingAnimi();
		if (currentRes == resIDs.length) {
			try {
				bos.close();
				bos = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			ResController.setVersion();
			ResController.setDoneCopyRes(true);
			ResSetting.getInstance().writeVersion();

			Debug.d("CopyRes.doing: timespan = ", (System.currentTimeMillis() - firstTime));

			destroyRes();
			replace(new DownloadApk());
			return;
		}

		// copy files for at most 60 ms per frame
		byte resID = resIDs[currentRes];
		long time = System.currentTimeMillis();
		while (System.currentTimeMillis() - time < 60) {
			if (currentName >= fileCount) {
				currentRes++;
				if (currentRes < resIDs.length) {
					initCurrentRes();
				}
				break;
			}
			try {
				copy(resID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentName++;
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
