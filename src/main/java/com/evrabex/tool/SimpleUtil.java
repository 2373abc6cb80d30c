/*
 * Static helpers for a MIDP-style UI layer: shared Font instances and their heights, string
 * checks, rounding time conversions, random numbers, zero padding and loading resources through
 * Adapters or the default activity. Apart from one shared Random, the methods keep no state.
 */
package com.evrabex.tool;

import com.evrabex.adapter.Adapters;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;

public class SimpleUtil {
	private static Random	rnd					= new Random();

	/**
	 * Font.getFont takes face, style and size in MIDP order; style 2 is italic, 4 is underlined,
	 * and sizes 8, 0 and 16 are the MIDP small, medium and large.
	 */
	public final static Font SSMALL_FONT = Font.getFont(
			0,
			0,
			32);
	/**
	 * Heights are read once at class load and cached in these fields.
	 */
	public static int	SSMALL_FONT_HEIGHT	= SSMALL_FONT.getHeight();
	public final static Font SSMALL_FONT_I = Font.getFont(
			0,
			2,
			32);
	public final static Font SSMALL_FONT_U = Font.getFont(
			0,
			4,
			32);

	public final static Font SMALL_FONT = Font.getFont(
			0,
			0,
			8);
	public final static Font Twelve_FONT = Font.getFont(
			0,
			0,
			12);
	public static int	SMALL_FONT_HEIGHT	= SMALL_FONT.getHeight();
	public final static Font MEDIUM_FONT = Font.getFont(
			0,
			0,
			0);
	public final static Font BUGLE_FONT = Font.getFont(
			0,
			0,
			0);
	public static int	MEDIUM_FONT_HEIGHT	= MEDIUM_FONT.getHeight();
	public final static Font LARGE_FONT = Font.getFont(
			0,
			0,
			16);
	public static int	LARGE_FONT_HEIGHT	= LARGE_FONT.getHeight();

	/**
	 * 判断该字符串首位是否是英文，如果首位是小写英文则改成大写。
	 * 
	 * @param s 字符串
	 * @return
	 */
	public static String capitalizeToFristLetter(String s) {

		// Only ASCII 'a' to 'z' (97 to 122) shift by 32 to upper case, so "abc" becomes "Abc" and
		// other first characters are left as they are.
		if (s.length() > 0) {
			int firstLetter = s.charAt(0);
			if (firstLetter <= 122 && firstLetter >= 97) {
				firstLetter = firstLetter - 32;
				char cc = (char) firstLetter;
				s = cc + s.substring(1);
			}
		}

		return s;
	}

