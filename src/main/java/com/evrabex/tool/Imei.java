/*
 * Reports the device IMEI to the server once per option value. The constructor checks a per-option
 * flag in the "login" SharedPreferences. If the flag is unset and an IMEI is available, it starts
 * a thread whose run method sends the data and sets the flag only after the server answers. A
 * failed attempt leaves the flag unset, so a later instance with the same option tries again.
 */
package com.evrabex.tool;

import android.content.SharedPreferences;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Imei implements Runnable {
	private String account;
	private byte option;
	private String imei;

	public Imei(String account, byte option) {
		this.account = account;
		this.option = option;
		if (!isDoneImei(option)) {
			imei = Region.getIMEI();
			if (imei != null && imei.length() > 0) {
				new Thread(this).start();
			}
		}
	}

	private static SharedPreferences getSharePreferences() {
		return J2ABMIDletActivity.DEFAULT_ACTIVITY.getSharedPreferences("login", 0);
	}

	/**
	 * Flags are stored as the strings "true" or "false" under "imei" plus the option number, and a
	 * missing key reads as not done. Both accessors synchronize on the class.
	 */
	public synchronized static boolean isDoneImei(byte option) {
		SharedPreferences sp = getSharePreferences();
		String b = sp.getString("imei" + option, "false");
		return b.equals("true");
	}

	public synchronized static void setDoneImei(byte option) {
		SharedPreferences sp = getSharePreferences();
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("imei" + option, "true");
		edit.commit();
	}

	@Override
	public void run() {
		Socket s_LineSocket = null;
		try {
			String ip = Consts.DEFAULT_IP;
			// Consts.DEFAULT_IP is split at the first colon into host and port; without a colon,
			// substring throws and the exception is caught below.
			int s = ip.indexOf(":");
			String hostName = ip.substring(0, s);
			String port = ip.substring(s + 1, ip.length());
			int portNums = Integer.parseInt(port);
			s_LineSocket = new Socket();
			// Allows 15 seconds to connect and 80 seconds for each read.
			s_LineSocket.setSoTimeout(80000);
			s_LineSocket.connect(new InetSocketAddress(hostName, portNums), 15000);
			DataInputStream in = new DataInputStream(s_LineSocket.getInputStream());
			DataOutputStream out = new DataOutputStream(s_LineSocket.getOutputStream());

			// The packet carries the option, then the IMEI, cooperate code, series id and account,
			// in that order.
			Packet pack = new Packet(240);
			pack.setOption(option);
			pack.enter(imei);
			pack.enter(Consts.getCooperate());
			pack.enter(Consts.SERIES_ID);
			pack.enter(account);
			out.write(Encoder.packet2Bytes(pack));
			out.flush();

			// Any byte from the server counts as acknowledgement; an immediate end of stream does
			// not mark the option done.
			int read = in.read();
			if (read != -1) {
				Debug.d("Imei.run: imei = ", imei, ", option = ", option, ", account = ", account);
				setDoneImei(option);
			}
			Debug.d("Imei.run: over");
			s_LineSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (s_LineSocket != null) {
				try {
					s_LineSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
