/*
 * Decodes the point overview: the phase, the current match point, then a byte-counted list of
 * GuildPoint entries.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/** 攻防点信息 */
public class GuildPointList {

	public EGuildStatus state;		//状态 
	public byte curPoint;			//当前一场比赛
	
	public ArrayList<GuildPoint> pointList = new ArrayList<GuildPoint>();
	
	public GuildPointList(Packet data){
		// state is null when the byte matches no EGuildStatus constant.
		state = EGuildStatus.get(data.decodeByte());
		curPoint = data.decodeByte();
		byte count = data.decodeByte();
		for(int i = 0; i < count; i++){
			pointList.add(new GuildPoint(data));
		}
		
	}
	
}
