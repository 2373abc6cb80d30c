/*
 * Decodes a role's detailed profile from a packet. It reads the identity and ranking fields, a
 * counted list of equipped items, equipment data, then experience, honour and distance fields, and
 * finally avatar data keyed by the role id. Each field is read in strict sequence and logged, so
 * the order of the decode calls must match the packet layout.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.net.Packet;

public class RDetData {
	public int id;//role_id
	public String name;//角色名字
	public String title;//称号
	public byte  gender; //性别
	public short level;//等级
	public String sociatyName;//帮派名字
	public int rank;//排行
	public int fighting;//战力
	public byte count;//道具的个数
	public EquipData equipData;//装备
	public String location;
	public int currExp;//经验
	public int totalExp;//升到下一级所要的经验
	public String hornorStr;//：荣誉
	public int winCount;//胜利场数
	public String distance;//：距离
	
	public AvatarData mAvatarData;
	
	public ItemsArray items ;
	public RDetData(){
		
	}
	public RDetData(Packet packet){
		// Items go into a fresh ItemsArray built with 12 and true, before any body field is read.
		items = new ItemsArray((short) 12,true);
		// The role id comes from the packet header id, not from the body.
		id = packet.getId();
		Debug.w("id:"+id);
		name = packet.decodeString();
		Debug.w("name:"+name);
		title = packet.decodeString();
		Debug.w("title:"+title);
		gender = packet.decodeByte();
		Debug.w("gender:"+gender);
		level = packet.decodeShort();
		Debug.w("level:"+level);
		sociatyName = packet.decodeString();
		Debug.w("sociatyName:"+sociatyName);
		rank = packet.decodeInt();
		Debug.w("rank:"+rank);
		fighting = packet.decodeInt();
		Debug.w("fighting:"+fighting);
		count = packet.decodeByte();
		Debug.w("count:"+count);
		
		// count item records follow; a zero or negative byte reads none. Each item is marked
		// equipped and stored under its own key.
		for (int i = 0; i < count; i++) {
			ItemValue mItemValue  = new ItemValue(packet);
			mItemValue.setEquiped(true);
			items.appendByKey(mItemValue.getKey(), mItemValue);
		}
		// Equipment data is read right after the item records, so the loop must consume exactly
		// count items.
		equipData = new EquipData(packet);
		
		location = packet.decodeString();
		Debug.w("location:"+location);
		currExp = packet.decodeInt();
		Debug.w("currExp:"+currExp);
		totalExp = packet.decodeInt();
		Debug.w("totalExp:"+totalExp);
		hornorStr = packet.decodeString();
		Debug.w("hornorStr:"+hornorStr);
		winCount = packet.decodeInt();
		Debug.w("winCount:"+winCount);
		distance = packet.decodeString();
		Debug.w("distance:"+distance);
		
		// Avatar data is read last and receives the role id taken from the header above.
		mAvatarData = new AvatarData(packet, id);
	}

}
