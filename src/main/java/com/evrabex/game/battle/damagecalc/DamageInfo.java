/*
 * Carries one hit from a source role to a target role, with the skill, total damage, hit count and
 * critical/perfect flags. doDamage splits the total over damageTimes RoleDamage effects on the
 * target, vibrating the device once for each one. It then creates a single damage message for the
 * full amount. crit and hitPerfect are public fields that keep their defaults unless a caller sets
 * them before doDamage.
 */
package com.evrabex.game.battle.damagecalc;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.Devices;

public class DamageInfo {

	public BattleRole src, dest;
	public Skill skill;
	public int damageTimes;
	public int hurt;
	public byte crit;
	public boolean hitPerfect;

	public DamageInfo(BattleRole player, BattleRole role, Skill skill, int damageCount, int hurt) {
		this.src = player;
		this.dest = role;
		this.skill = skill;
		this.damageTimes = damageCount;
		this.hurt = hurt;
	}

	public void doDamage() {
		int hit = hurt;
		RoleEffect re;
		// Zero or negative counts also take this single-hit path.
		if (damageTimes <= 1) {
			re = RoleDamage.create(src, dest, hit, crit, hitPerfect, skill);
			dest.getRoleEffects().add(re);
			// Vibrates for 100 when crit is 0 and 200 for any other value.
			Devices.getInstance().vibrate(crit==0?100:200);
		} else {
			// Each hit gets the integer share and the last one gets what remains, so the parts sum
			// to hurt; e.g. 10 over 3 gives 3, 3, 4.
			hit = hurt / damageTimes;
			int remainder = hurt;
			for (int i = 0; i < damageTimes; i++) {
				if (i == 0) {
					re = RoleDamage.create(src, dest, hit, crit, hitPerfect, skill);
					remainder -= hit;
				} else if (i == damageTimes - 1) {
					re = RoleDamage.create(src, dest, remainder, crit, hitPerfect, skill);
				} else {
					re = RoleDamage.create(src, dest, hit, crit, hitPerfect, skill);
					remainder -= hit;
				}
				dest.getRoleEffects().add(re);
				Devices.getInstance().vibrate(crit==0?100:200);
			}
		}
		RoleDamage.createDamageMessage(src, dest, hurt);
	}

}
