/*
 * Holds the singleton FIFO queue of received broadcast bugle messages: addBugle appends, and
 * BugleTips plays the head at index 0 and removes it when its fade-out ends.
 */
package com.evrabex.game.user.chat.allbugle;

import java.util.ArrayList;

public class BugleDatas {
	private ArrayList<BugleSingleMsg> bugleLists = new ArrayList<BugleSingleMsg>();
	
	private static BugleDatas instance;
	
	public final static BugleDatas getInstance(){
		if(instance ==null)
			instance = new BugleDatas();
		return instance;
	}
	
	public void clean(){
		// The list itself is not cleared; the next getInstance() starts a new, empty queue.
		instance = null;
	}
	
	public ArrayList<BugleSingleMsg> getBugleLists(){
		return bugleLists;
	}
	
	public void addBugle(String sender,String serverName,String url , String content){
		BugleSingleMsg singleMsg = new BugleSingleMsg();
		singleMsg.senderName = sender;
		singleMsg.serverName = serverName;
		singleMsg.ui_str_name = url;
		singleMsg.content = content;
		bugleLists.add(singleMsg);
	}
	/**
	 * 拿到喇叭消息的数量
	 * @return
	 */
	public int getSize(){
		return bugleLists.size();
	}
	/**
	 * 移除指定喇叭
	 * @param msg
	 */
	public void removeBugle(BugleSingleMsg msg){
		// Matches by reference, so an equal but different object is not removed.
		for(int i=0;i<bugleLists.size();i++){
			if(msg==bugleLists.get(i)){
				bugleLists.remove(i);
			}
		}
	}
}
