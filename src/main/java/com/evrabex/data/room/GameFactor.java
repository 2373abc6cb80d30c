/*
 * Decodes battle physics settings from a Packet. Gravity and maximum bomb speed go into static
 * fields, so each new instance overwrites the values that every other reader sees.
 */
package com.evrabex.data.room;

import com.evrabex.net.Packet;

public class GameFactor {

	public static short CONST_G = 5;
	public static short CONST_BOMB_VMAX = 80;

	public byte windAmplify = 1;
	public byte windFactor = 0;

	public GameFactor(Packet data) {
		CONST_G = data.decodeShort();
		CONST_BOMB_VMAX = data.decodeShort();
		windAmplify = data.decodeByte();
		windFactor = data.decodeByte();
	}

	@Override
	public String toString() {
		String factorInfo = new String();


		return factorInfo;
	}

}
