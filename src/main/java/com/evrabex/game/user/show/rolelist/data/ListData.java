/*
 * Describes a role list by a type code and an ordered array of state codes; subclasses fill states
 * in their constructors.
 */
package com.evrabex.game.user.show.rolelist.data;

public class ListData {

	public static final byte TYPE_NORMAL		= 0;
	public static final byte TYPE_INVITE		= 1;
	public static final byte TYPE_NO_SOCIATY	= 2;
	
	public static final byte STATE_FRIENDS		= 0;
	public static final byte STATE_SOCIATY		= 1;
	public static final byte STATE_ONLINE		= 2;
	
	public byte type;
	
	/**
	 * Left null by the one-argument constructor unless a subclass assigns it.
	 */
	public byte[] states;
	
	public ListData(byte type){
		this.type = type;
	}
	
	public ListData(byte type,byte[] states){
		this.type = type;
		this.states = states;
	}
	
}
