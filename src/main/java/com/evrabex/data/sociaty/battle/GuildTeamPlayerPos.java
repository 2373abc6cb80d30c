/*
 * Holds one player's slot, with pos read as a byte followed by rolename.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

public class GuildTeamPlayerPos {

	public byte pos;
	public String rolename;
	
	public GuildTeamPlayerPos(Packet data){
		pos = data.decodeByte();
		rolename = data.decodeString();
		
	}
}
