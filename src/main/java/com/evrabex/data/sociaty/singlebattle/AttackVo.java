/*
 * Decodes one battle round from a packet: a flag, an attack type byte, two int life values and two
 * short anger values, read in exactly this order.
 */
package com.evrabex.data.sociaty.singlebattle;

import com.evrabex.net.Packet;

public class AttackVo {
	
	public boolean monsterFirst;

	public byte attackType;
			
	public int attackLife;
	public int receiverLife;
	public short attackAnger;
	public short receiverAnger;
	
	
	public AttackVo(Packet packet) {
		this.monsterFirst = packet.decodeBoolean();
		this.attackType = packet.decodeByte();
		
		this.attackLife = packet.decodeInt();
		this.receiverLife = packet.decodeInt();
		
		this.attackAnger = packet.decodeShort();
		this.receiverAnger = packet.decodeShort();
		
	}

}
