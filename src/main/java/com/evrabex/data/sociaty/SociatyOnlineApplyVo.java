/*
 * Decodes an online application record in this order: id, level, then name.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyOnlineApplyVo {
	public int id;
	public short level;
	public String name;

	public SociatyOnlineApplyVo(Packet packet) {
		id = packet.decodeInt();
		level = packet.decodeShort();
		name = packet.decodeString();
	}
}
