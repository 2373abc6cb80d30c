/*
 * Decodes a battle result, with the win flag and both remaining life totals first, then a
 * byte-counted list of reward rows.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/** 公会战结果 */
public class GuildBattleResultList {
	
	public boolean win;			//自己公会胜利
	public int leftLife;			//当前公会剩余血量
	public int enemyLeftLife;	//敌方公会剩余血量
	public byte count;				//战利品个数

	public ArrayList<GuildBattleResultDetail> list = new ArrayList<GuildBattleResultDetail>();
	
	public GuildBattleResultList(Packet data){
		win = data.decodeBoolean();
		leftLife = data.decodeInt();
		enemyLeftLife = data.decodeInt();
		// count is kept as a field and drives the loop, so with count 3 the list ends with three
		// entries; a negative count leaves it empty.
		count = data.decodeByte();
		for(int i = 0; i < count; i++){
			list.add(new GuildBattleResultDetail(data));
		}
		
	}
	
}
