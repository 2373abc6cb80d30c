/*
 * Holds one role's passive-skill tips. add decodes a tip from a packet and fires it if already
 * due, the trigger methods pass attack, defend and current-round events to every tip, and doing
 * drops tips that disabled themselves after firing.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PassiveTip {

	public final static byte TIP_ATTACK = 0;
	public final static byte TIP_DEFEND = 1;
	public final static byte TIP_CURRENT_ROUND = 2;
	public final static byte TIP_MISS = 3;
	private ArrayList<PassiveTipVo> tips;
	private BattleRole role;
	
	public PassiveTip(BattleRole role) {
		this.role = role;
		tips = new ArrayList<PassiveTipVo>();
	}
	
	public void add(Packet packet){
		// Fields are read in packet order: name, type, animation flag. Only when the flag is set
		// do the animation name, an image-count byte with that many names, and an action index
		// follow.
		PassiveTipVo tip = new PassiveTipVo(role);
		tip.skillName = packet.decodeString();
		tip.tipType = packet.decodeByte();
		tip.animiTip = packet.decodeBoolean();
		if(tip.animiTip){
			String aniName = packet.decodeString();
			tip.aniName = aniName;
			byte imgNum =packet.decodeByte();
			tip.imagesName = new String[imgNum];
			for(int i=0;i<imgNum;i++){
				tip.imagesName[i] = packet.decodeString();
			}
			byte skillIndex = packet.decodeByte();
			tip.actionIndex = skillIndex;
		}
		tips.add(tip);
		// Enabled before doTip so a pending trigger can fire straight away.
		tip.enable = true;
		tip.doTip();
		Debug.d("PassiveTip.add: tip.tipType = ", tip.tipType," ,tip.skillName=",tip.skillName,"  animiTip="+tip.animiTip);
	}
	
	public void destroy(){
		for(PassiveTipVo vo : tips){
			vo.destroy();
		}
		tips.clear();
		Debug.d("PassiveTip : destroy");
	}
	
	public void doing(){
		// Walks backwards so a removal does not skip the following entry.
		for(int i=tips.size()-1;i>=0;i--){
			PassiveTipVo vo = tips.get(i);
			if(!vo.enable){
				tips.remove(vo);
			}
		}
	}
	
	/**
	 * An attack also fires current-round tips; triggerDefend does the same for a defence.
	 */
	public void triggerAttack(){
		for(PassiveTipVo vo : tips){
			vo.triggerAttack();
		}
		triggerCurrentRound();
		Debug.d("PassiveTip: triggerAttack");
	}
	
	public void triggerDefend(){
		for(PassiveTipVo vo : tips){
			vo.triggerDefend();
		}
		Debug.d("PassiveTip: triggerDefend");
		triggerCurrentRound();
	}
	
	public void triggerCurrentRound(){
		for(PassiveTipVo vo : tips){
			vo.triggerCurrentRound();
		}
		Debug.d("PassiveTip: triggerCurrentRound");
	}
}
