/*
 * Applies property changes from the packet to one role in a single call: the packet's ID picks the
 * role, and its option gives the number of property and value pairs. HP changes become damage or
 * cure effects, and codes 3 and 4 overwrite the player's attack and defence. Any other code is
 * still read, which keeps the following pairs aligned, but changes nothing.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class PropChange extends Task {
	
	private Packet packet;
	
	public PropChange(Packet packet){
		this.packet = packet;
		Debug.i("PropChange.PropChange");
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(packet.getId());
		byte count = packet.getOption();
		// A count of zero or less reads nothing and the task still returns true.
		for(int i=0; i<count; i++){
			byte prop = packet.decodeByte();
			int value = packet.decodeInt();
			switch (prop) {
			case 1:
				// HP: negative difference is damage, otherwise a cure
				int hpDiff = value - role.getHp();
				// With HP 500 and value 320, hpDiff is -180, which gives 180 damage. If value equals HP,
				// a cure of 0 is added.
				if(hpDiff < 0){
					RoleEffect effect = RoleDamage.create(role, -hpDiff);
					role.getRoleEffects().add(effect);
				}else{
					RoleCure effect = new RoleCure(role, hpDiff);
					role.getRoleEffects().add(effect);
				}
				break;
			case 3:
				role.getPlayer().attack = value;
				break;
			case 4:
				role.getPlayer().defence = value;
				break;
			}
			Debug.i("PropChange.doTask count ="+count+"  prop="+prop+" v="+value);
		}
		return true;
	}
	
	@Override
	public int getMonitorFlag() {
		return 2;
	}
	
}
