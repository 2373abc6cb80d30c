/*
 * Decodes one ranking sort option from a packet: a category id byte, whether the player's own
 * entry is shown, and a display priority.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SortLimit {
	public byte id; //	1=战力，2=荣誉，3=人气
	public boolean showSelf;//	是否有：我
	public byte priority;//	显示顺序
	public SortLimit(Packet packet) {
		id = packet.decodeByte();
		Debug.w("id : "+id);
		showSelf = packet.decodeBoolean();
		Debug.w("showSelf : "+showSelf);
		priority = packet.decodeByte();
		Debug.w("priority : "+priority);
	}
}
