/*
 * Decodes one map point: its text, its on-screen placement, its buff and price values, and its
 * ownership state. The two image names each get ".png" appended and are wrapped in a DownloadImage
 * that is handed to DoingManager at once. The trailing owner name is present only for an occupied
 * point.
 */
package com.evrabex.data.sociaty.battle;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

/** 攻防点信息 */
public class GuildPoint {

	public static final byte STATE_EMPTY = 0;		//点的状态 无主
	public static final byte STATE_FIGHTING = 1;
	public static final byte STATE_OCUPIED = 2;	 
	
	public byte pointID;			//占领点id
	public String name;			//占领点名称
	public String introduction;			//占领点简介
	public boolean open;				//是否开启
	public DownloadImage icon;			//图标
	public int xPos;				//屏幕中x位置
	public int yPos;				//屏幕中y位置
	public DownloadImage iconName;	//标题
	public int width;				//宽
	public int height;				//高
	public byte buffType;			//增益类型
	public short buffValue;		//buff增益
	public short gain;				//占据增益%
	public int minPrice;			//最小拍卖价
	
	
	public byte state;
	public String guildName;			//攻方联盟名
	
	public GuildPoint(Packet data){
		pointID = data.decodeByte();
		name = data.decodeString();
		introduction = data.decodeString();
		open = data.decodeBoolean();
		// The string read here is consumed before xPos, so the image must be built inline at this
		// point in the read order.
		icon = new DownloadImage( true, (byte) 25,data.decodeString()+".png");
		DoingManager.getInstance().put(icon);
		xPos = data.decodeInt();
		yPos = data.decodeInt();
		iconName = new DownloadImage( true, (byte) 25,data.decodeString()+".png");
		DoingManager.getInstance().put(iconName);
		width = data.decodeInt();
		height = data.decodeInt();
		buffType = data.decodeByte();
		buffValue = data.decodeShort();
		gain = data.decodeShort();
		minPrice = data.decodeInt();
		// state decides whether one more string follows.
		state = data.decodeByte();
		// Only STATE_OCUPIED carries guildName; for STATE_EMPTY or STATE_FIGHTING no string is
		// read and guildName stays null.
		if(state == STATE_OCUPIED){
			guildName = data.decodeString();
		}
			
	}
	
}
