/*
 * Builds the text that PetBattleAnimiPlayer parses. Each addAction appends one newline-ended line
 * for one attack, and toString returns all lines added so far.
 */
package com.evrabex.game.user.pet.battletable.pvp;

import com.evrabex.data.pet.PetBattleAttackPo;

/**
 * 宠物战斗动画脚本
 */
public class PetBattleAnimiScript {
	private StringBuffer sb = new StringBuffer();
	/** 包括效果, 或是动作的主体 */
	public final static String BEHAVIOR_ATTACK = ">";
	/** 动作效果 */
	public final static String BEHAVIOR_EFFECT = "=";
	public final static String FRAME_EFFECT_ATTACK = "攻击";
	public final static String FRAME_EFFECT_HURT = "-";
	public final static String FRAME_EFFECT_DIE = "死亡";
	public final static String FRAME_EFFECT_CRIT = "暴击-";
	public final static String FRAME_EFFECT_EVADE = "闪避";
	public final static byte SKILL_EVADE = 1;
	public final static byte SKILL_CRIT = 2;

	private void addAttackFrame(int hurt) {
		sb.append(BEHAVIOR_EFFECT);
		// behavior
		sb.append(FRAME_EFFECT_HURT);
		// effect
		sb.append(hurt);
	}

	private void addDirectionObject(int actorIndex) {
		// direction
		sb.append(BEHAVIOR_ATTACK);
		// object
		sb.append(actorIndex);
	}

	private void addEffectFrame(String effect) {
		sb.append(BEHAVIOR_EFFECT);
		// effect
		sb.append(effect);
	}

	public void addAction(PetBattleAttackPo attackPo) {
		// attacker
		sb.append(attackPo.attackIndex);
		// For attacker 0, defender 3, hurt 25, no skill and a kill, the line is "0=攻击>3=-25=死亡".
		// With hurt 0 and no evade, the attacker index stands alone, so the player makes no frame
		// for it.
		if (attackPo.hurt > 0 || attackPo.skill == SKILL_EVADE) {
			addEffectFrame(FRAME_EFFECT_ATTACK);
			addDirectionObject(attackPo.defendIndex);
		}
		// A crit carries its damage in a single 暴击- effect, so the plain damage frame is skipped.
		if (attackPo.skill == SKILL_CRIT) {
			addEffectFrame(FRAME_EFFECT_CRIT + attackPo.hurt);
		} else if (attackPo.hurt > 0) {//不是暴击时,才显示伤害脚本
			addAttackFrame(attackPo.hurt);
		}
		if (attackPo.skill == SKILL_EVADE) {
			addEffectFrame(FRAME_EFFECT_EVADE);
		}
		if (attackPo.die) {
			addEffectFrame(FRAME_EFFECT_DIE);
		}
		sb.append("\n");
	}
	
	@Override
	public String toString() {
		return sb.toString();
	}
}
