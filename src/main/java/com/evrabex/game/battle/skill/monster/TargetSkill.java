/*
 * Plays one monster skill against a set of target roles as a state machine that advances one stage
 * per call to doing(). The constructor picks the resources for the skill id and queues them with
 * DoingManager. doing() then moves the camera to the caster, plays its action animation and moves
 * the camera to the point from setXY. It then lets the monitor run its damage task and hands later
 * ticks to the doingX routine chosen by skillType. Those routines spawn SpecialEffect objects on
 * the targets, register them with Effects, and call destroy once their wait condition is met;
 * several ids share one routine.
 */
package com.evrabex.game.battle.skill.monster;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

/**
 * 单体技能
 */
public class TargetSkill extends DownloadSkill {

	/**
	 * Skill ids for skillType; the constructor and doing() each switch on them, so a new id needs
	 * a case in both switches or it loads nothing and never finishes.
	 */
	public static final byte ID_LIGHT = (byte) 1; // 奔雷术
	public static final byte ID_ICE = (byte) 2; // 冰封术
	public static final byte ID_SWORD = (byte) 3; // 雷鸣斩
	public static final byte ID_FIRE = (byte) 4; // 飞火流星
	public static final byte ID_POISON = (byte) 5; // 梦魇毒
	public static final byte ID_STONE = (byte) 6; // 石破天惊
	public static final byte ID_SNOWBALL = (byte) 7; // 雪球爆炸
	public static final byte ID_MAGICBALL = (byte) 8; // 魔法球
	public static final byte ID_GUN_FIRE = (byte) 9; // 普通枪击
	public static final byte ID_ZHIZHUSI = (byte) 10; // 蜘蛛丝的攻击动画
	public static final byte ID_GBL_GUN = (byte) 11; // 哥布林枪
	public static final byte ID_PAOPAO = (byte) 12; // 哥布林大炮
	public static final byte ID_FIRE_SIGLE = (byte) 13; // 哥布林大炮2
	public static final byte ID_MULTIPLAYER_FIRE = (byte) 14; // 哥布林大章鱼打苹果
	public static final byte ID_CURE = (byte) 15; // 医护兵治疗
	public static final byte ID_LASER = (byte) 16; // 激雷射
	public static final byte ID_LASER2 = (byte) 17; // 破雷射（雷鸣斩）
	public static final byte ID_MZ_ZHIZHUDYMZ = (byte) 18; // 怪物蜘蛛毒液魔杖
	public static final byte ID_MZ_STON_LONG_ATTACK = (byte) 19; // 怪物石妖王武器攻击
	public static final byte ID_MZ_SHUIJING_MULTIATTACK = (byte) 20; // 怪物水晶巨兽攻击
	public static final byte ID_MZ_STONE_MULTIATTACK = (byte) 21; // 火妖将魔（石破天惊）
	public static final byte ID_MZ_STONE_MAILAO = (byte) 22; // 麦老雷鸣斩
	/**
	 * Outer stage of doing(): 0 to 3 are the camera and caster-animation stages, 4 and above hand
	 * the tick to the skill routine.
	 */
	private int bigStep;
	/**
	 * Camera wait created in bigStep 0 and again in bigStep 2; polled by check() in the following
	 * stage.
	 */
	private CheckCamera check;
	/**
	 * One slot per target, sized to targetCount in each routine's first step; later steps poll
	 * these slots with isOver().
	 */
	private SpecialEffect[] effects;
	/**
	 * Inner step of whichever doingX routine runs; it starts at 0 and only that routine advances
	 * it.
	 */
	private byte step;
	/**
	 * 技能数值id
	 */
	protected byte skillType;
	/**
	 * Number of leading entries of targetRolesID that are used; every loop here runs from 0 to
	 * this count.
	 */
	private byte targetCount;

	/**
	 * Role ids looked up through BattleRoles; the array must hold at least targetCount entries.
	 */
	private int[] targetRolesID;
	private boolean[] hits;
	/**
	 * createEffect builds an effect only for the values 1 and 2.
	 */
	private byte damagetimes;// 该技能需要打多少次 (最多2次)
	private ActionType action;

