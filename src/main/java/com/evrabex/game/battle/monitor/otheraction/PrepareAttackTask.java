/*
 * Turns one battle packet into an ActionType and passes it to the AttackTask given at
 * construction. doTask picks a branch by the flag and reads that branch's fields from the packet
 * in wire order. Every branch then falls through to attack.setAction. For a player flag, doPlayer
 * builds the skills: a player role picks a skill kind by the packet's option byte, and any other
 * role gets one monster skill.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.SkillEnum;
import com.evrabex.game.battle.skill.player.CureSkill;
import com.evrabex.game.battle.skill.player.FlySkill;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PrepareAttackTask extends Task {
	/**
	 * These are the flag values doTask switches on; doPlayer also matches its option byte against
	 * FLAG_USEITEM, FLAG_BOSSTARGET, FLAG_BOUNCEATTACK and FLAG_MOVESKILL, where 1 to 4 select
	 * player skill kinds.
	 */
	public static final byte FLAG_ATTACK_POINTS = (byte) 0xa;
	public static final byte FLAG_BOSSTARGET = (byte) 0x2;
	public static final byte FLAG_BOSS_STONE = (byte) 0x7;

	public static final byte FLAG_BOUNCEATTACK = (byte) 0x3;
	public static final byte FLAG_CROW = (byte) 0x9;
	public static final byte FLAG_MAGICFIRE = (byte) 0x8;

	public static final byte FLAG_MOVESKILL = (byte) 0x4;
	public static final byte FLAG_NPCATTACK = (byte) 0x5;
	public static final byte FLAG_PLAYER = 0x0;
	public static final byte FLAG_QUAKEATTACK = (byte) 0x6;
	public static final byte FLAG_REVIVE_ROLE = (byte) 0xb;
	public static final byte FLAG_USEITEM = 0x1;
	/**
	 * Built by doTask or doPlayer and then handed to attack; a branch that assigns nothing leaves
	 * it null.
	 */
	private ActionType action;
	private Packet in;
	private AttackTask attack;
	private byte flag;

	public PrepareAttackTask(Packet in, AttackTask attack, byte flag) {
		super();
		this.in = in;
		this.attack = attack;
		this.flag = flag;
		Debug.d(new StringBuilder("PrepareAttackTask....flag = ").append(
				flag).toString());
	}

	/**
	 * Returns false without reading further when the role shows the skill-select tip, and true
	 * otherwise, even when the option matches no case.
	 */
	private boolean doPlayer() {
		BattleRole role = BattleRoles.getInstance().get(this.in.getId());
		boolean bRet = false;
		if (!role.isSelectSkillTip()) {
			byte option = this.in.getOption();
			short bombx = this.in.decodeShort();
			short bomby = this.in.decodeShort();
			byte bombw = this.in.decodeByte();
			short direct = this.in.decodeShort();
			// This boolean, as 0 or 1, is what each skill gets through setDirect; the short direct
			// only goes to the skill constructors.
			int value = this.in.decodeBoolean() ? 1 : 0;
			boolean backshot = this.in.decodeBoolean();
			Debug.d(new StringBuilder("PrepareAttackTask.doTask bombx = ")
					.append(bombx).append(",").append("bomby = ")
					.append(bomby).append(",").append("direct = ")
					.append(value).toString());
			ArrayList<Skill> list = new ArrayList<Skill>();
			Debug.d(new StringBuilder("PrepareAttackTask.doTask option = ")
					.append(option).toString());
			Skill s;
			PlayerRole player;
			Skill skill;
			int i;
			RoundInfo info = BattleController.getInstance().getRoundInfo();
			if (role instanceof PlayerRole) {
				player = (PlayerRole) role;
				switch (option) {
				// Options 0 and 5 both build skill kind 0 and take the count for kind 0; if
				// getAttackTimes returns 2, the list holds two skills built from the same
				// coordinates.
				case 0:
				case 5:
					for (i = 0; i < info.getAttackTimes((byte) 0); i++) {
						skill = SkillEnum.create(player, (byte) 0, bombx,
								bomby, bombw, direct);
						skill.setDirect((byte) value);
						skill.setBackShot(backshot);
						list.add(skill);
					}
					action = ActionType.createForSkill(player.getID(), list,
							true);
					break;
				// Options 1 and 2 run the same loop but use the option itself for both the count
				// and the skill kind.
				case FLAG_USEITEM:
					for (i = 0; i < info.getAttackTimes(option); i++) {
						skill = SkillEnum.create(player, option, bombx, bomby,
								bombw, direct);
						skill.setDirect((byte) value);
						skill.setBackShot(backshot);
						list.add(skill);
					}
					action = ActionType.createForSkill(player.getID(), list,
							true);
					break;
				case FLAG_BOSSTARGET:
					for (i = 0; i < info.getAttackTimes(option); i++) {
						skill = SkillEnum.create(player, option, bombx, bomby,
								bombw, direct);
						skill.setDirect((byte) value);
						skill.setBackShot(backshot);
						list.add(skill);
					}
					action = ActionType.createForSkill(player.getID(), list,
							true);
					break;
				case FLAG_BOUNCEATTACK:
					s = new FlySkill(player, bombx, bomby, bombw, direct);
					s.setDirect((byte) value);
					s.setBackShot(backshot);
					list.add(s);
					action = ActionType.createForSkill(player.getID(), list,
							true);
					break;
				// Option 4 yields one CureSkill of kind 4 and, unlike the other options, wraps it
				// with createForDefault.
				case FLAG_MOVESKILL:
					s = new CureSkill((byte) 4, player, bombx, bomby, bombw,
							direct);
					s.setDirect((byte) value);
					s.setBackShot(backshot);
					list.add(s);
					action = ActionType
							.createForDefault(player.getID(), list);
					break;
				}
				bRet = true;
			} else {
				// Any role that is not a PlayerRole must be a MonsterRole for this cast; it gets
				// one skill with no back-shot setting, and false where players pass true.
				MonsterRole monster = (MonsterRole) role;
				s = SkillEnum.create(monster, bombx, bomby, bombw, direct);
				s.setDirect((byte) value);
				list.add(s);
				action = ActionType
						.createForSkill(monster.getID(), list, false);
				bRet = true;
			}
		}
		return bRet;
	}

	public boolean doTask() {
		boolean bRet = true;
		int srcroleID = in.getId();
		switch (flag) {
		case FLAG_PLAYER:

			bRet = doPlayer();
			break;
		case FLAG_USEITEM:
			action = ActionType.createForUseItem(in.getId());
			bRet = true;
			break;
		case FLAG_BOSSTARGET:
			action = ActionType.createForTarget(in);
			bRet = true;
			break;
		case FLAG_BOSS_STONE:
			action = ActionType.createForStone(in);
			bRet = true;
			break;
		case FLAG_NPCATTACK:
			action = ActionType.createForNearAttack(srcroleID, in);
			bRet = true;
			break;
		// Reads a count, then that many pairs of target ID and miss flag, with the hero preferred
		// as firstID. With hero ID 3 and targets 7, 3, 9, firstID becomes 7, then 3, and stays 3.
		// With no hero among them it stays 7, and with zero targets it is the hero ID.
		case FLAG_QUAKEATTACK: {
			int heroid = HeroRole.getInstance().getID();
			int firstID = heroid;
			byte sizes = in.getOption();
			int[] targets = new int[sizes];
			boolean[] miss = new boolean[sizes];
			for (int i = 0; i < sizes; i++) {
				int dtargetID = in.decodeInt();
				boolean value = in.decodeBoolean();
				targets[i] = dtargetID;
				miss[i] = value;
				// prefer the hero as target, otherwise the first one
				if ((i == 0) || (dtargetID == heroid)) {
					firstID = dtargetID;
				}
			}
			action = ActionType.createForQuakeAttack(srcroleID, firstID, sizes,
					targets, miss);
			bRet = true;
		}
			break;
		case FLAG_MAGICFIRE:
			action = ActionType.createForMagicFire(in);
			bRet = true;
			break;
		case FLAG_BOUNCEATTACK:
			int targetID = in.decodeInt();
			action = ActionType.createForBounceAttack(srcroleID, targetID);
			bRet = true;
			break;
		case FLAG_CROW:
			action = ActionType.createForCrow(in);
			bRet = true;
			break;
		case FLAG_MOVESKILL:
			action = ActionType.createForMove(srcroleID, in);
			bRet = true;
			break;
		case FLAG_ATTACK_POINTS:
			action = ActionType.createForAttackPoints(in);
			bRet = true;
			break;
		case FLAG_REVIVE_ROLE:
			action = ActionType.createForRevive(in);
		}
		// This runs for every flag, matched or not, so attack always receives whatever action
		// holds here.
		attack.setAction(action);
		return bRet;
	}

	public int getMonitorFlag() {
		return 8;
	}
}
