/*
 * Logs through android.util.Log under the tag "ME" and copies most messages to the in-game
 * Console; the Object varargs overloads join their arguments with no separator. e, w and d always
 * copy to the Console, v never does, and i(String) copies only when CONSOLE_ENABLE is set, while
 * i(Object...) always does. The class also keeps four stopwatch slots, a level that nextLevel
 * rotates, and ERROR, which initError builds as a MultiText from an exception's class, message and
 * stack trace.
 */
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
	/**
	 * Starts at I (2); nextLevel only ever yields 2, 3 or 4, which index LEVELS as I, D and V.
	 */
	private static byte level = I;
	private static final char[] LEVELS = { 'E', 'W', 'I', 'D', 'V' };
	private static final String TAG = "ME";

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
		// Unlike i(Object...), this overload reaches the Console only when CONSOLE_ENABLE is set.
		if (Debug.CONSOLE_ENABLE) {
			Console.getInstance().add(msg);
		}
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
		Console.getInstance().add(msg);
	}

	public static void e(Object... os) {
		// append(Object) goes through String.valueOf, so a null argument appears as "null".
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
	 * Each elapsedN holds the milliseconds between beginN and endN. Calling endN without beginN
	 * measures from the epoch, because startN starts at 0.
	 */
	public static long elapsed1;
	private static long elapsed2;
	private static long elapsed3;
	private static long elapsed4;
	private static long start1, start2, start3, start4;

	public static void begin1() {
		start1 = System.currentTimeMillis();
	}

	public static void end1() {
		elapsed1 = System.currentTimeMillis() - start1;
	}

	public static void begin2() {
		start2 = System.currentTimeMillis();
	}

	public static void end2() {
		elapsed2 = System.currentTimeMillis() - start2;
	}

	public static void begin3() {
		start3 = System.currentTimeMillis();
	}

	public static void end3() {
		elapsed3 = System.currentTimeMillis() - start3;
	}

	public static void begin4() {
		start4 = System.currentTimeMillis();
	}

	public static void end4() {
		elapsed4 = System.currentTimeMillis() - start4;
	}

	public static byte getLevel() {
		return level;
	}

	public static MultiText ERROR = null;

	public static void initError(Exception ex) {
		StringBuffer sb = new StringBuffer();
		// A null getMessage() is appended as the text "null".
		sb.append(ex.getClass().getName()).append(":").append(ex.getMessage());
		for (StackTraceElement e : ex.getStackTrace()) {
			// Each stack frame follows a "/m" marker in the text handed to MultiText.parse.
			sb.append("/m");
			sb.append(e.toString());
		}
		// The wrap width is SCREEN_W - 40, which is 760.
		ERROR = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, Consts.SCREEN_W - 40);
	}

	public static void draw(Graphics g) {

	}

	public static int count = 0;

	// cycles the level through I, D and V
	public static void nextLevel() {
		// 2 gives (1 % 3) + 2 = 3, 3 gives 4, and 4 gives (3 % 3) + 2 = 2.
		level = (byte) ((level - 2 + 1) % 3 + 2);
		i("Debug.nextLevel:level = " + LEVELS[level]);
	}

}
