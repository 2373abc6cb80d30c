/*
 * Role list settings that filter by friends, STATE_SOCIATY and online, in that order.
 */
package com.evrabex.game.user.show.rolelist.data;

public class CommonListData extends ListData{
	
	public CommonListData(byte type){
		super(type);
		states = new byte[]{STATE_FRIENDS,STATE_SOCIATY,STATE_ONLINE};
	}
	
}
