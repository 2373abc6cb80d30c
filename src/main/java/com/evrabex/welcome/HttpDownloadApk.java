/*
 * Downloads an APK over HTTP into one file and can resume across runs. The version and total size
 * are kept in the "downversion" shared preferences, so a new instance for the same version takes
 * up the bytes already on disk and asks the server for the rest with a Range header. run() is
 * meant for a background thread while another thread polls getPercent() and isTimeout(). The done
 * updates in the read loop are synchronized with getPercent().
 */
package com.evrabex.welcome;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.ResStore;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.microedition.midlet.MIDlet;

public class HttpDownloadApk implements Runnable {

	public static final String FILE_NAME    = "Star.apk";
	/**
	 * Bytes read per chunk; BUFFER is reused on every read in run().
	 */
	private final int BUFFER_SIZE           = 1024;
	private final byte[] BUFFER             = new byte[BUFFER_SIZE];

	private FileOutputStream fos;
	private URL url;

	/**
	 * Bytes already in the file; written by the download thread and read by pollers.
	 */
	private int done;
	private int fileSize = 0;

	/**
	 * Set when run() ends in an exception; the caller clears it before retrying.
	 */
	private boolean timeout;

	public HttpDownloadApk(String strUrl, byte versionMain, byte versionSub) {
		// Stored version matches "main_sub" (for example 3 and 7 give "3_7"): the existing file
		// length becomes the resume point and the saved total is restored. Any other version
		// deletes the old file and records the new one, so done and fileSize stay 0.
		if(getVersion().equals(new StringBuffer().append(versionMain)
				.append("_").append(versionSub).toString())) {
			done = (int) getFile().length();
			if(done > 0) {
				fileSize = readFileSize();
			}
		} else {
			getFile().delete();
			setVersion(versionMain, versionSub);
		}

		// A malformed link leaves url null; run() then fails when it opens the connection, and the
		// catch there reports it as a timeout.
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		Debug.d("HttpDownloadApk...download = ", done, "/", fileSize);
		Debug.d("HttpDownloadApk...strUrl = ", strUrl);
	}

	private SharedPreferences getSharePreferences() {
		return J2ABMIDletActivity.DEFAULT_ACTIVITY.getSharedPreferences("downversion", 0);
	}

	private String getVersion() {

		return getSharePreferences().getString("version", "");
	}

	private int readFileSize() {
		return getSharePreferences().getInt("filesize", 0);
	}

	private void setVersion(byte versionMain, byte versionSub) {
		String v = new StringBuffer().append(versionMain).append("_").append(versionSub).toString();
		SharedPreferences.Editor editor = getSharePreferences().edit();
		editor.putString("version", v);
		editor.commit();
	}

	private void writeFileSize() {
		SharedPreferences.Editor editor = getSharePreferences().edit();
		editor.putInt("filesize", fileSize);
		editor.commit();
	}

	public boolean checkSufficientStorage() {
		String state = Environment.getExternalStorageState();
		String filePath;
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory().getPath();
		}else {
			filePath = MIDlet.getActivity().getFilesDir().getPath();
		}
		StatFs fs = new StatFs(filePath);
		long blockSize = fs.getBlockSize();
		long availaBlock = fs.getAvailableBlocks();
		// Free space in whole megabytes; the product is computed in long so large volumes do not
		// overflow.
		long free = (blockSize * availaBlock)/(1024*1024);
		Debug.d("HttpDownloadApk.check..: free space = ", free);
		long needSpare = 4;//预留4mb空间
		// Keeps 4 MB spare: 30 MB free with 20 MB left passes because 26 > 20. Remaining bytes are
		// floored to megabytes, and an unknown size counts as 0 left, so only more than 4 MB free
		// is needed.
		if((free - needSpare) > (fileSize - done) / (1024 * 1024)) {
			return true;
		}
		return false;
	}

	public void destroy() {
		if(fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getDone() {
		return done;
	}

	public File getFile() {
		return ResStore.getFile(FILE_NAME);
	}

	public int getFileSize() {
		// An unknown size reports 100 instead of 0.
		return fileSize == 0 ? 100 : fileSize;
	}

	/**
	 *
	 * @return 下载进度百分比
	 */
	public int getPercent() {
		synchronized (this) {
			int percent = 0;
			if(fileSize == 0) return percent;
			// Large files are scaled to kilobytes first so done * 100 stays within int; 50 MB of
			// 100 MB gives 51200 * 100 / 102400 = 50.
			if(fileSize < 100*1024) {
				percent = done * 100 / fileSize;
			}else {
				percent = done / 1024 * 100 / (fileSize / 1024);
			}
			return percent;
		}
	}

	public boolean isTimeout() {
		return timeout;
	}

	@Override
	public void run() {
		// At 100 percent there is nothing left to fetch.
		if(getPercent() != 100) {
			DataInputStream is = null;
			try {
				File file = getFile();
				// Append mode, so new bytes follow the partial file.
				fos = new FileOutputStream(file, true);
				HttpURLConnection con = (HttpURLConnection)url.openConnection();
				con.setAllowUserInteraction(true);
				con.setRequestMethod("GET");
				con.setRequestProperty("Range", "bytes=" + done + "-");
				is = new DataInputStream(con.getInputStream());
				// The server ignored the range and is sending the whole file, so the partial file
				// is truncated and counting restarts from 0.
				if(done > 0 && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					fos.close();
					fos = new FileOutputStream(file, false);
					synchronized (this) {
						done = 0;
					}
				}
				Debug.d("HttpDownloadApk.run: try to get contentlength");
				// For a partial response the content length covers only the rest, so done is added
				// back to get the full size, which is saved for the next run.
				int contentLength = con.getContentLength();
				boolean unknownLength = contentLength < 0;

				fileSize = unknownLength ? 0 : contentLength + done;
				writeFileSize();
				Debug.d("HttpDownloadApk.run: contentlength = ", contentLength, ", fileSize = ", fileSize);
				// With an unknown length, reading goes on until end of stream and the total
				// becomes whatever was received.
				if(unknownLength || done < fileSize) {
					while(unknownLength || done < fileSize) {
						int len = is.read(BUFFER, 0, BUFFER_SIZE);
						Debug.d("HttpDownloadApk.run...len = ", len);
						if(len == -1) {
							break;
						}
						fos.write(BUFFER, 0, len);
						fos.flush();
						synchronized (this) {
							done += len;
						}
						Thread.sleep(2);
					}
					if(unknownLength) {
						synchronized (this) {
							fileSize = done;
						}
						writeFileSize();
					}
				}
			} catch (Exception e) {
				timeout = true;
				Debug.e("HttpDownloadApk....error:" , e.getMessage());
				e.printStackTrace();
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(is != null){
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}
}