	/**
	 * skillType,id see up define
	 * 
	 * @param role
	 * @param targetCount
	 * @param targetRolesID
	 * @param hits
	 * @param damagetimes
	 */
	public TargetSkill(byte skillType, ActionType action, BattleRole role, byte targetCount, int[] targetRolesID,
			boolean[] hits, byte damagetimes) {
		// Each case below assigns some of da, di, da2 and di2 and queues every one it assigns with
		// DoingManager; ID_POISON and ids outside the table assign none.
		super(role, (byte) -2, (byte) -1);
		this.skillType = skillType;
		this.targetCount = targetCount;
		this.targetRolesID = targetRolesID;
		Debug.i("TargetSkill...skillType = " + skillType + ",count = " + targetCount);
		for (int i = 0; i < targetCount; i++) {
			Debug.i("TargetSkill...roleid = " + targetRolesID[i]);
		}
		this.hits = hits;
		this.damagetimes = damagetimes;
		this.action = action;
		// 下载特效
		switch (skillType) {
		case TargetSkill.ID_LIGHT:
			da = new DownloadAnimi((byte) 8, "lighteffect.ani");
			da2 = new DownloadAnimi((byte) 8, "lightbombeffect.ani");
			di = new DownloadImage(true, (byte) 8, "lighteffect.png");
			di2 = new DownloadImage(true, (byte) 8, "lightbombeffect.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(da2);
			DoingManager.getInstance().put(di2);
			break;
		case TargetSkill.ID_ICE:
			da = new DownloadAnimi((byte) 8, "iceeffect.ani");
			da2 = new DownloadAnimi((byte) 8, "icecube.ani");
			di = new DownloadImage(true, (byte) 8, "iceeffect.png");
			di2 = new DownloadImage(true, (byte) 8, "icecube.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(da2);
			DoingManager.getInstance().put(di2);
			break;
		case TargetSkill.ID_SWORD:
			da = new DownloadAnimi((byte) 8, "swordeffect.ani");
			di = new DownloadImage(true, (byte) 8, "swordeffect.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_FIRE:
			da = new DownloadAnimi((byte) 8, "fireeffect.ani");
			di = new DownloadImage(true, (byte) 8, "fireeffect.png");
			di2 = new DownloadImage(true, (byte) 8, "fireeffect2.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
			break;
		case TargetSkill.ID_POISON:
			break;
		case TargetSkill.ID_STONE:
			da = new DownloadAnimi((byte) 8, "fireeffect.ani");
			di = new DownloadImage(true, (byte) 8, "fireeffect.png");
			di2 = new DownloadImage(true, (byte) 8, "fireeffect2.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
			break;
		case TargetSkill.ID_SNOWBALL:
			da = new DownloadAnimi((byte) 8, "xueqiubaozha.ani");
			di = new DownloadImage(true, (byte) 8, "xueqiubaozha.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_MAGICBALL:
			da = new DownloadAnimi((byte) 8, "mofaqiu.ani");
			di = new DownloadImage(true, (byte) 8, "mofaqiu.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_GUN_FIRE:
			da = new DownloadAnimi((byte) 8, "fireeffect.ani");
			di = new DownloadImage(true, (byte) 8, "fireeffect.png");
			di2 = new DownloadImage(true, (byte) 8, "fireeffect2.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
			break;
		case TargetSkill.ID_ZHIZHUSI:
			da = new DownloadAnimi((byte) 8, "zhizhusi.ani");
			di = new DownloadImage(true, (byte) 8, "zhizhusi.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_GBL_GUN:
			da = new DownloadAnimi2((byte) 8, "wlbz.ani2");
			di = new DownloadImage(true, (byte) 8, "wlbz.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_PAOPAO:
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_paopaogongji.ani2");
			di = new DownloadImage(true, (byte) 8, "tx_jnmz_paopaogongji.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_FIRE_SIGLE:
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_jiqiangsheji.ani2");
			di = new DownloadImage(true, (byte) 8, "paodanfashe.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_MULTIPLAYER_FIRE:
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_quntisheji.ani2");
			di = new DownloadImage(true, (byte) 8, "wlbz.png");
			di2 = new DownloadImage(true, (byte) 8, "tx_jnmz_feidan.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
			break;
		case TargetSkill.ID_CURE:
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_enhuizhiyu.ani2");
			di = new DownloadImage(true, (byte) 8, "tx_jnmz_enhuizhiyu.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_LASER:
			da = new DownloadAnimi((byte) 8, "jileishe_lv2.ani");
			di = new DownloadImage(true, (byte) 8, "jileishe_lv2.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_LASER2:
			da = new DownloadAnimi((byte) 8, "tx_pdmz_yfsj.ani");
			di = new DownloadImage(true, (byte) 8, "tx_pdmz_yfsj.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_MZ_ZHIZHUDYMZ:
			da = new DownloadAnimi((byte) 8, "tx_mz_dymz.ani");
			di = new DownloadImage(true, (byte) 8, "tx_mz_dymz.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_MZ_STON_LONG_ATTACK:
			da = new DownloadAnimi((byte) 8, "tx_mz_ysgwbsj.ani");
			di = new DownloadImage(true, (byte) 8, "tx_mz_ysgwbsj.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_MZ_SHUIJING_MULTIATTACK:
			da = new DownloadAnimi((byte) 8, "tx_mz_sjgwsj.ani");
			di = new DownloadImage(true, (byte) 8, "tx_mz_sjgwsj.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		case TargetSkill.ID_MZ_STONE_MULTIATTACK:
			da = new DownloadAnimi2((byte) 8, "tx_mz_jsxst.ani2");
			di = new DownloadImage(true, (byte) 8, "tx_mz_ysst.png");
			di2 = new DownloadImage(true, (byte) 8, "tx_mz_jsxst.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
			break;
		case TargetSkill.ID_MZ_STONE_MAILAO:
			da = new DownloadAnimi((byte) 8, "actor_pd_nailao.ani");
			di = new DownloadImage(true, (byte) 8, "actor_pd_nailao.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			break;
		}
	}

	/**
	 * 生成每个hit的特效
	 * 
	 * @param player
	 * @param hit
	 * @param role
	 * @return
	 */
	private SpecialEffect createEffect(AnimiPlayer player, byte hit, BattleRole role) {
		// A damagetimes of 1 gives one effect on the role. A damagetimes of 2 gives two effects 10
		// px either side of the role's x, tilted opposite ways. The last argument of each
		// constructor is true when the target stands to the right of the caster.
		SpecialEffect se = null;
		if (damagetimes == 1) {
			se = new SpecialEffect(role, player, 0, role.getMapX() > this.role.getMapX(), true);
		} else if (damagetimes == 2) {
			if (hit == 0) {
				// Example: target at mapX 100 gives hit 0 at x 110 with angle 10 and hit 1 at x 90
				// with angle -10, both at the target's y.
				int x = role.getMapX() + 10;
				int y = role.getMapY();
				se = new SpecialEffect(x, y, player, 0, role.getMapX() > this.role.getMapX());
				se.setAngle(true, 10);
			} else {
				int x = role.getMapX() - 10;
				int y = role.getMapY();
				se = new SpecialEffect(x, y, player, 0, role.getMapX() > this.role.getMapX());
				se.setAngle(true, -10);
			}
		}
		return se;
	}

	/**
	 * 飞火流星
	 */
	private void doingFire() {
		if (step == 0) {
			// With damagetimes 2 the inner loop writes effects[i] twice, so the slot keeps only
			// the second hit; step 1 therefore waits on the global special-effect count instead.
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte b = 0; b < damagetimes; b++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					// When di2 is set, the player gets di2's image through setImage and di's image
					// through setImage with slot 1; otherwise it gets di's image alone.
					if (di2 != null) {
						player.setImage(di2.getImg());
						player.setImage(1, di.getImg());
					} else {
						player.setImage(di.getImg());
					}
					SpecialEffect sp = createEffect(player, b, role);
					effects[i] = sp;
					Effects.getInstance().add(sp);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			// Finishes only when Effects holds no special effects at all, including ones not
			// started by this skill.
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	/**
	 * 冰封术
	 */
	private void doingIce() {
		if (step == 0) {
			// Step 0 plays the da2/di2 effect on every target, step 1 the da/di effect, step 2
			// sets the ice state, and step 3 waits for that state to end.
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				AnimiPlayer player = new AnimiPlayer(da2.getAnimi());
				player.setImage(di2.getImg());
				SpecialEffect sp = new SpecialEffect(role, player, 0, role.getMapX() > this.role.getMapX(), true);
				effects[i] = sp;
				Effects.getInstance().add(sp);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_310);
			step++;
		} else if (step == 1) {
			for (int i = 0; i < targetCount; i++) {
				// Returns at the first unfinished effect, so the next stage starts only after
				// every target's effect is over.
				if (!effects[i].isOver()) {
					return;
				}
			}
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				AnimiPlayer player = new AnimiPlayer(da.getAnimi());
				player.setImage(di.getImg());
				SpecialEffect sp = new SpecialEffect(role, player, 0, role.getMapX() > this.role.getMapX(), true);
				effects[i] = sp;
				Effects.getInstance().add(sp);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_310);
			step++;
		} else if (step == 2) {
			// Targets before the first unfinished effect get setIce(true) again on each tick until
			// every effect is over; the sound and step++ run only after the loop completes.
			for (int i = 0; i < targetCount; i++) {
				if (!effects[i].isOver()) {
					return;
				}
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				role.getStateBuff().setIce(true);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_310);
			step++;
		} else if (step == 3) {
			// Destroys only when every target reports isIceOver; a single target still frozen
			// returns and keeps the skill alive.
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				if (role.getStateBuff().isIceOver()) {
					continue;
				}
				return;
			}
			destroy();
		}
	}

	/**
	 * 奔雷术
	 */
	private void doingLight() {
		if (step == 0) {
			// Same spawning as doingFire but with di as the only image; the second stage relies on
			// effects[i] holding the last hit per target.
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte b = 0; b < damagetimes; b++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					player.setImage(di.getImg());
					SpecialEffect sp = createEffect(player, b, role);
					effects[i] = sp;
					Effects.getInstance().add(sp);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			// The bomb effects start only after every target's lightning effect is
			// over. They are not stored in effects, so step 2 waits on the global list instead.
			for (int i = 0; i < targetCount; i++) {
				if (!effects[i].isOver()) {
					return;
				}
			}
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				AnimiPlayer player = new AnimiPlayer(da2.getAnimi());
				player.setImage(di2.getImg());
				SpecialEffect sp = new SpecialEffect(role, player, 0, role.getMapX() > this.role.getMapX(), true);
				Effects.getInstance().add(sp);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 2) {
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	/**
	 * No effects are created for this id and the constructor loads nothing for it, so the skill
	 * plays the sound and is destroyed on its first skill tick.
	 */
	private void doingPoison() {
		if (step == 0) {
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			destroy();
		}
	}

	/**
	 * 石破天惊
	 */
	private void doingStone() {
		// Unlike doingFire this sets di2's image unconditionally, so the ids routed here need di2
		// assigned in the constructor.
		if (step == 0) {
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte b = 0; b < damagetimes; b++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					player.setImage(di2.getImg());
					player.setImage(1, di.getImg());
					SpecialEffect sp = createEffect(player, b, role);
					effects[i] = sp;
					Effects.getInstance().add(sp);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	/**
	 * 雷鸣斩
	 */
	private void doingSword() {
		if (step == 0) {
			// Shared by most skill ids; they differ only in the resources the constructor
			// assigned.
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole role = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte b = 0; b < damagetimes; b++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					player.setImage(di.getImg());
					// ID_LASER alone switches its player to action 1 before the effect is built.
					if (skillType == ID_LASER) {
						player.setCurrentAction(1);
					}
					SpecialEffect sp = createEffect(player, b, role);
					effects[i] = sp;
					Effects.getInstance().add(sp);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	/**
	 * 选中的人内找到一个离我最近的，得到他的坐标
	 * 
	 * @param role
	 * @return
	 */
	private Point getNearest(BattleRole role, byte count, int[] targetIDs) {
		// Only the horizontal distance is compared and y is ignored; the first target is taken
		// unconditionally through i == 0, and a later target replaces it only when strictly
		// closer, so ties keep the earlier one.
		int d = 0;
		Point target = new Point();
		// Example: caster at x 50 and targets at x 80, 30, 60 give distances 30, 20, 10, so the
		// point of the target at x 60 is returned.
		for (byte i = 0; i < count; i++) {
			BattleRole targetRole = BattleRoles.getInstance().get(targetIDs[i]);
			if (Math.abs(targetRole.getMapX() - role.getMapX()) < d || i == 0) {
				d = Math.abs(targetRole.getMapX() - role.getMapX());
				target.x = targetRole.getMapX();
				target.y = targetRole.getMapY();
			}
		}
		return target;
	}

	@Override
	public void doing() {
		// Each call performs at most one stage, and a stage that is still waiting leaves bigStep
		// unchanged.
		boolean all;
		if (bigStep == 0) {
			// Turns the caster toward a single target: direction 0 when the target is at or left
			// of the caster's x, 1 when it is to the right; with several targets the direction is
			// left as it is.
			if (targetCount == 1) {
				BattleRole target = BattleRoles.getInstance().get(targetRolesID[0]);
				role.setDirect(target.getMapX() <= role.getMapX() ? (byte) 0 : (byte) 1);
			}
			role.getMap().moveCamera(role);
			check = new CheckCamera(600);
			bigStep++;
		} else if (bigStep == 1) {
			if (check.check()) {
				// The caster's animation starts only after the first camera move is done.
				role.getRoleAnimi().setFlag(action.getAnimiAction());
				bigStep++;
			}
		} else if (bigStep == 2) {
			// Once the caster's action animation reaches its last frame, the flag returns to 0 and
			// the camera moves to mapX/mapY, which setXY must already have filled.
			all = role.getRoleAnimi().getPlayer().isLastFrame();
			if (all) {
				role.getRoleAnimi().setFlag((byte) 0);
				role.getMap().moveCamera(mapX, mapY, (byte) -1);
				check = new CheckCamera(600);
				bigStep++;
			}
		} else if (bigStep == 3) {
			if (check.check()) {
				// Damage is enabled only after the second camera move, so damage follows the
				// caster's animation and precedes the skill effects.
				getMonitor().setCanDoDamageTask(true);
				bigStep++;
			}
		} else {
			// Ids route to four patterns: doingLight and doingIce have their own stages, doingFire
			// and doingStone use two images per effect, doingSword uses one, and doingPoison shows
			// nothing.
			switch (skillType) {
			case TargetSkill.ID_LIGHT:
				doingLight();
				break;
			case TargetSkill.ID_ICE:
				doingIce();
				break;
			case TargetSkill.ID_SWORD:
				doingSword();
				break;
			case TargetSkill.ID_FIRE:
				doingFire();
				break;
			case TargetSkill.ID_POISON:
				doingPoison();
				break;
			case TargetSkill.ID_STONE:
				doingStone();
				break;
			case TargetSkill.ID_SNOWBALL:
				doingSword();
				break;
			case TargetSkill.ID_MAGICBALL:
				doingSword();
				break;
			case TargetSkill.ID_GUN_FIRE:
				doingFire();
				break;
			case TargetSkill.ID_ZHIZHUSI:
				doingSword();
				break;
			case TargetSkill.ID_GBL_GUN:
				doingFire();
				break;
			case TargetSkill.ID_PAOPAO:
				doingSword();
				break;
			case TargetSkill.ID_FIRE_SIGLE:
				doingSword();
				break;
			case TargetSkill.ID_MULTIPLAYER_FIRE:
				doingFire();
				break;
			case TargetSkill.ID_CURE:
				doingSword();
				break;
			case TargetSkill.ID_LASER:
				doingSword();
				break;
			case TargetSkill.ID_LASER2:
				doingSword();
				break;
			case TargetSkill.ID_MZ_ZHIZHUDYMZ:
				doingSword();
				break;
			case TargetSkill.ID_MZ_STON_LONG_ATTACK:
				doingSword();
				break;
			case TargetSkill.ID_MZ_SHUIJING_MULTIATTACK:
				doingSword();
				break;
			case TargetSkill.ID_MZ_STONE_MULTIATTACK:
				doingStone();
				break;
			case TargetSkill.ID_MZ_STONE_MAILAO:
				doingSword();
				break;
			}
		}
	}

	/**
	 * Draws nothing itself; what this skill shows is the SpecialEffect objects added to Effects.
	 */
	@Override
	public void draw(Graphics g) {

	}

	/**
	 * 设置技能的mapX，mapY
	 */
	@Override
	public void setXY() {
		// The skill point is the target nearest to the caster along x.
		Point pt = getNearest(role, targetCount, targetRolesID);
		mapX = pt.x;
		mapY = pt.y;
	}

}
