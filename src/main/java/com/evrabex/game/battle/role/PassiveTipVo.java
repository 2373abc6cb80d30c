/*
 * One passive-skill tip that fires at most once. When a trigger matches its tipType, it adds a
 * TriggerSkillTip to the role, usually posts a battle message, and disables itself. A trigger that
 * does not fire sets attackNow or defendNow, which doTip replays.
 */
package com.evrabex.game.battle.role;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.resource.Strings;

public class PassiveTipVo {

	public BattleRole role;
	public String skillName;
	public byte tipType;
	public boolean animiTip;
	public String aniName;
	public byte actionIndex;
	public String[] imagesName;
	public boolean enable;
	private boolean defendNow;
	private boolean attackNow;
	
	public PassiveTipVo(BattleRole role) {
		this.role = role;
	}
	
	public void destroy(){
		enable = false;
	}
	
	
	/**
	 * Type 1 replays a pending defend; every other type replays a pending attack.
	 */
	public void doTip(){
		if(tipType == 1){
			if(defendNow){
				triggerDefend();
			}
		}else{
			if(attackNow){
				triggerAttack();
			}
		}
	}
	
	public void triggerAttack(){
		if(enable&&tipType == PassiveTip.TIP_ATTACK ){
			role.getTriggerSkillTips().add(new TriggerSkillTip(PassiveTipVo.this));
			BattleMessage.getInstance().add(Strings.format(R.string.battle_passivetip,role.getNickName(),skillName));
			enable=false;
		}else{
			attackNow = true;
		}
	}
	
	public void triggerCurrentRound(){
		Debug.d("PassiveTipvo .triggerCurrentRound: name="+skillName+"  tiptype="+tipType);
		if(enable&&tipType == PassiveTip.TIP_CURRENT_ROUND ){
			role.getTriggerSkillTips().add(new TriggerSkillTip(PassiveTipVo.this));
			BattleMessage.getInstance().add(Strings.format(R.string.battle_passivetip2,role.getNickName(),skillName));
			enable=false;
		}
	}
	
	public void triggerDefend(){
		// Miss tips fire without a message; defend tips share the current-round message text.
		if(enable&&(tipType == PassiveTip.TIP_DEFEND||tipType == PassiveTip.TIP_MISS) ){
			role.getTriggerSkillTips().add(new TriggerSkillTip(PassiveTipVo.this));
			if(tipType == PassiveTip.TIP_DEFEND){
				BattleMessage.getInstance().add(Strings.format(R.string.battle_passivetip2,role.getNickName(),skillName));
			}
			enable=false;
		}else{
			defendNow = true;
		}
	}
}
