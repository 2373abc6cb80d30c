/*
 * Mutable holder for one bagged bugle kind: name, type, stack count and item key, with -1 marking
 * an unset type or key.
 */
package com.evrabex.game.user.chat.allbugle;

public class BugleVo {
	public int count = 0;
	public String name = "";
	public int bugleType = -1; 
	public int key = -1;
	
	public BugleVo(String name,int bugleType,int count,int key){
		this.count = count;
		this.bugleType = bugleType;
		this.name = name;
		this.key = key;
	}
}
