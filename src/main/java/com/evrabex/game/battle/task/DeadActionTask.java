/*
 * Plays a dead player's interaction on a living role and then shows its result. The constructor
 * reads the kind of action, the effect, the target's map id and a value from the packet, and loads
 * the matching image and animation. Flower and egg resources are loaded for actions 0 and 1.
 * doTask plays the animation, then adds a floating role effect and a bottom-bar message, and
 * finishes once the role's effect queue is empty.
 */
package com.evrabex.game.battle.task;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BottomMessage;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.role.effect.RoleText;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Image;

public class DeadActionTask extends Task{

	private byte action;
	private byte effect;
	private byte rolemapid;
	private short value;
	
	private BattleRole srcRole;
	private BattleRole role;
	private SpecialEffect se;
	private byte step;
	
	private Image img;
	private AnimiInfo2 animi;
	
	public DeadActionTask(Packet in){
		action=in.getOption();
		effect=in.decodeByte();
		rolemapid=in.decodeByte();
		value=in.decodeShort();
		Debug.d("DeadActionTask....action = ",action,", effect = ",effect);
		// The source is found by the packet id, while the target is found by its map id.
		srcRole=BattleRoles.getInstance().get(in.getId());
		role=BattleRoles.getInstance().getByMapID(rolemapid);
		if(action==0){
			img=ImagesUtil.createImage("deadaction", "flower"+0);
			animi=new AnimiInfo2("/deadaction/flower"+effect);
		}else if(action==1){
			img=ImagesUtil.createImage("deadaction", "egg"+effect);
			animi=new AnimiInfo2("/deadaction/egg"+effect);
		}
	}
	
	/**
	 * Recycles the loaded image, so the task must not run again afterwards.
	 */
	public void destroy(){
		img.recycle();
		img=null;
	}
	
	public boolean doTask() {
		boolean over=false;
		if(step==0){
			AnimiPlayer player=new AnimiPlayer(animi,img);
			player.setDuration(2);
			se=new SpecialEffect(role, player, 0, false,false);
			Effects.getInstance().add(se);
			step++;
		}else if(step==1){
			// Waiting for an empty effect queue keeps the result from overlapping the role's other
			// effects.
			if(se.isOver()&&role.getRoleEffects().size()==0){
				StringBuffer sb=new StringBuffer();
				RoleEffect re;
				// Action 0 uses green text and cures on effect 2. Any other action uses red text
				// and damages on effect 2. Any effect above 2 takes the crit branch. Each message
				// is formatted with the target's name, the source's name and the value.
				if(action==0){
					if(effect==0){
						re=new RoleText(role, Strings.format(R.string.battle_attack1,value), 0xff00);
						sb.append(Strings.format(R.string.battle_deadactiona1,role.getNickName(),srcRole.getNickName(),value));
					}else if(effect==1){
						re=new RoleText(role, Strings.format(R.string.battle_damage1, value), 0xff00);
						sb.append(Strings.format(R.string.battle_deadactiona2,role.getNickName(),srcRole.getNickName(),value));
					}else if(effect==2){
						re=new RoleCure(role, value);
						sb.append(Strings.format(R.string.battle_deadactiona3,role.getNickName(),srcRole.getNickName(),value));
					}else{
						re=new RoleText(role, Strings.format(R.string.battle_crit1, value), 0xff00);
						sb.append(Strings.format(R.string.battle_deadactiona4,role.getNickName(),srcRole.getNickName(),value));
					}
				}else{
					if(effect==0){
						re=new RoleText(role, Strings.format(R.string.battle_attack2, value), 0xff0000);
						sb.append(Strings.format(R.string.battle_deadactionb1,role.getNickName(),srcRole.getNickName(),value));
					}else if(effect==1){
						re=new RoleText(role, Strings.format(R.string.battle_damage2, value), 0xff0000);
						sb.append(Strings.format(R.string.battle_deadactionb2,role.getNickName(),srcRole.getNickName(),value));
					}else if(effect==2){
						re=RoleDamage.create(role, value);
						sb.append(Strings.format(R.string.battle_deadactionb3,role.getNickName(),srcRole.getNickName(),value));
					}else{
						re=new RoleText(role, Strings.format(R.string.battle_crit2, value), 0xff0000);
						sb.append(Strings.format(R.string.battle_deadactionb4,role.getNickName(),srcRole.getNickName(),value));
					}
				}
				BottomMessage.getInstance().add(sb.toString());
				role.getRoleEffects().add(re);
				step++;
			}
		}else if(step==2){
			// The task ends only after the added effect has played out and left the queue.
			if(role.getRoleEffects().size()==0){
				over=true;
			}
		}
		return over;
	}
	
	public int getMonitorFlag() {
		return 32768;
	}
}
