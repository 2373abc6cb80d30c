/*
 * Decodes one ranking row: the role name string, then rank and point as ints.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetBattleRankListItem {

	public String rolename;
	public int rolerank;
	public int rolepoint;
	
	public PetBattleRankListItem(Packet p){
		rolename = p.decodeString();
		rolerank = p.decodeInt();
		rolepoint = p.decodeInt();
	}
	
}
