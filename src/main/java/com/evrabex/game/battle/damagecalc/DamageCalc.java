/*
 * Works out how much damage one bomb explosion does to each role near it. The bomb position is
 * turned into each role's rotated local frame and measured against the role's box, first to set
 * the blast radius and then for falloff. The result is scaled by a stat formula, the anger bonus
 * and a multiplier. In guide mode, fixed values replace the computed damage. Each result becomes a
 * DamageInfo that is applied at once in guide mode and queued in the shared DamageInfos list
 * otherwise.
 */
package com.evrabex.game.battle.damagecalc;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.net.ConnPool;

import java.util.ArrayList;

public class DamageCalc {

	private BattleRole player;
	private Skill skill;
	private int bombX, bombY;
	private float multi;
	/**
	 * Reused for every role, and moved and resized twice per call, so its bounds mean something
	 * only within one attack(role) call.
	 */
	private Rectangle2D calculation = new Rectangle2D(0, 0);
	/**
	 * Kept on this instance across calls: once an item radius is taken from the battle handler, it
	 * applies to every later role this calculator hits.
	 */
	private float itemRadius;

	public DamageCalc(BattleRole player, Skill skill, int bombX, int bombY, float multi) {
		this.player = player;
		this.skill = skill;
		this.bombX = bombX;
		this.bombY = bombY;
		this.multi = multi;
	}

