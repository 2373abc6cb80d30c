/*
 * Decodes the live battle state, with timers, operator, guild names and the current point,
 * followed by three byte-counted lists. Unlike GuildBattleField, the points come before the red
 * and blue rosters here, so the two formats are not interchangeable.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/** 公会战点信息 */
public class GuildBattleInfoList {

	public int startBattleLeftTime;		//攻防设置开始离现在时间剩余(毫秒) 
	public byte curOperater;		//当前操作者(1攻方 2守方)
	public int leftTime;			//当前操作剩余时间(毫秒数)
	public String redGuildName;		//红国
	public String blueGuildName;		//蓝国
	public byte currPointId;		//当前攻防战点id
	
	public ArrayList<GuildPoint> pointList = new ArrayList<GuildPoint>();
	public ArrayList<ChangePosList> list_red = new ArrayList<ChangePosList>();
	public ArrayList<ChangePosList> list_blue = new ArrayList<ChangePosList>();
	
	public GuildBattleInfoList(Packet data){
		startBattleLeftTime = data.decodeInt();
		curOperater = data.decodeByte();
		leftTime = data.decodeInt();
		redGuildName = data.decodeString();
		blueGuildName = data.decodeString();
		currPointId = data.decodeByte();
		// A count above 127 cannot be sent in a signed byte, and a negative one reads no entries.
		byte pointCount = data.decodeByte();
		for(int i = 0; i < pointCount; i++){
			pointList.add(new GuildPoint(data));
		}
		byte redCount = data.decodeByte();
		for(int j = 0; j < redCount; j++){
			list_red.add(new ChangePosList(data));
		}
		byte blueCount = data.decodeByte();
		for(int k = 0; k < blueCount; k++){
			list_blue.add(new ChangePosList(data));
		}
		
	}
	
}
