/*
 * Holds an invite id and its creation time; doing() marks it over once more than 15 seconds have
 * elapsed.
 */
package com.evrabex.data.invite;

public class InviteItem {
	public int inviteId;
	public long lastTime;
	public boolean over;
	public InviteItem(int inviteId){
		this.inviteId=inviteId;
		lastTime=System.currentTimeMillis();
		over=false;
	}
	public void doing(){
		if(System.currentTimeMillis()-lastTime>15000){//超过15秒即过期
			over=true;
		}
	}
}
