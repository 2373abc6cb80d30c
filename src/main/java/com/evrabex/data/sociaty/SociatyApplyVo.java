/*
 * Decodes one join application in a fixed order: role id, name, level, date, fighting, gender.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyApplyVo {
	public int roleId;
	public String name;
	public short level;
	public int date;
	public int fighting;
	public byte gender;
	public SociatyApplyVo(Packet packet){
		roleId = packet.decodeInt();
		name = packet.decodeString();
		level = packet.decodeShort();
		date = packet.decodeInt();
		fighting = packet.decodeInt();
		gender = packet.decodeByte();
	}
}
