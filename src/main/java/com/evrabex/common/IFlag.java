/*
 * Flag codes 100 to 113, one per constant; interface fields are implicitly public static final, so
 * implementers can use them unqualified.
 */
package com.evrabex.common;

public interface IFlag {
	public final byte FLAG_LOAD = 100;
	public final byte FLAG_MAIN = 101;
	public final byte FLAG_TAB = 102;
	public final byte FLAG_TIP = 103;
	public final byte FLAG_QUERY = 104;
	public final byte FLAG_MENU = 105;
	public final byte FLAG_DOING = 106;
	public final byte FLAG_SELECT = 107;
	public final byte FLAG_INPUT = 108;
	public final byte FLAG_RICH_TEXTBOX = 109;
	public final byte FLAG_VIEW = 110;
	public final byte FLAG_MODULE = 111;
	public final byte FLAG_WAIT = 112;
	public final byte FLAG_RESULT = 113;
}
