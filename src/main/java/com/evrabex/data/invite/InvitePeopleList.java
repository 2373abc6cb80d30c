/*
 * Lazily created shared list of invite items; callers add items, call doing() periodically to drop
 * expired ones, and use isExist to check for an id.
 */
package com.evrabex.data.invite;

import java.util.ArrayList;

public class InvitePeopleList {
	private static InvitePeopleList instance;
	public static InvitePeopleList getInstace(){
		if(instance==null){
			instance=new InvitePeopleList();
		}
		return instance;
	}
	
	private ArrayList<InviteItem> list=new ArrayList<InviteItem>();
	public InvitePeopleList(){
	}
	public void add(InviteItem item){
		list.add(item);
	}
	public void doing(){
		for(int i=0;i<list.size();i++){
			list.get(i).doing();
			if(list.get(i).over){//过期后删除
				// Removing shifts later items left, so i-- rechecks the item that moved into this
				// slot.
				list.remove(i);
				i--;
			}
		}
	}
	public void get(int index){
		if(index>-1&&index<list.size()){
			list.get(index);
		}
	}
	public boolean isExist(int inviteID){
		boolean flag=false;
		for(int i=0;i<list.size();i++){
			if(list.get(i).inviteId==inviteID){
				flag=true;
				break;
			}
		}
		return flag;
	}
}
