/*
 * Decodes one member row (role id, name, level, fighting, contribution) from a packet and logs
 * each field at warning level right after it is read.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SDupRoleVo {

	public String name;
	public int roleId;
	public short level;
	public int fighting;
	public int contribution;

	public SDupRoleVo(Packet packet) {
		Debug.w("--------------------");
		roleId = packet.decodeInt();
		Debug.w("roleId:"+roleId);
		name = packet.decodeString();
		Debug.w("name:"+name);
		level = packet.decodeShort();
		Debug.w("level:"+level);
		fighting = packet.decodeInt();
		Debug.w("fighting:"+fighting);
		contribution =packet.decodeInt();
		Debug.w("contribution:"+contribution);
	}

}
