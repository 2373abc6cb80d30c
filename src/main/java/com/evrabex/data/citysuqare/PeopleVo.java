/*
 * Holds one role entry of a people list, decoded from a packet in a fixed field order; the
 * distance string is only read when the type is 1.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.net.Packet;

public class PeopleVo {
	public int id;//role_id
	public String name;//角色名字
	public byte  gender; //性别
	public short level;//等级
	public String location;
	public boolean online;//是否在线
	public String distance="10Km";//距离
	
	public PeopleVo(){
		
	}
	
	public PeopleVo(Packet packet){
		// Delegates with type 0, so distance is not read and ends up empty.
		this(packet,(byte)0);
	}
	public PeopleVo(Packet packet,byte type){
		id  = packet.decodeInt();
		name = packet.decodeString();
		gender = packet.decodeByte();
		level = packet.decodeShort();
		location  = packet.decodeString();
		online = packet.decodeBoolean();
		if(type==1){
			distance = packet.decodeString();
		}else{
			// This replaces the "10Km" field default, so only the no-argument constructor keeps
			// it.
			distance = "";
		}
	};
}
