/*
 * Decodes the inspire screen: the phase, the time window strings, the inspire counts and costs,
 * then a byte-counted member list.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/** 鼓舞信息 */
public class GuildVie {

	public EGuildStatus state;
	public String starttime;	//开始 时和分 格式：15:00
	public String endtime;		//结束 时和分 格式：15:00
	public byte inspireNum;			//鼓舞的次数
	public byte vipInspireNum;		//vip增加的次数
	public int inspireNeedGold;		//鼓舞需要金币
	public int inspireNeedCoin;		//鼓舞需要铜币
	public byte count;				//集合中元素个数
	
	public ArrayList<GuildVieMemberList> list = new ArrayList<GuildVieMemberList>();
	
	public GuildVie(Packet data){
		// May be null if the status byte is unknown to EGuildStatus.
		state = EGuildStatus.get(data.decodeByte());
		starttime = data.decodeString();
		endtime = data.decodeString();
		inspireNum = data.decodeByte();
		vipInspireNum = data.decodeByte();
		inspireNeedGold = data.decodeInt();
		inspireNeedCoin = data.decodeInt();
		// count is stored and then used as the loop bound, so a negative value yields an empty
		// list.
		count = data.decodeByte();
		for(int i = 0; i < count; i++){
			list.add(new GuildVieMemberList(data));
		}
		
	}
	
}
