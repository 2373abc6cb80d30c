/*
 * Holds one server-supplied link entry, a type byte and a URL decoded from a packet, and opens the
 * link registered for a type. reqLinkWeb looks the type up in the login handler's regLogins list,
 * then either queues a "no link" message item or passes the URL to the midlet's platformRequest.
 */
package com.evrabex.data;

import com.dorvafen.platform.R;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import javax.microedition.io.ConnectionNotFoundException;

public class RegLogin {
	// 0-游戏更新版本链接    1-当乐版本链接   2-玖游版本链接  3-新浪微博链接    4-QQ链接
	public static final byte TYPE_UPDATEVERSON = 0;
	public static final byte TYPE_DANGLE = 1;
	public static final byte TYPE_JIUYOU = 2;
	public static final byte TYPE_XINLANG = 3;
	public static final byte TYPE_QQ = 4;
	public static final byte TYPE_DORVAFEN = 5;
	public static final byte TYPE_ACITVECODE = 6;

	public byte type;
	public String URL;

	public RegLogin(Packet p) {
		// The decode order, type first and then string, must match the packet layout.
		type = p.decodeByte();
		URL = p.decodeString();
	}

	public static String getURLByType(byte type) {
		// The first entry with a matching type wins; an empty string means none was found, and
		// reqLinkWeb tests for exactly that.
		for (RegLogin rl : ConnPool.getLoginHandler().regLogins) {
			if (rl.type == type) {
				return rl.URL;
			}
		}
		return "";
	}

	public static void reqLinkWeb(byte type) {
		String url = getURLByType(type);
		if (url.equals("")) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.data_nolink)));
			Debug.w("can`t find the linkAddress:" + type);
		} else {
			try {
				MainMidlet.getInstance().platformRequest(url);
			} catch (ConnectionNotFoundException e) {
				// The failure is only printed; the user sees nothing.
				e.printStackTrace();
			}
		}
	}
}
