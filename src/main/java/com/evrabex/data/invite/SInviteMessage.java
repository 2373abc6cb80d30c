/*
 * Decodes an invite message from a packet; the fields are read in a fixed order that must match
 * the packet's layout.
 */
package com.evrabex.data.invite;

import com.evrabex.net.Packet;

public class SInviteMessage {

	public int inviterId;//邀请者ID
	public String inviterName;//邀请者名字
	public String sociatyName;//军团名字
	public int sociatyLevel;//军团等级
	
	public SInviteMessage(Packet packet){
		inviterId = packet.decodeInt();
		inviterName = packet.decodeString();
		sociatyName = packet.decodeString();
		sociatyLevel = packet.decodeInt();
	}
}
