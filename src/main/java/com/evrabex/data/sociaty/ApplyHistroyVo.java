/*
 * Decodes one application-history record from a packet: id, name, then the application time.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class ApplyHistroyVo {

	public int id;
	public String name;
	public int appTime;// 申请时间

	public ApplyHistroyVo(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		appTime = packet.decodeInt();
	}
}
