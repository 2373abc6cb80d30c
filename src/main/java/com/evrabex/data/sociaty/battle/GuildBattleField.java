/*
 * Decodes the full map of one point's battle, with header fields first and then three lists, each
 * prefixed by a byte count. The red roster, the blue roster and the points must come in that
 * order. Building each GuildPoint also queues its image downloads.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/** 全图信息 */
public class GuildBattleField {
	
	public String date;				//日期
	public byte pointId;			//占领点id
	public String pointName;		//点名
	public String redGuildName;		//红队
	public String blueGuildName;		//蓝队
	public boolean redWin;			//是否红队赢
	public int redTotalLife;			//红队总气血
	public int redLeftLife;			//红队剩余气血
	public int blueTotalLife;		//蓝队总气血
	public int blueLeftLife;			//蓝队剩余气血
	
	public ArrayList<ChangePosList> redTeamList = new ArrayList<ChangePosList>();
	public ArrayList<ChangePosList> blueTeamList = new ArrayList<ChangePosList>();
	
	public ArrayList<GuildPoint> list_points = new ArrayList<GuildPoint>();
	
	public GuildBattleField(Packet data){
		date = data.decodeString();
		pointId = data.decodeByte();
		pointName = data.decodeString();
		redGuildName = data.decodeString();
		blueGuildName = data.decodeString();
		redWin = data.decodeBoolean();
		redTotalLife = data.decodeInt();
		redLeftLife = data.decodeInt();
		blueTotalLife = data.decodeInt();
		blueLeftLife = data.decodeInt();
		// Each count is a signed byte, so a list holds at most 127 entries, and a negative count
		// skips its loop and reads nothing.
		byte redsize = data.decodeByte();
		for(int i = 0; i < redsize; i++){
			redTeamList.add(new ChangePosList(data));
		}
		byte bluesize = data.decodeByte();
		for(int j = 0; j < bluesize; j++){
			blueTeamList.add(new ChangePosList(data));
		}
		// The points are decoded last, after both rosters have consumed their bytes.
		byte size = data.decodeByte();
		for(int k = 0; k < size; k++){
			list_points.add(new GuildPoint(data));
		}
		
	}
	
}
