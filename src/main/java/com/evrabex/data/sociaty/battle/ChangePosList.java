/*
 * Holds one team roster entry, read from a packet as index, rid and roleName in that order; the
 * empty constructor leaves all three at their defaults.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

public class ChangePosList {
	public int index;
	public int rid;
	public String roleName;
	
	public ChangePosList(){}
	
	public ChangePosList(Packet data){
		index = data.decodeInt();
		rid = data.decodeInt();
		roleName = data.decodeString();
	}
}
