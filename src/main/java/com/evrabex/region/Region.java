package com.evrabex.region;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import j2ab.android.appstar.J2ABMIDletActivity;

/**
 * Build configuration: the region this build is for (0, with English text), the login page
 * channel, the client version and the device id.
 */
public class Region {

	public static final byte CURRENT_REGION = 0;

	/**
	 * Login page kinds; the values are the ChannelAdd picker indexes (DL number, DL account, MF).
	 */
	public static final byte CHANNEL_DL_NUMBER = 0;
	public static final byte CHANNEL_DL_ACCOUNT = 1;
	public static final byte CHANNEL_MF = 2;
	public static byte page_channel = CHANNEL_MF;

	public static final byte VERSION_MAIN = 1;
	public static final byte VERSION_SUB = 0;
	/**
	 * Resource version, kept in the local settings (ResSetting).
	 */
	public static short VERSION_SUB_SUB;
	public static final byte VERSION_SUB_UPDATE = 0;

	public static boolean isDORVAFEN;
	public static boolean isUC;

	public static boolean isEn() {
		return true;
	}

	public static boolean isTW() {
		return false;
	}

	public static boolean isOffcialTW() {
		return false;
	}

	/**
	 * The device id, or "" when there is no activity yet, no permission or no id.
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		Context context = J2ABMIDletActivity.DEFAULT_ACTIVITY;
		if (context == null) {
			return "";
		}
		try {
			if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return "";
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm != null ? tm.getDeviceId() : null;
			return id != null ? id : "";
		} catch (RuntimeException e) {
			// newer systems refuse the id to ordinary apps
			return "";
		}
	}

	/**
	 * No offer-wall SDK in this build: nothing to connect.
	 */
	public static void requestTapjoyConnect(Activity activity) {
	}
}