	/**
	 * 判断字符串中是否只有数字和字母
	 * 
	 * @param s
	 * @param number
	 * @param character
	 * @return
	 */
	public static boolean checkString(String s, boolean number, boolean character) {

		// Every character must pass an enabled class; with both flags false, any non-empty string
		// fails, and an empty string passes in every case.
		for (int i = 0; i < s.length(); i++) {
			char a = s.charAt(i);
			boolean is = false;
			if (number) {
				is = a <= '9' & a >= '0';

			}
			if (character) {
				is = a <= 'z' & a >= 'a' || is;
				is = a <= 'Z' & a >= 'A' || is;
			}
			if (!is) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets every slot to null and leaves the array length unchanged; a null array is ignored.
	 */
	public static void deleteArray(Object[] o) {
		if (o != null) {
			for (int i = 0; i < o.length; i++) {
				if (o[i] != null) {
					o[i] = null;
				}
			}
		}
	}

	/**
	 * A partial day counts as a whole one: 90000 seconds is one day plus 3600, giving 2.
	 */
	public static int getDaysBySecond(int time) {
		int days = time / 24 / 60 / 60;
		days = time % (24 * 60 * 60) > 0 ? (days + 1) : days;
		return days;
	}

	public static int getHoursBySecond(int time) {
		int hours = time / 60 / 60;
		// Rounds up only once at least one full hour has passed: 3000 seconds gives 0, 3700 gives
		// 2.
		hours = time % (60 * 60) > 0 && hours > 0 ? (hours + 1) : hours;
		return hours;
	}

	/**
	 * Counts digits by repeated division; zero and negative input give 1.
	 */
	public static int getIntLength(int i) {
		int length = 1;
		while (i / 10 > 0) {
			i = i / 10;
			length++;
		}
		return length;
	}

	/**
	 * Rounds any leftover second up: 61 gives 2.
	 */
	public static int getMinutesBySecond(int time) {
		int minutes = time / 60;
		minutes = time % 60 > 0 ? (minutes + 1) : minutes;
		return minutes;
	}

	/**
	 * Divides in double precision; a total of 0 gives infinity or NaN, not an exception.
	 */
	public static float getPercentage(int num, int total) {
		return (float) ((num * 1.0) / total);
	}

	/**
	 * 返回一个 0-range-1 之间的随机数 排除range
	 * 
	 * @param range
	 * @return
	 */
	public static int getRnd(int range) {
		if (range == 0) {
			return 0;
		}
		// The absolute remainder lies in 0 to |range|-1, so range 5 gives 0 to 4.
		return Math.abs(rnd.nextInt() % range);
	}

	/**
	 * 返回一个随机数(排除maxValue)
	 * 
	 * @param minValue 最小值
	 * @param maxValue 最大值
	 * @return (0--maxValue-minValue-1) + minValue --> minValue - (maxValue-1)
	 */
	public static int getRnd(int minValue, int maxValue) {
		return getRnd(maxValue - minValue) + minValue;
	}

	public static int getRndAt(int min, int max) {
		// Both ends are included: min 3 and max 5 give 3, 4 or 5.
		return Math.abs(rnd.nextInt() % (max - min + 1)) + min;
	}

	/**
	 * Adds leading zeros until the digit count reaches numLength: num 7 with numLength 3 gives
	 * "007"; numLength 0 or less gives an empty string.
	 */
	public static String getStringByNumber(int num, int numLength) {

		StringBuffer strBuf = new StringBuffer();

		int length = SimpleUtil.getIntLength(num);
		int numL = numLength;
		while (numL > 0) {
			if (length >= numL) {
				strBuf.append(num);
				break;
			}
			strBuf.append("0");
			numL--;
		}

		return strBuf.toString();
	}

	/**
	 * 字符串的显示宽度
	 * 
	 * @param str 字串
	 * @param font 字体
	 * @return 宽度
	 */
	public static int getStringLength(String str, Font font) {
		return font.stringWidth(str);
	}

	public static int[] num2Array(int val) {
		String str = String.valueOf(val);
		int[] temp = new int[str.length()];
		for (int i = 0; i < temp.length; i++) {
			// Converts each decimal character of val back to its digit, so 405 gives {4, 0, 5}.
			temp[i] = Integer.parseInt(String.valueOf(str.charAt(i)));
		}
		return temp;
	}

	public static InputStream openRawResource(int id){
		return J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources().openRawResource(id);
	}

	/**
	 * The buffer is sized by available() and filled by one read call; any exception returns null.
	 */
	public static byte[] readFile(String url) {
		byte[] data = null;
		InputStream is = null;
		try {
			is = Adapters.getInstance().getResourceAsStream(url);
			DataInputStream dis = new DataInputStream(is);
			data = new byte[dis.available()];
			is.read(data);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	/**
	 * 在数组中删除某一个元素
	 * 
	 * @param o 数组
	 * @param i 角标
	 */
	public static void remove(Object[] o, int i) {
		// Shifts the elements after i left by one and nulls the last slot; the array length is
		// unchanged.
		for (int a = i; a < o.length - 1; a++) {
			o[a] = o[a + 1];
			o[a + 1] = null;
		}
	}

}
