/*
 * Static helpers that read string and string-array resources through
 * J2ABMIDletActivity.DEFAULT_ACTIVITY; format fills a string resource using String.format
 * arguments.
 */
package com.evrabex.resource;

import android.content.res.Resources;

import j2ab.android.appstar.J2ABMIDletActivity;

public class Strings {
	
	public static String format(int id, Object... args) {
		return String.format(getString(id), args);
	}
	
	public static String getString(int id) {
		return J2ABMIDletActivity.DEFAULT_ACTIVITY.getString(id);
	}
	
	public static String[] getStringArray(int id) {
		Resources res = J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources();
		return res.getStringArray(id);
	}
}
