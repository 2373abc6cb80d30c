/*
 * Builds one battle-log sentence through a lazily created singleton, picking a random template for
 * the attack kind.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.dorvafen.platform.R;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;

/**
 * 副本语句描述
 *
 */
public class SingleStr {

	/**
	 * Values that getDescribeStr accepts as specialType.
	 */
	public static final byte ATTACK_COMMON = 1;		//普通攻击
	public static final byte ATTACK_ANGRY = 2;			//发怒攻击
	
	private static SingleStr instance;
	
	private SingleStr(){}

	public static SingleStr getInstance() {
		if (instance == null) {
			instance = new SingleStr();
		}
		return instance;
	}
	
	/**
	 * Drops only the static reference, so the next getInstance creates a new object; references
	 * already held keep working.
	 */
	public void clear(){
		instance = null;
	}
	
	/**
	 * attackerName, targetName and value are formatted into a randomly chosen template. An unknown
	 * specialType, or a roll that matches no case, returns an empty string.
	 */
	public String getDescribeStr(String attackerName, String targetName, int value, byte specialType){
		switch (specialType) {
		case ATTACK_COMMON:
			// All four common-attack templates take attacker, target and value in that order; the
			// roll picks which one is used.
			switch (SimpleUtil.getRnd(0, 3)) {
			case 0:
				return Strings.format(R.string.sociaty_attack1,attackerName,targetName,value);       
			case 1:
				return Strings.format(R.string.sociaty_attack2,attackerName,targetName,value); 
			case 2:
				return Strings.format(R.string.sociaty_attack3,attackerName,targetName,value);
			case 3:
				return Strings.format(R.string.sociaty_attack4,attackerName,targetName,value);
				
			}
			break;
		case ATTACK_ANGRY:						//发怒技能
			// Anger attacks choose between two templates.
			switch (SimpleUtil.getRnd(0, 1)) {
			case 0:
				return Strings.format(R.string.sociaty_attack5,attackerName,targetName,value);
			case 1:
				return Strings.format(R.string.sociaty_attack6,attackerName,targetName,value);
			}
			
			break;
		}
		return "";
	}
	
}
