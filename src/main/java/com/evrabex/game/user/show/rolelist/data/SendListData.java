/*
 * Role list settings that filter by friends and STATE_SOCIATY, without online.
 */
package com.evrabex.game.user.show.rolelist.data;

public class SendListData extends ListData{
	
	public SendListData(byte type){
		super(type);
		states = new byte[]{STATE_FRIENDS,STATE_SOCIATY};
	}
	
}
