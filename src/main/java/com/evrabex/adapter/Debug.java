package com.evrabex.adapter;

import android.util.Log;

import com.evrabex.common.Consts;
import com.evrabex.tool.Console;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class Debug {
	public static final boolean BETA = false;
	private static final byte E = 0;
	private static final byte W = 1;
	private static final byte I = 2;
	private static final byte D = 3;
	private static final byte V = 4;
	private static byte level = I;
	private static final char[] LEVELS = { 'E', 'W', 'I', 'D', 'V' };
	private static final String TAG = "ME";

	/**
	 * Errors, warnings and debug lines always reach the on-screen Console as well as Log.
	 */
	public static void e(String msg) {
		Log.e(TAG, msg);
		Console.getInstance().add(msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
		Console.getInstance().add(msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
		// Only this String overload checks CONSOLE_ENABLE; the Object... overload of i always adds
		// to the Console.
		if (Debug.CONSOLE_ENABLE) {
			Console.getInstance().add(msg);
		}
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
		Console.getInstance().add(msg);
	}

	/**
	 * Joins the arguments with no separator; a null argument appends "null".
	 */
	public static void e(Object... os) {
		StringBuffer sb = new StringBuffer();
		for (Object o : os) {
			sb.append(o);
		}
		Log.e(TAG, sb.toString());
		Console.getInstance().add(sb.toString());
	}

	public static void i(Object... os) {
		StringBuffer sb = new StringBuffer();
		for (Object o : os) {
			sb.append(o);
		}
		Log.i(TAG, sb.toString());
		Console.getInstance().add(sb.toString());
	}

	public static void d(Object... os) {
		StringBuffer sb = new StringBuffer();
		for (Object o : os) {
			sb.append(o);
		}
		Log.d(TAG, sb.toString());
		Console.getInstance().add(sb.toString());
	}

	public static void w(Object... os) {
		StringBuffer sb = new StringBuffer();
		for (Object o : os) {
			sb.append(o);
		}
		Log.w(TAG, sb.toString());
		Console.getInstance().add(sb.toString());
	}

	/**
	 * Verbose output goes to Log only, never to the Console.
	 */
	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(Object... os) {
		StringBuffer sb = new StringBuffer();
		for (Object o : os) {
			sb.append(o);
		}
		Log.v(TAG, sb.toString());
	}

	public static boolean SCREEN_PRINT = false;
	public static boolean CONSOLE_ENABLE = false;
	public static boolean BITMAPS_PRINT = false;
	/**
	 * Each tN holds the milliseconds between beginN and endN. Calling endN without beginN measures
	 * from the epoch, because lN starts at 0.
	 */
	public static long t1;
	private static long t2;
	private static long t3;
	private static long t4;
	private static long l1, l2, l3, l4;

	public static void begin1() {
		l1 = System.currentTimeMillis();
	}

	public static void end1() {
		t1 = System.currentTimeMillis() - l1;
	}

	public static void begin2() {
		l2 = System.currentTimeMillis();
	}

	public static void end2() {
		t2 = System.currentTimeMillis() - l2;
	}

	public static void begin3() {
		l3 = System.currentTimeMillis();
	}

	public static void end3() {
		t3 = System.currentTimeMillis() - l3;
	}

	public static void begin4() {
		l4 = System.currentTimeMillis();
	}

	public static void end4() {
		t4 = System.currentTimeMillis() - l4;
	}

	public static byte getLevel() {
		return level;
	}

	public static MultiText ERROR = null;

	/**
	 * A null message is appended as "null". Each stack frame is preceded by "/m", and the text
	 * wraps to 760 px, which is 800 minus 40.
	 */
	public static void initError(Exception ex) {
		StringBuffer sb = new StringBuffer();
		sb.append(ex.getClass().getName()).append(":").append(ex.getMessage());
		for (StackTraceElement e : ex.getStackTrace()) {
			sb.append("/m");
			sb.append(e.toString());
		}
		ERROR = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, Consts.SCREEN_W - 40);
	}

	public static void draw(Graphics g) {

	}

	public static int count = 0;

	// cycles the level through I, D and V
	public static void nextLevel() {
		level = (byte) ((level - 2 + 1) % 3 + 2);
		i("Debug.nextLevel:level = " + LEVELS[level]);
	}

}
