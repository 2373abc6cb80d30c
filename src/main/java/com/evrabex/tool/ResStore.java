/*
 * Maps resource ids and names onto files under one root folder chosen by init: a "ddt" folder on
 * mounted external storage, otherwise the app's files directory. Each resource id is a subfolder
 * named by its decimal value and holds files by store name. read loads a whole file into memory,
 * and write overwrites one from a ResData. init must run first, because every path is built from
 * the static dir and it also empties and recreates a "voice" subfolder.
 */
package com.evrabex.tool;

import android.os.Environment;

import com.evrabex.adapter.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class ResStore {

	private static File	dir;
	private static File	voiceDir;

	/**
	 * Deletes each file in the voice folder; deleting the folder only succeeds once it is empty,
	 * and mkdirs then makes sure it exists.
	 */
	private static void cleanVoiceDir() {
		voiceDir = new File(dir, "voice");
		if (voiceDir.exists()) {
			for (File f : voiceDir.listFiles()) {
				f.delete();
				voiceDir.delete();
			}
			voiceDir.mkdirs();
		} else {
			voiceDir.mkdirs();
		}
	}

	/**
	 * Creates the resource folder if absent; write needs it to exist.
	 */
	public static void create(byte resID) {
		File f = getFile(resID);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Deletes files directly inside the resource folder and returns true whatever each delete
	 * reports.
	 */
	public static boolean delete(byte resID) {
		Debug.d("ResStore.delete:resID = ", Byte.valueOf(resID));
		File[] files = getFile(resID).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		return true;
	}

	public static boolean delete(byte resID, String name) {
		boolean success;
		File f = getFile(resID, name);
		success = f.delete();
		return success;
	}

	public static File getFile(byte resID) {
		// The folder name is the byte's decimal text, so id -3 gives the folder "-3".
		return new File(dir, resID + "");
	}

	public static File getFile(byte resID, String name) {
		return new File(getFile(resID), name);
	}

	public static File getFile(String name) {
		return new File(dir, name);
	}

	public static File getVoiceDir() {
		return voiceDir;
	}

	/**
	 * Returns null rather than a File when the voice file does not exist.
	 */
	public static File getVoiceFile(String name) {
		File f = new File(voiceDir, name);
		return f.exists() ? f : null;
	}

	public static void init() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardRoot = Environment.getExternalStorageDirectory();
			dir = new File(sdCardRoot, "ddt");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			cleanVoiceDir();
		} else {
			dir = MIDlet.getActivity().getFilesDir();
			cleanVoiceDir();
		}
	}

	public static void list(byte resID) {
		Debug.d("ResStore.list:resID = ", Byte.valueOf(resID));
		File[] files = getFile(resID).listFiles();
		if (files != null) {
			Debug.d("ResStore...filecount = ", Integer.valueOf(files.length));

			for (File f : files) {
				Debug.d("ResStore...filename = ", f.getName());
			}
		}
	}

	public static byte[] read(byte resID, String name) {
		return read(getFile(resID, name));
	}

	/**
	 * Copies the file byte by byte until read returns -1; returns null if the file is missing or
	 * an IOException occurs.
	 */
	public static byte[] read(File f) {
		byte[] data = null;
		if (f.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(f);
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				int i;
				while ((i = is.read()) >= 0) {
					o.write(i);
				}
				data = o.toByteArray();
			} catch (IOException ignored) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		return data;
	}

	public static void write(ResData d) {
		File file = getFile(d.getId(), d.getStoreName());
		try {
			// false opens in overwrite mode; if the resource folder is absent, the
			// FileNotFoundException is printed and nothing is written.
			FileOutputStream os = new FileOutputStream(file, false);
			try {
				os.write(d.getData());
			} finally {
				os.close();
			}
		} catch (FileNotFoundException e) {
			// 文件未找到
			e.printStackTrace();
		} catch (IOException e) {
			// 读写出错
			e.printStackTrace();
		}

	}

}
