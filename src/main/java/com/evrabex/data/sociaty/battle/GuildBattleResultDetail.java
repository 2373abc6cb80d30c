/*
 * Holds one participant's reward row, with rolename, then exp, gold and con read as ints in that
 * order.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

/** 公会战结果详细 */
public class GuildBattleResultDetail {

	public String rolename;
	public int exp;
	public int gold;
	public int con;
	
	public GuildBattleResultDetail(Packet data){
		rolename = data.decodeString();
		exp = data.decodeInt();
		gold = data.decodeInt();
		con = data.decodeInt();
		
	}
	
}
