/*
 * Fixes the 800x480 design resolution and the 16-pixel cell size, and holds settings that are
 * filled at startup. init derives the Adapters scale and offsets from the real screen size.
 * readConfigSetting loads TYPE_COOPERATE and SERIES_ID from gs.ini, and readIPSetting loads
 * DEFAULT_IP from ip.ini. If an asset file is missing, its fields keep their defaults, and
 * DEFAULT_IP stays null.
 */
package com.evrabex.common;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Consts {

	/**
	 * SPACE is the full-width ideographic space U+3000, not an ASCII space; TAB is two of them.
	 */
	public static final String SPACE = "　";
	public static final String TAB = SPACE + SPACE;
	public static final short SCREEN_W = 800;
	public static final short SCREEN_H = 480;
	public static final short HALF_SW = SCREEN_W / 2;
	public static final short HALF_SH = SCREEN_H / 2;

	public static final byte CELL_W = 16;
	public static final byte CELL_H = 16;
	/**
	 * CELL_BITS is log2 of the 16-pixel cell size, since 16 = 1 << 4.
	 */
	public static final byte CELL_BITS = 4;

	public static String SMS_NO;
	public static String SMS_PREFIX;
	
	public static final String GAME_IDENTIFY = "dd";
	public static final byte RES_TYPE = 0;//高清，低清
	public static final boolean PRE_PACK_RES = true;//是否预打包
	public static boolean FULL_RES_VERSION = false;//完整版
	public static int current_server_id = -1;// 登录game中的服务器的ID
	public static String curr_ip_port = "";// 登录的服务器地址

	public static String DEFAULT_IP;

	public static String urlExitAddress;

	/**
	 * Defaults to 11164 and is overwritten by readConfigSetting when gs.ini is present.
	 */
	private static int TYPE_COOPERATE = 11164;

	public static int getCooperate() {
		return TYPE_COOPERATE;
	}

	public static byte SERIES_ID = 0;
	public static byte APPLE_CHECK_VERSION = 11;

	public static void init(short sw, short sh) {
		Debug.d("Consts.sw = ", sw, ", sh = ", sh);
		Adapters.SCREEN_W = sw;
		Adapters.SCREEN_H = sh;
		// Cross-multiplying compares aspect ratios without division: sw/sh > 800/480 means the
		// screen is wider, so height sets the scale and the side gaps become OFF_X. For 1280x720,
		// 614400 > 576000, so SCALE = 1.5, SCALE_W = 1200 and OFF_X = (1280 - 1200) >> 1 = 40.
		if (sw * SCREEN_H > sh * SCREEN_W) {
			Adapters.SCALE = (float) sh / SCREEN_H;
			Adapters.SCALE_W = (int) (SCREEN_W * Adapters.SCALE);
			Adapters.SCALE_H = sh;
			Adapters.OFF_X = (Adapters.SCREEN_W - Adapters.SCALE_W) >> 1;
			Adapters.OFF_Y = (Adapters.SCREEN_H - Adapters.SCALE_H) >> 1;
		} else if (sw * SCREEN_H == sh * SCREEN_W) {
			Adapters.SCALE = (float) sw / SCREEN_W;
			Adapters.SCALE_W = Adapters.SCREEN_W;
			Adapters.SCALE_H = Adapters.SCREEN_H;
		} else {
			// On a taller screen, width sets the scale and the top and bottom gaps become OFF_Y.
			// For 800x600, SCALE = 1, SCALE_H = 480 and OFF_Y = (600 - 480) >> 1 = 60.
			Adapters.SCALE = (float) sw / SCREEN_W;
			Adapters.SCALE_H = (int) (SCREEN_H * Adapters.SCALE);
			Adapters.SCALE_W = sw;
			Adapters.OFF_X = (Adapters.SCREEN_W - Adapters.SCALE_W) >> 1;
			Adapters.OFF_Y = (Adapters.SCREEN_H - Adapters.SCALE_H) >> 1;
		}
	}

	public static void readConfigSetting() {
		InputStream is = null;
		try {
			is = Adapters.getInstance().getResourceAsStream("/gs.ini");
			if (is != null) {
				DataInputStream dis = new DataInputStream(is);
				// Reads a big-endian short and then a byte. If the file ends early, the
				// EOFException is caught as an IOException, and any field already read keeps its
				// new value.
				TYPE_COOPERATE = dis.readShort();
				Debug.w("渠道号：TYPE_COOPERATE:" + TYPE_COOPERATE);
				SERIES_ID = dis.readByte();
				Debug.w("机型：SERIES_ID:" + SERIES_ID);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(is);
		}
	}

	private static void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads at most 200 bytes in one read and decodes them with the platform charset. Only the
	 * first line, up to the first CRLF or the whole text if it has none, trimmed, becomes
	 * DEFAULT_IP.
	 */
	public static void readIPSetting() {
		byte[] datas = new byte[200];
		String info = null;
		InputStream is = null;
		try {
			is = Adapters.getInstance().getResourceAsStream("/ip.ini");
			if (is == null) {
				return;
			}
			DataInputStream dis = new DataInputStream(is);
			// One read call may fill fewer than 200 bytes; the rest of datas stays zero.
			dis.read(datas);
			info = new String(datas);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(is);
		}
		// info stays null only when the read threw.
		if (info == null) {
			return;
		}
		
		int index0 = info.indexOf("\r\n");
		int index1 = info.indexOf("\r\n", index0 + 2);
		int index2 = info.indexOf("\r\n", index1 + 2);
		int index3 = info.indexOf("\r\n", index2 + 2);
		int index4 = info.indexOf("\r\n", index3 + 2);
		
		String[] ips = new String[2];
		// trim() also drops the NUL characters left in the unfilled part of the buffer, since it
		// strips every char up to U+0020.
		ips[0] = info.substring(0, index0 < 0 ? info.length() : index0).trim();
		
		DEFAULT_IP = ips[0];
	}
}
