/*
 * Decodes a bid status reply whose payload depends on the option value carried by the packet.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.net.Packet;

/** 攻防投标状态返回 */
public class GuildBidStatus {

	public byte opt;		//1(已经投标) 2(投了单数)  3(投了退出联合)  4(投了解除投标)
	public String redGuildName;		//红帮
	public int redWealth;			//红帮竞标
	public String blueGuildName;			//蓝帮
	public int blueWealth;			//蓝帮竞标
	public String allianceName;			//加入的别的公会
	public String singleGuildTip;			//单数公会提示信息
	
	public GuildBidStatus(Packet data){
		// opt comes from the packet's option value rather than from the decode sequence, so it
		// consumes none of the payload bytes.
		opt = data.getOption();
		// Case 1 reads nothing, case 2 reads both guild names and bids, case 3 reads allianceName
		// and case 4 reads singleGuildTip; any other value leaves every string null.
		switch(opt){
			case 1:
				break;
			case 2:
				redGuildName = data.decodeString();
				redWealth = data.decodeInt();
				blueGuildName = data.decodeString();
				blueWealth = data.decodeInt();
				break;
			case 3:
				allianceName = data.decodeString();
				break;
			case 4:
				singleGuildTip = data.decodeString();
				break;
		}
		
	}
	
}
