/*
 * Builds prefixed command strings from account data (an email and password, a password, or a
 * device ID) and sends them as text messages to Consts.SMS_NO through Android's SmsManager. Each
 * builder joins Consts.SMS_PREFIX, "dd", a two-digit action code and its arguments, then passes
 * the result to sendSms. sendSms sends the text and, when a tip is given, shows it as a toast. One
 * shared instance is created lazily by getInstance.
 */
package com.evrabex.game.user;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.evrabex.MainMidlet;
import com.evrabex.common.Consts;

import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

public class SendSms {

	/**
	 * Stays null until the first getInstance call creates it.
	 */
	public static SendSms instance;

	public static SendSms getInstance() {
		if (instance == null){
			instance = new SendSms();
		}
		return instance;
	}

	/**
	 * 短信绑定
	 * 
	 * @param email
	 * @param pass
	 * @param tip
	 *            发送短信后弹出的提示语
	 * 
	 */
	public void sendBindMsg(String email, String pass, String tip) {
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX).append("dd").append("01").append(email).append("#").append(pass);
		sendSms(Consts.SMS_NO, sb.toString(), tip);
	}

	/**
	 * 短信去绑定
	 * 
	 * @param pass
	 * @param tip
	 *            发送短信后弹出的提示语
	 */
	public void sendCancelBindMsg(String pass, String tip) {
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX).append("dd").append("04").append(pass);
		sendSms(Consts.SMS_NO, sb.toString(), tip);
	}
	
	/**
	 * 短信重置密码
	 * @param newPass
	 * 			 通行证密码
	 * @param tip
	 * 			 发送短信后弹出的提示语
	 */
	public void sendResetPassMsg(String newPass,String tip){
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX).append("dd").append("03").append(newPass);
		sendSms(Consts.SMS_NO, sb.toString(), tip);
	}

	/**
	 * 短信找回帐号
	 * 
	 * @param deviceID
	 * @param tip
	 *            发送短信后弹出的提示语
	 */
	public void setFindAccountMsg(String deviceID, String tip) {
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX).append("dd").append("02").append(deviceID);
		sendSms(Consts.SMS_NO, sb.toString(), tip);
	}

	/**
	 * 发送短信
	 * 
	 * @param no
	 * @param msg
	 * @param tip
	 *            发送短信后弹出的提示语
	 */
	public void sendSms(String no, String msg, final String tip) {
		SmsManager smsMgr = SmsManager.getDefault();
		// A broadcast PendingIntent with an empty Intent, request code 0 and flags 0; every part
		// sent below reuses it as the sent intent.
		PendingIntent pi = PendingIntent.getBroadcast(MIDlet.getActivity(), 0, new Intent(), 0);
		// Text over 70 characters is cut by divideMessage, and each piece goes out as its own
		// message; no delivery intent is requested.
		if (msg.length() > 70) {
			ArrayList divideMsg = smsMgr.divideMessage(msg);
			for (Object sms : divideMsg) {
				smsMgr.sendTextMessage(no, null, (String) sms, pi, null);
			}
		} else {
			smsMgr.sendTextMessage(no, null, msg, pi, null);
		}
		// tip is declared final so the anonymous Runnable can capture it; null or empty tips skip
		// the toast entirely.
		if (tip != null && !tip.equals("")) {
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				public void run() {
					Toast.makeText(MIDlet.getActivity(), tip, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
