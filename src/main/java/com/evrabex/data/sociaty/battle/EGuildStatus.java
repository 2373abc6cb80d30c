/*
 * Maps a status byte sent by the server to a named battle phase, and get looks the constant up by
 * that byte.
 */
package com.evrabex.data.sociaty.battle;

public enum EGuildStatus {
	NOT_START((byte)0),			//未开始
	START_BID((byte)2),			//攻防投标
	MEMBER_SET((byte)3),			//队员设置
	INSPIRE((byte)4),			//鼓舞
	ENTER_BATTLE((byte)5),		//进入战斗 
	OUT_BATTLE((byte)6),			//退出战斗 
	FIGHTING((byte)7);			//战斗回合
	
	private byte flag;
	EGuildStatus(byte flag){
		this.flag = flag;
	}
	
	/**
	 * Scans every constant linearly and returns null when no flag matches, for example 1 or 8, so
	 * callers must handle a null phase.
	 */
	public static EGuildStatus get(byte flag){
		for(EGuildStatus s : EGuildStatus.values()){
			if(s.flag == flag){
				return s;
			}
		}
		return null;
	}
}
