/*
 * Holds the three most recently entered chat texts, newest first, in one lazily created shared
 * instance; clear() also drops that instance.
 */
package com.evrabex.game.user.chat;

import java.util.ArrayList;

/**
 *	最近输入文本列表
 */
public class RecentInput {

	private ArrayList<String> msgList = new ArrayList<String>();
	
	public static RecentInput instance;
	
	private byte MAX_SIZE = 3;
	
	private RecentInput() {}
	
	public static RecentInput getInstance(){
		if(instance == null){
			instance = new RecentInput();
		}
		return instance;
	}
	
	public void addMsg(String msg){
		int index = -1;
		for(int i =0;i<msgList.size();i++){
			if(msg.equals(msgList.get(i))){
				index = i;
				break;
			}
		}
		// A repeated text is moved to the front instead of being duplicated, and a new one at size
		// 3 evicts the oldest, so adding D to [C,B,A] gives [D,C,B].
		if(index!=-1){
			msgList.remove(index);
		}else{
			if(msgList.size()==MAX_SIZE){
				msgList.remove(msgList.size()-1);
			}
		}
		msgList.add(0, msg);
	}
	
	public void clear(){
		msgList.clear();
		instance = null;
	}
	
	public String getMsg(int index){
		return msgList.get(index);
	}
	
	public int getMsgSize(){
		return msgList.size();
	}
}
