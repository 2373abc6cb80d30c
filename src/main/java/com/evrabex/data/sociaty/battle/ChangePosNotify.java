/*
 * Decodes a position-change notice by reading five fields in stream order, so reordering the reads
 * would shift every later value.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

public class ChangePosNotify {
	public byte posType;	//攻守位 1攻2守
	public byte pos;
	public String name;
	public int leftTime;		//毫秒
	public byte nextOperator;
	
	
	
	/**
	 * Reads posType and pos as single bytes and leftTime as an int before the final nextOperator
	 * byte.
	 */
	public ChangePosNotify(Packet data) {
		posType = data.decodeByte();
		pos = data.decodeByte();
		name = data.decodeString();
		leftTime = data.decodeInt();
		nextOperator = data.decodeByte();
	}
	
}
