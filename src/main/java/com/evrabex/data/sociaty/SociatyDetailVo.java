/*
 * Decodes one member detail row; the packet order is id, level, name, permission, contribution,
 * offLine, fighting, online flag, gender, and it must match the sender.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyDetailVo {
	public int id;
	public short level;
	public String name;
	public byte permission;
	public int contribution;
	public int offLine;
	public int fighting;
	public boolean online;
	public byte gender;

	public SociatyDetailVo(Packet packet) {
		id = packet.decodeInt();
		level = packet.decodeShort();
		name = packet.decodeString();
		permission = packet.decodeByte();
		contribution = packet.decodeInt();
		offLine = packet.decodeInt();
		fighting = packet.decodeInt();
		online = packet.decodeBoolean();
		gender = packet.decodeByte();
	}
}
