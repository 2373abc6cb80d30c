/*
 * Handles the invite-friend feature. Each req method sends either an empty packet or one with a
 * single field, and parse sends the reply with the same sub-type (1 to 5) to a res method. Replies
 * are decoded in wire order into public fields, and boolean Option flags are cleared before the
 * updates and set after them.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.square.activity.FriendsData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 功能: 邀请好友,输入邀请码等信息处理
 * 
 */
public class InvitedFriHandler extends Handler {
	 public int giftCount=0;// 礼品个数;
	 public ItemsArray itemsArray;
	 public byte giftStates[];
	 public String giftMes="";// 礼包描述;
	 private int gotCount;// 已经领取的礼品个数;
	 public int gotIndexCount=0;
	 public boolean rewardOption;
	 public boolean inputCodeOption;
	 public boolean friendOption;
	 public String invitedCode="";// 邀请码;
	 public String inputMess="";// 输入邀请码后，服务器返回的信息;
	 public int sumCount=0;
	 public int friendCount;
	 public String roleName;
	 public String giftInfo="";
	public  int  giftIndex;//礼品索引 
	 public FriendsData datas;
	public  int  level;
	public  int  roleId;
	public  boolean invitedOption;
	public  ArrayList<FriendsData> friends;
	public  boolean isShowGift;
	public InvitedFriHandler(int type) {
		super(type);

	}

	@Override
	public void parse(Packet packet) {
		// The low byte is the sub-type, and the higher bits carry the protocol type that send set.
		int i=packet.getType()&0xff;
		switch(i){	
		case 1:
			resGift(packet);
			break;
		case 3:
			resInvitedCode(packet);
			break;
		case 5:
			resInputCode(packet);
			break;
		case 2:
			resFriends(packet);
			break;
		case 4:
			resGetGift(packet);
			break;
		
		}
	}
	public void resGetGift(Packet packet){
		// Cleared first and set again at the end whatever the option, so it rises after every
		// reply.
		invitedOption=false;//领取礼品
		if(packet.getOption()==0){//领取成功后，服务器返回已经领取的子选项
			rewardOption=false;
			giftInfo=packet.decodeString();
			gotCount=packet.decodeInt();
			// Each entry is an int index plus a boolean read only to move past it. giftIndex ends
			// up holding the last index: indexes 0 and 2 leave 2.
			for(int i=0;i<gotCount;i++){
				giftIndex=packet.decodeInt();
				packet.decodeBoolean();
			}
			rewardOption=true;
		}else{
			// Option 1 carries only a message, and other non-zero options carry nothing.
			if(packet.getOption()==1){
				giftInfo=packet.decodeString();
			}
		}
		invitedOption=true;
	}
	public void resFriends(Packet packet) {
		if (packet.getOption()==0) {//成功
			friendOption=false;
			sumCount=packet.decodeInt();
			friendCount = packet.decodeInt();
			Debug.d("friendCount" + friendCount);
			// A new list replaces the previous one. roleId, roleName, level and datas end up
			// holding the last friend read.
			friends=new ArrayList<FriendsData>();
			for (int i = 0; i < friendCount; i++) {
				roleId=packet.decodeInt();
				roleName =packet.decodeString();
				level =packet.decodeInt();
				 datas=new FriendsData(roleId, roleName, level);
				 friends.add(datas);
			}
			friendOption=true;
		}
	}

	public void resGift(Packet packet) {
		isShowGift=false;
		if (packet.getOption()==0) {
			giftCount = packet.decodeInt();
			// A negative count is clamped to 0, so the ItemsArray size and the loop stay
			// non-negative.
			if (giftCount < 0) {
				giftCount = 0;
			}
			itemsArray=new ItemsArray((short)giftCount, true);
			giftStates=new byte[4];
			for (int i = 0; i < giftCount; i++) {
				// A leading int in each entry is read and only logged.
				Debug.d(packet.decodeInt());
				ItemValue itemValue=new ItemValue(packet);
				itemsArray.append(itemValue);
				byte state = packet.decodeByte();
				// Only the first four states are kept, but the state byte is still read for every
				// entry so that later fields stay aligned.
				if (i < giftStates.length) {
					giftStates[i] = state;
				}
			}
			giftMes = packet.decodeString();
			Debug.d("已经领取的数量="+gotIndexCount);
			isShowGift=true;
			// The invite code is the last field of this reply and is read after isShowGift is
			// raised.
			this.invitedCode = packet.decodeString();
		}
	}

	public void resInputCode(Packet packet) {// 输入邀请码过后，服务器返回的结果;
		inputCodeOption=false;
		// Both outcomes decode a single string, and the option itself is not kept.
		if (packet.getOption() == 0) {
			inputMess = packet.decodeString();
		} else {
			inputMess = packet.decodeString();
		}
		inputCodeOption=true;
	}

	public void resInvitedCode(Packet packet) {// 获得自己的邀请码

		// On a non-zero option the previous code is left unchanged.
		if (packet.getOption() == 0) {
			this.invitedCode = packet.decodeString();
			Debug.d("invitedCode=" + invitedCode);
		}
	}

	public void reqFriends(int sumCount) {
		Packet packet = new Packet(2);
	
		// The count is the only field, and no option is set.
		packet.enter(sumCount);
		send(packet);
	}
	
	public void reqGift() {
		Packet packet = new Packet(1);
		send(packet);
	}

	public void reqGetGift() {
		Packet packet = new Packet(4);
		send(packet);
	}

	public void reqInputCode(String code) {
		Packet packet = new Packet(5);
		packet.enter(code);
		send(packet);
	}

	public void reqInvitedCode() {
		Packet packet = new Packet(3);
		send(packet);
	}
}
