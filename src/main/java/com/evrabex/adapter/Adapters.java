/*
 * Holds the scale and centring offsets that Consts.init sets to map 800x480 design coordinates
 * onto the real screen. convertX and convertY scale and then add the offset, convertWH only
 * scales, and the casts truncate toward zero. Until init runs, every conversion returns its input.
 */
package com.evrabex.adapter;

import com.evrabex.common.Consts;

import java.io.InputStream;

public class Adapters {
	public static float SCALE = 1;
	public static int SCALE_W = Consts.SCREEN_W;
	public static int SCALE_H = Consts.SCREEN_H;
	public static int SCREEN_W = Consts.SCREEN_W;
	public static int SCREEN_H = Consts.SCREEN_H;
	public static int OFF_X = 0;
	public static int OFF_Y = 0;

	private static Adapters instance = new Adapters();

	public static int convertWH(int wh) {
		return (int) (wh * SCALE);
	}

	public static int convertX(int x) {
		return (int) (OFF_X + x * SCALE);
	}

	public static int convertY(int y) {
		return (int) (OFF_Y + y * SCALE);
	}

	public static Adapters getInstance() {
		return instance;
	}

	public InputStream getResourceAsStream(String resName) {
		// Names need a leading slash, as in "/gs.ini", to resolve under /assets on the classpath.
		return getClass().getResourceAsStream("/assets" + resName);
	}
}
