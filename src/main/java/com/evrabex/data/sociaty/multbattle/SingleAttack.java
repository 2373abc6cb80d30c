/*
 * Decodes one attack step, with the attacker and receiver life and anger values logged as they are
 * read. The trailing death data exists only when the dead flag is true.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SingleAttack {
	/**
	 * 右边先攻击？
	 * */
	public boolean rightFirst;
	/**
	 * 攻击方式
	 * */
	public byte attackType;
	/**
	 * 攻击方的气血
	 * */
	public int attackLife;
	/**
	 * 被攻击方的气血
	 * */
	public int receiverLife;
	/**
	 * 攻击方的怒气
	 * */
	public short attackAnger;
	/**
	 * 被攻击方的怒气
	 * */
	public short receiverAnger;
	/**
	 * 是否已经有人挂了？
	 * */
	public boolean dead;
	/**
	 * 死者是否是左边？
	 * */
	public boolean removeAttacker;
        
	
	public SingleAttack(Packet data){
		rightFirst = data.decodeBoolean();
		Debug.w("rightFirst -- "+rightFirst);
		attackType = data.decodeByte();
		Debug.w("attackType -- "+attackType);
		attackLife = data.decodeInt();
		Debug.w("attackLife -- "+attackLife);
		receiverLife = data.decodeInt();
		Debug.w("receiverLife -- "+receiverLife);
		attackAnger = data.decodeShort();
		Debug.w("attackAnger -- "+attackAnger);
		receiverAnger = data.decodeShort();
		Debug.w("receiverAnger -- "+receiverAnger);
		// The assignment stores the flag and tests it at once; only when dead is true is
		// removeAttacker read, otherwise it stays false.
		if(dead = data.decodeBoolean()){
			removeAttacker = data.decodeBoolean();
		}
	}
}
