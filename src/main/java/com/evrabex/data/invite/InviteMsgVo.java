/*
 * Carries an invite's fields; init() fills the two display titles, from duplicate data when mode
 * is 2 and from the arena name otherwise, leaving difStr unset in that case.
 */
package com.evrabex.data.invite;

import com.dorvafen.platform.R;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.resource.Strings;

public class InviteMsgVo {

	public short roomId;
	public byte mode;//邀请模式2副本，其他为竞技场
	public int passID;
	public int dif;
	public int senderId;
	public String senderName;//邀请者名称
	//init
	public String inviteFrom;//主标题
	public String difStr;//副标题
	
	public void init(){
		if(mode==2){
			if(passID<10){
				inviteFrom=MainlandDatas.getInstance().defaultDup.name;
			}else{
				// Example: passID 1203 looks up duplicate 12.
				inviteFrom=MainlandDatas.getInstance().getDupDataByID(passID/100).name;
			}
			difStr=MainlandDatas.getDifStr(dif)+Strings.getString(R.string.difficulty);
		}else{
			inviteFrom=Strings.getString(R.string.arena_name);
		}
	}
	
}
