/*
 * Holds both teams' total and remaining life, read as four ints in red-total, red-left,
 * blue-total, blue-left order.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

public class GuildBlood {
	public int redTotalLife;
	public int redLeftLife;
	public int blueTotalLife;
	public int blueLeftLife;
	
	public GuildBlood(Packet data){
		redTotalLife = data.decodeInt();
		redLeftLife = data.decodeInt();
		blueTotalLife = data.decodeInt();
		blueLeftLife = data.decodeInt();
	}
}