	public void attack(BattleRole role) {
		// Roles that fail this check get no DamageInfo at all, not even one with zero damage.
		if (BattleRoles.getInstance().checkBlockRole(role)) {
			int hurt;
			// The bomb offset is rotated by minus the role's angle so it can be tested against an
			// unrotated box; e.g. angle 90 with the bomb 10 units to the right (10,0) gives local
			// (0,-10).
			int bom_diffX = bombX - role.getMapX();
			int bom_diffY = bombY - role.getMapY();
			double atg = Math.atan2(bom_diffY, bom_diffX);
			atg = atg - Math.toRadians(role.getAngle());
			double hrg = Math.sqrt(bom_diffX * bom_diffX + bom_diffY * bom_diffY);
			int cx = (int) (Math.cos(atg) * hrg);
			int cy = (int) (hrg * Math.sin(atg));
			// The box spans x from -w/2 to w/2 and y from -h to 0, so the role's map position is
			// its bottom centre.
			int defw = -role.getWidth() / 2;
			int defh = -role.getHeight();
			calculation.moveTo(defw, defh);
			calculation.sizeTo(role.getWidth(), role.getHeight());
			// Used unless the skill's attack type is 1 or 2 or an item radius is set.
			float bombRadius = 48;
			// minDistance measures to the nearest edge even when the point is inside, e.g. local
			// (0,-30) in a 40x60 box gives 20, not 0.
			int distance = calculation.minDistance(cx, cy);
			if (skill.getAttackType() == 1) {
				bombRadius = player.getPlayer().playerData.weaponBombRadius;
			} else if (skill.getAttackType() == 2) {
				bombRadius = player.getPlayer().playerData.angerBombRadius;
			}
			// The item radius overrides the skill radius. It is reset to 0 in the handler but kept
			// for this bomb, so later roles in the same batch use it too.
			if (ConnPool.getBattleHandler().itemBombradius > 0) {
				itemRadius = ConnPool.getBattleHandler().itemBombradius;
				ConnPool.getBattleHandler().itemBombradius = 0;
			}
			if (itemRadius > 0) {
				bombRadius = itemRadius;
			}
			if (distance <= bombRadius) {
				// A 2x2 square at the top centre of the role box; for width 40 it starts at x=19,
				// which becomes -1 after adding defw.
				Rectangle2D dest = new Rectangle2D((role.getWidth() - 2) / 2, 0, 2, 2);
				calculation.moveTo(defw + dest.getX(), defh + dest.getY());
				calculation.sizeTo(dest.getWidth(), dest.getHeight());
				int disDest = calculation.minDistance(cx, cy);
				double base = player.getPlayer().attack;
				// Example: attack 100, defence 50, damage 10 gives 0.6*1000/50+10 = 22; with
				// damagePercent 50 that is 33, and absorb 10 makes hurt int(29.7) = 29.
				base = 0.6 * Math.pow(base, 1.5) / role.getPlayer().defence + player.getPlayer().damage;
				base = base + (player.getPlayer().damagePercent / 100f) * base;
				hurt = (int) (base * (1 - (role.getPlayer().absorb / 100f)));
				// 怒气的加成
				if (skill.getAttackType() == 2) {
					// angerAttackAdd counts in tenths with integer division: hurt 29 and add 5
					// gives 29 + 145/10 = 43.
					hurt = hurt + player.getPlayer().playerData.angerAttackAdd * hurt / 10;
					Debug.v("DamageCalc.hurt anger add = " + hurt);
				}
				// If the top-centre target is within the radius, the falloff keeps 75% to 100% of
				// hurt; otherwise the edge distance keeps 50% to 75%. E.g. disDest 24 with radius
				// 48 keeps 0.875, so 43 becomes 37.
				if (disDest <= bombRadius) {
					hurt = (int) (hurt * (0.75f + 0.25f * (1f - (float) disDest / bombRadius)));
				} else {
					hurt = (int) (hurt * (0.5f + 0.25f * (1f - (float) distance / bombRadius)));
				}
				hurt = (int) (hurt * multi);
				// In guide mode the computed value is replaced: monsters take entries from
				// killDamages and heroes take 480 for type 2, 192 otherwise.
				if (Guide.getInstance().isEnable()) {
					if (role instanceof MonsterRole) {
						if (Guide.getInstance().mapIndex == 2 && Guide.getInstance().doneFirstMonster) {
							Guide.getInstance().killDamaged = true;
							// On this path killRound stops at 2, while the other path increments
							// it without limit and clamps only the array index.
							if (Guide.getInstance().killRound < 2)
								Guide.getInstance().killRound++;
							if (skill.getAttackType() == 2) {
								hurt = Guide.getInstance().killDamages[1];
								GuideMonitor.battleCount = 0;
							} else {
								hurt = Guide.getInstance().killDamages[0];
								GuideMonitor.battleCount = 0;
							}
						} else {
							int i = Guide.getInstance().killRound;
							if (i >= Guide.getInstance().killDamages.length) {
								hurt = Guide.getInstance().killDamages[Guide.getInstance().killDamages.length - 1];
								GuideMonitor.battleCount = 0;
							} else {
								hurt = Guide.getInstance().killDamages[i];
								GuideMonitor.battleCount = 0;
							}
							Guide.getInstance().killRound++;
							Guide.getInstance().killDamaged = true;
						}
					} else if (role instanceof HeroRole) {
						if (skill.getAttackType() == 2)
							hurt = 480;
						else
							hurt = 192;
					}
				}
				// Applied after the guide override, so a role flagged this way takes 0 even in
				// guide mode.
				if (role.isNotDamage())
					hurt = 0;
				// Zero damage still produces a DamageInfo below, but it sets no hurt state and
				// adds no tip.
				if (hurt > 0) {
					role.getStateBuff().setHurt(player.getMapX());
					if (!Guide.getInstance().isEnable() && skill.isBackShot()
							&& player.getTeamID() != role.getTeamID()) {
					}
					if (skill.isAutoGuide()) {
						if (player.getTeamID() != role.getTeamID()) {
							BattleTip.getInstance().add(player, skill, (byte) 5);
						}
					}
				}
				DamageInfo damage = new DamageInfo(player, role, skill, 1, hurt);
				// Guide mode applies damage immediately; otherwise it is only appended to the
				// DamageInfos singleton's list.
				if (Guide.getInstance().isEnable()) {
					damage.doDamage();
				} else {
					DamageInfos.getInstance().getDamages().add(damage);
				}
				Debug.i("DamageCalc.role name = " + role.getName() + ",hurt = " + hurt);
			}
		}
	}

	/**
	 * Roles reporting isNotHurted are only logged, not skipped, so they still go through
	 * attack(role).
	 */
	public void attack(ArrayList<BattleRole> blockEnemys) {
		for (BattleRole role : blockEnemys) {
			if (role.isNotHurted()) {
				Debug.e("DamageCalc.attack....not hurted");
			}
			attack(role);
		}
	}

}
