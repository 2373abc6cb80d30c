/*
 * Holds one member row read in a fixed order: a byte index, an int rid, the name, a short level,
 * an int fighting value and a byte gender.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

public class GuildVieMemberList {

	public byte index;
	public int rid;
	public String roleName;
	public short level;
	public int fighting;
	public byte gender;
	
	/**
	 * Leaves every field at its default, for rows built locally rather than decoded.
	 */
	public GuildVieMemberList(){}
	
	public GuildVieMemberList(Packet data){
		index = data.decodeByte();
		rid = data.decodeInt();
		roleName = data.decodeString();
		level = data.decodeShort();
		fighting = data.decodeInt();
		gender = data.decodeByte();
		
	}
	
}
