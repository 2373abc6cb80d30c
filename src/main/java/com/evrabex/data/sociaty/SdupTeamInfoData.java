/*
 * Decodes one team member in this order: role id, name, level, fighting. This is the record
 * SDupTeamListData reads for each member.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SdupTeamInfoData {
	
	public int roleId;
	public String name;
	public short level;
	public int fighting;
	
	public SdupTeamInfoData(Packet packet){
		roleId = packet.decodeInt();
		name =packet.decodeString();
		level =packet.decodeShort();
		fighting =packet.decodeInt();
	}

}
