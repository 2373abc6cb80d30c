/*
 * Decodes a team summary and then exactly currCount member records, so the member list length
 * follows the decoded current count, not maxCount. destroy empties that list.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class SDupTeamListData {

	public int teamId ;//队伍id
	public String leaderName;//队长名字
	public int fighting;//战斗力
	public byte state;//状态
	public byte maxCount; //最大人数
	public byte currCount ; // 当前数量
	public ArrayList<SdupTeamInfoData> sdupTeamInfoDatas = new ArrayList<SdupTeamInfoData>();
	
	public SDupTeamListData(Packet packet){
		teamId =packet.decodeInt();
		leaderName = packet.decodeString();
		fighting =packet.decodeInt();
		state =packet.decodeByte();
		maxCount=packet.decodeByte();
		currCount =packet.decodeByte();
		// currCount is a signed byte; 0 leaves the member list empty.
		for (int i = 0; i < currCount; i++) {
			sdupTeamInfoDatas.add(new SdupTeamInfoData(packet));
		}
	}
	
	public void destroy(){
		if(sdupTeamInfoDatas!=null){
			sdupTeamInfoDatas.clear();
		}
	}
	
}
