/*
 * Role list settings that filter only by friends and online, without STATE_SOCIATY.
 */
package com.evrabex.game.user.show.rolelist.data;

public class NoSociatyListData extends ListData{
	
	public NoSociatyListData(byte type){
		super(type);
		states = new byte[]{STATE_FRIENDS,STATE_ONLINE};
	}
	
}
