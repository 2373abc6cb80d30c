/*
 * Builds one battle action from packet data or from a caller's skill list. Each static factory
 * calls the private constructor, which looks up the acting BattleRole by id. The factory then sets
 * the option, the animation id and the Skill objects that play the action. Packet-based factories
 * either read fields in a fixed order or hand the packet to a skill that reads the rest, so the
 * packet must sit at that action's data when they are called. Callers read the result through the
 * getters.
 */
package com.evrabex.game.battle.monitor;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.monster.BounceAttackSkill;
import com.evrabex.game.battle.skill.monster.CrowSkill;
import com.evrabex.game.battle.skill.monster.MagicFireSkill;
import com.evrabex.game.battle.skill.monster.MonsterMoveSkill;
import com.evrabex.game.battle.skill.monster.NearAttackSkill;
import com.evrabex.game.battle.skill.monster.QuakeAttackSkill;
import com.evrabex.game.battle.skill.monster.ReviveSkill;
import com.evrabex.game.battle.skill.monster.StoneSkill;
import com.evrabex.game.battle.skill.monster.TargetPointsSkill;
import com.evrabex.game.battle.skill.monster.TargetSkill;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class ActionType {

	public static final byte OPTION_SKILL = 1;
	public static final byte OPTION_USEITEM = 2;
	public static final byte OPTION_DEFAULT = 3;

	/**
	 * The animation id comes straight from the packet option, and TargetPointsSkill consumes the
	 * remaining packet data.
	 */
	public static ActionType createForAttackPoints(Packet packet) {
		ActionType at = new ActionType(packet.getId());
		at.option = OPTION_DEFAULT;
		at.animiAction = packet.getOption();
		TargetPointsSkill skill = new TargetPointsSkill(at, at.getRole(), packet);
		at.skillList.add(skill);
		return at;
	}

	/**
	 * The caller's list becomes this action's skill list itself, not a copy, so later edits to
	 * either are shared.
	 */
	public static ActionType createForDefault(int roleid, ArrayList<Skill> defskill) {
		ActionType at = new ActionType(roleid);
		at.option = OPTION_DEFAULT;
		at.skillList = defskill;
		at.animiAction = 8;
		return at;
	}

	/**
	 * clientCalcDamage is stored unchanged for callers to test through isClientCalcDamage.
	 */
	public static ActionType createForSkill(int roleid, ArrayList<Skill> skillList, boolean clientCalcDamage) {
		ActionType at = new ActionType(roleid);
		at.option = OPTION_SKILL;
		at.skillList = skillList;
		at.animiAction = 8;
		at.clientCalcDamage = clientCalcDamage;
		return at;
	}

	/**
	 * 使用物品
	 * @param roleid
	 * @return
	 */
	public static ActionType createForUseItem(int roleid) {
		// No skill is added and animiAction keeps its default 0, so the resulting action carries
		// only the option and the damage flag.
		ActionType at = new ActionType(roleid);
		at.option = OPTION_USEITEM;
		at.clientCalcDamage = true;
		return at;
	}

	/**
	 * 遵照协议服务器计算的直接显示即可
	 * @param packet
	 * @return
	 */
	public static ActionType createForTarget(Packet packet) {
		ActionType at = new ActionType(packet.getId());
		at.option = OPTION_DEFAULT;
		byte action = packet.getOption();
		// 怪物动作映射为角色动画动作
		switch(action) {
		case 4: at.animiAction = 12; break;
		case 5: at.animiAction = 13; break;
		case 6: at.animiAction = 7; break;
		case 13: at.animiAction = 17; break;
		case 14: at.animiAction = 18; break;
		case 15: at.animiAction = 19; break;
		default: at.animiAction = 8; break;
		}
		// The packet holds length pairs, each an int damage followed by a boolean miss flag, then
		// one shape byte; with length 2 the order read is int, boolean, int, boolean, byte.
		byte length = packet.decodeByte();
		int[] hurtValue = new int[length];
		boolean[] miss = new boolean[length];
		for (int i = 0; i < length; i++) {
			hurtValue[i] = packet.decodeInt();
			miss[i] = packet.decodeBoolean();
		}
		byte shape = packet.decodeByte();
		Skill skill = new TargetSkill(action, at, at.getRole(), length, hurtValue, miss, shape);
		at.skillList.add(skill);
		return at;
	}

	/**
	 * @param roleid   攻击方
	 * @param role2ID  目标role
	 */
	public static ActionType createForBounceAttack(int roleid,int role2ID) {
		// animiAction is not set here and stays 0; the target role is looked up by role2ID in the
		// same registry as the attacker.
		ActionType at = new ActionType(roleid);
		at.option = OPTION_DEFAULT;
		BounceAttackSkill skill = new BounceAttackSkill(at.role,BattleRoles.getInstance().get(role2ID));
		at.skillList.add(skill);
		return at;
	}

	/**
	 * 地裂
	 * @param roleid
	 * @param targetID
	 * @param batters
	 * @param values
	 * @param miss
	 * @return
	 */
	public static ActionType createForQuakeAttack(int roleid,int targetID, byte batters, int[] values, boolean[] miss) {
		ActionType at = new ActionType(roleid);
		at.option = OPTION_DEFAULT;
		// The batters count and the values and miss arrays are passed to the skill as given,
		// without being read or checked here.
		QuakeAttackSkill skill = new QuakeAttackSkill(at.role,BattleRoles.getInstance().get(targetID), batters, values, miss);
		at.skillList.add(skill);
		return at;
	}

	/**
	 * 石化
	 * @param packet
	 * @return
	 */
	public static ActionType createForStone(Packet packet) {
		ActionType at = new ActionType(packet.getId());
		at.option = OPTION_DEFAULT;
		at.animiAction = 8;
		// StoneSkill takes the role before the action, unlike the other skills built in this
		// class, and reads its data from the packet.
		StoneSkill skill = new StoneSkill(at.getRole(),at,packet);
		at.skillList.add(skill);
		return at;
	}

	/**
	 * @param packet
	 * @return
	 */
	public static ActionType createForCrow(Packet packet) {
		ActionType at = new ActionType(packet.getId());
		at.option = OPTION_DEFAULT;
		at.animiAction = packet.getOption();
		CrowSkill skill = new CrowSkill(at,at.getRole(),packet);
		at.skillList.add(skill);
		return at;
	}

	/**
	 * @param packet
	 * @return
	 */
	public static ActionType createForMagicFire(Packet packet) {
		ActionType at = new ActionType(packet.getId());
		at.option = OPTION_DEFAULT;
		// No animation id is set, so it stays 0.
		MagicFireSkill skill = new MagicFireSkill(at.getRole(),packet);
		at.skillList.add(skill);
		return at;
	}

	/**
	 * 复活
	 * @param packet
	 * @return
	 */
	public static ActionType createForRevive(Packet packet) {
		ActionType at = new ActionType(packet.getId());
		at.option = OPTION_DEFAULT;
		at.animiAction = packet.getOption();
		ReviveSkill skill = new ReviveSkill(at, at.getRole(),packet);
		at.skillList.add(skill);
		return at;
	}

	public static ActionType createForMove(int roleid, Packet packet) {
		ActionType at = new ActionType(roleid);
		at.option = OPTION_DEFAULT;
		// The move skill reads its data from the packet, and animiAction stays 0.
		at.skillList.add(new MonsterMoveSkill(at.role,packet));
		return at;
	}

	public static ActionType createForNearAttack(int roleid , Packet packet) {
		ActionType at = new ActionType(roleid);
		at.option = OPTION_DEFAULT;
		// The option byte is the record count, and one special-effect flag read before the loop
		// applies to every record. Each record is a self map id byte, a target map id byte, a
		// short damage and a hit-power byte. Both roles are found by map id, so each skill's
		// attacker can differ from the role found from roleid. A count of 0 leaves the skill list
		// empty.
		byte count = packet.getOption();
		boolean specialEftect = packet.decodeBoolean();
		for (int i = 0; i < count; i++) {
			Debug.d("ActionType.createForNearAttack:count = " + count);
			byte selfMapID = packet.decodeByte();
			byte targetMapID = packet.decodeByte();
			short damge = packet.decodeShort();
			byte hitpower = packet.decodeByte();
			BattleRole role = BattleRoles.getInstance().getByMapID(selfMapID);
			BattleRole targetRole = BattleRoles.getInstance().getByMapID(targetMapID);
			NearAttackSkill nearAttackSkill = new NearAttackSkill(role, targetRole, damge, hitpower, specialEftect);
			at.skillList.add(nearAttackSkill);
		}
		return at;
	}

	// ==========================================================
	private byte option;
	/**
	 * This may be null when the id was not found; the constructor only logs that case and does not
	 * stop.
	 */
	private BattleRole role;
	private byte animiAction; // character动作ID
	/**
	 * Starts empty for the factories that append skills; createForDefault and createForSkill
	 * replace it with the caller's list.
	 */
	private ArrayList<Skill> skillList = new ArrayList<Skill>();
	private boolean clientCalcDamage;
	private int roleid;

	/**
	 * roleid is kept even when the lookup fails, so getRoleid still reports which id was asked
	 * for.
	 */
	private ActionType(int roleid) {
		this.roleid = roleid;
		role = BattleRoles.getInstance().get(roleid);
		if (role == null) {
			Debug.e("ActionType....the role is null roleid = " + roleid);
		}
	}

	public byte getAnimiAction() {
		return animiAction;
	}

	public byte getOption() {
		return option;
	}

	public BattleRole getRole() {
		return role;
	}

	public int getRoleid() {
		return roleid;
	}

	/**
	 * Returns the live list, so changes made by a caller alter this action's skills.
	 */
	public ArrayList<Skill> getSkill() {
		return skillList;
	}

	public boolean isClientCalcDamage() {
		return clientCalcDamage;
	}

	public void setAnimiAction(byte action) {
		animiAction = action;
	}

}
