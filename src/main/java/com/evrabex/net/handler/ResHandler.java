/*
 * Requests files from resource packages and routes each reply to the callback registered for it.
 * Each request stores a ResCallback in a table under a one-byte key sent as the packet option. The
 * reply carries that key back, so resDownloadFiles can find, remove and invoke the callback. When
 * no callback is found, it leaves the result in downloadResInfo for polling.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Encoder;
import com.evrabex.net.IResCallback;
import com.evrabex.net.Packet;
import com.evrabex.net.ResInfo;
import com.evrabex.tool.VectorHash;

public class ResHandler extends Handler {
	public ResHandler(int i) {
		super(i);
	}

	/**
	 * Record of a pending request; only callback is read when the reply arrives.
	 */
	public class ResCallback {
		public IResCallback callback;
		public byte[] rmsIDs;
		public String[] fileNames;
	}

	public boolean download=false;
	private VectorHash vs = new VectorHash(100);

	@Override
	public void parse(Packet packet) {
		packet.getOption();
		switch (packet.getType() & 0xFF) {
		case 3:
			resDownloadFiles(packet);
			break;
		}
	}



	/** 下载的文件数据 */
	public ResInfo downloadResInfo;
	public boolean downloadFilesEnable = false;

	private void resDownloadFiles(Packet packet) {
		ResInfo res = ResInfo.read(packet);
		String key = packet.getOption() + "";
		// The entry is removed as soon as it is looked up, so each key serves one reply.
		ResCallback resCall = (ResCallback) vs.getByKey(key);
		vs.remove(key);

		for (int i = 0; i < res.getFilesNum(); i++)
			if (res.getFilesSize()[i] <= 0) {
			}
		// Without a callback, the result is kept in downloadResInfo; downloadFilesEnable is set in
		// both cases.
		if (resCall != null && resCall.callback != null)
			resCall.callback.downloadCallback(res);
		else
			downloadResInfo = res;

		downloadFilesEnable = true;
		Debug.d("ResHandler.res....");

	}

	private byte resCallbackKey;

	/**
	 * 下载RES中的单个文件
	 * 
	 * @param resId
	 * @param fileName
	 * @void
	 */
	public void reqDownloadFile(IResCallback callback, byte resId,
			String fileName) {
		reqDownloadFiles(callback, (byte) 1, new byte[] { resId },
				new String[] { fileName });
	}

	/**
	 * 下载RES中的文件列表
	 * 
	 * @param rmsIDs
	 * @param fileNames
	 * @void
	 */
	public void reqDownloadFiles(IResCallback callback, byte num,
			byte[] rmsIDs, String[] fileNames) {

		Debug.d("ResHandler.reqDownload");
		Packet packet = new Packet();
		packet.setType(2);
		// 回调键在1到125之间循环, 服务器在option中原样返回
		resCallbackKey++;
		resCallbackKey = (byte) (resCallbackKey % 125);
		packet.setOption(++resCallbackKey);

		String key = resCallbackKey + "";
		ResCallback resCall = new ResCallback();
		resCall.rmsIDs = rmsIDs;
		resCall.fileNames = fileNames;
		resCall.callback = callback;
		vs.put(key, resCall);


		// 包体: 保留字节和文件数各1字节, 每个文件1字节ID加文件名
		short len = 2;
		for (byte i = 0; i < num; i++) {
			len++;
			// Lengths use the same Encoder bytes that are written below, so the body size tracks
			// the encoded names; both arrays need at least num entries.
			len += Encoder.getBytes(fileNames[i]).length;
			Debug.d("ResHandler.reqDownload resid = " , rmsIDs[i] ," ,fileName = "+fileNames[i]);
		}
		packet.setBody(new byte[len]);

		packet.enter((byte) 0);
		packet.enter(num);
		for (byte i = 0; i < num; i++) {
			packet.enter(rmsIDs[i]);
			packet.enter(Encoder.getBytes(fileNames[i]));
		}

		send(packet);
		Debug.d("ResHandler.req....");
	}

	public int getSize() {
		return vs.size();
	}

	/**
	 * Drops every pending callback entry.
	 */
	public void clean() {
		vs.removeAll();
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean isDownload() {
		return this.download;
	}
}
