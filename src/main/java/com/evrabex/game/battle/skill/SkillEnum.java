/*
 * Builds the concrete Skill for a shot from the attacking role, its launch point, power and angle.
 * Each factory first creates the Attack for the role, asks it for a skill type, and then picks a
 * skill class by that type. For some types it also reads per-round data from the
 * BattleController's RoundInfo, such as how many projectiles to fire and their relative angle.
 * Some types are wrapped in a MultiSkill container. Any type without a case yields null, which
 * callers must handle.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.data.room.GameFactor;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.attack.AngerAttack;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.attack.MonsterAttack;
import com.evrabex.game.battle.attack.NormalAttack;
import com.evrabex.game.battle.attack.WeaponAttack;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.bomb.ParaSkill;
import com.evrabex.game.battle.skill.bomb.ParasSkill;
import com.evrabex.game.battle.skill.player.BouncesSkill;
import com.evrabex.game.battle.skill.player.BulletsSkill;
import com.evrabex.game.battle.skill.player.GuideSkill;
import com.evrabex.game.battle.skill.player.LaserBallSkill;
import com.evrabex.game.battle.skill.player.MoveSkill;
import com.evrabex.game.battle.skill.player.PassSkill;
import com.evrabex.game.battle.skill.player.SplitParaSkill;
import com.evrabex.game.battle.skill.player.TransformSkill;

/**
 * 用一个类初始化所有的技能。
 */
public class SkillEnum {

    public final static byte TYPE_FAR = 7;

    public final static byte TYPE_BULLETS8 = 11;

    public static Skill create(MonsterRole role, int px, int py, byte power, int angle) {
        // Monsters always use attack slot 0, and only the para type is built; every other skill
        // type returns null.
        MonsterAttack a = new MonsterAttack(role, (byte) 0);
        byte skillType = a.getSkillType();
        RoundInfo roundInfo = BattleController.getInstance().getRoundInfo();
        Skill skill = null;
        Debug.d("SkillEnum.create:skillType = " + skillType);
        switch (skillType) {
            case TYPE_PARA: {
                // More than one projectile this round gives a spread ParasSkill that uses the
                // round's relative angle; otherwise a single ParaSkill is built.
                if (roundInfo.getSkillCount((byte) 0) > 1) {
                    byte skillcount = roundInfo.getSkillCount((byte) 0);
                    byte ra = roundInfo.getRelativeAngle((byte) 0);
                    Debug.d("SkillEnum.createParass skillcount = " + skillcount + " ,ra = " + ra);
                    skill = new ParasSkill(role, skillType, a, px, py, power, angle, skillcount, ra);
                } else {
                    Debug.d("SkillEnum.createPara");
                    skill = new ParaSkill(role, skillType, a, px, py, power, angle);
                }
                break;
            }
            default:
                break;
        }

        return skill;
    }

    public final static byte TYPE_PARA = 1;
    public final static byte TYPE_LASER1 = 2;
    public final static byte TYPE_LASER2 = 3;
    public final static byte TYPE_TRANSFORM = 4;
    public final static byte TYPE_PASS = 5;
    public final static byte TYPE_GUIDE = 6;
    public final static byte TYPE_NEAR = 8;
    public final static byte TYPE_MAGIC = 9;
    public final static byte TYPE_BULLETS4 = 10;
    public final static byte TYPE_NORMAL_SPLIT = 12;
    public final static byte TYPE_ANGRY_SPLIT = 13;
    public final static byte TYPE_NORMAL_BOUNCE = 14;
    public final static byte TYPE_ANGRY_BOUNCE = 15;
    public final static byte TYPE_ENERGY = 16;

    public final static byte TYPE_CURE = -1;
    public final static byte TYPE_MONSTER = -2;
    public final static byte TYPE_ELEMENT = -3;
    public final static byte TYPE_FLY = -4;
    public final static byte TYPE_ATTACH = 99;

    public static Skill create(PlayerRole role, byte attackIndex, int px, int py, byte power, int angle) {
        // Same as the full factory with a time gap of 0.
        return create(role, attackIndex, px, py, power, angle, 0);
    }

    public static Skill create(PlayerRole role, byte attackIndex, int px, int py, byte power, int angle, int timeGap) {
        Attack a = null;
        // Slot 0 is the normal attack, 1 the weapon attack and 2 the anger attack; the next line
        // needs one of these to have been chosen.
        switch (attackIndex) {
            case 0:
            	a = new NormalAttack(role);
                break;
            case 1:
            	a = new WeaponAttack(role);
            	break;
            case 2:
            	a= new AngerAttack(role);
            	break;
        }
        byte skillType = a.getSkillType();
        RoundInfo roundInfo = BattleController.getInstance().getRoundInfo();
        Skill skill = null;
        Debug.d("SkillEnum.create:skillType = " + skillType);
        switch (skillType) {
            case TYPE_NEAR: {
                Debug.d("SkillEnum.createNear");
                // Near and far both build MoveSkill and differ only in the final flag.
                skill = new MoveSkill(role, a, px, py, power, angle, false);
                break;
            }
            case TYPE_PARA:
            // Magic shares the para path, so it also splits by the round's skill count.
            case TYPE_MAGIC: {
                if (roundInfo.getSkillCount(attackIndex) > 1) {
                    byte skillcount = roundInfo.getSkillCount(attackIndex);
                    byte ra = roundInfo.getRelativeAngle(attackIndex);
                    Debug.d("SkillEnum.createParas skillcount = " + skillcount + " ,ra = " + ra);
                    skill = new ParasSkill(role, skillType, a, px, py, power, angle, skillcount, ra);
                } else {
                    Debug.d("SkillEnum.createPara");
                    skill = new ParaSkill(role, skillType, a, px, py, power, angle);
                }
                break;
            }
            case TYPE_FAR: {
                Debug.d("SkillEnum.createFar");
                skill = new MoveSkill(role, a, px, py, power, angle, true);
                break;
            }
            case TYPE_LASER1:
            case TYPE_LASER2: {
                Debug.d("SkillEnum.createGuideball");
                skill = new LaserBallSkill(role, skillType, a, px, py, power, angle);
                break;
            }
            case TYPE_GUIDE: {
                Debug.d("SkillEnum.createGuide");
                skill = new GuideSkill(role, a, px, py, power, angle);
                break;
            }
            case TYPE_TRANSFORM: {
                Debug.d("SkillEnum.createTransform");
                // The transform skill is placed inside a MultiSkill and is also given a reference
                // to it, so the link runs both ways before the container is returned.
                MultiSkill multi = new MultiSkill(role, skillType, a.getAttackType());
                TransformSkill s = new TransformSkill(role, skillType, a, px, py, power, angle);
                s.setMultiSkill(multi);
                multi.add(s);
                skill = multi;
                break;
            }
            case TYPE_PASS: {
                Debug.d("SkillEnum.createPass");
                skill = new PassSkill(role, a, px, py, power, angle);
                break;
            }
            case TYPE_BULLETS8: {
            	byte skillcount = roundInfo.getSkillCount(attackIndex);
            	Debug.d("SkillEnum.createBullets8 skillcount = " + skillcount);
            	// Eight shots made of two repeats of a four-shot pattern. For power 50 and angle
            	// 45 the powers are 56, 52, 50, 50, 56, 52, 50, 50 and the angles are 45, 45, 41,
            	// 49 twice. The byte casts wrap, so power 125 plus 6 becomes -125.
            	byte[] powers=new byte[]{(byte) (power+6),(byte) (power+2),power,power,(byte) (power+6),(byte) (power+2),power,power};
            	int[]angles=new int[]{angle,angle,angle-4,angle+4,angle,angle,angle-4,angle+4};
            	// timeGap reaches only the bullet skills; the other types ignore it.
            	skill = new BulletsSkill(role, skillType, a, px, py, powers,angles, skillcount, timeGap);
                break;
            }
            case TYPE_NORMAL_SPLIT:
            case TYPE_ANGRY_SPLIT: {
                MultiSkill multi = new MultiSkill(role, skillType, attackIndex);
                // SplitParaSkill receives the container as well as the role.
                multi.add(new SplitParaSkill(multi, role, skillType, a, px, py, power, angle));
                skill = multi;
                break;
            }
            case TYPE_NORMAL_BOUNCE: {
            	byte skillcount = roundInfo.getSkillCount(attackIndex);
            	Debug.d("SkillEnum.createNormalBounce skillcount = " + skillcount);
            	// Speed is a percentage of the maximum bomb speed. The multiply runs before the
            	// integer divide, so power / 100 is never truncated to zero first.
            	int v = GameFactor.CONST_BOMB_VMAX * power / 100;
            	int vx = (int) (v*Math.cos(Math.toRadians(angle)));
            	// All four bounces share one horizontal speed and differ only in vertical speed,
            	// which is taken from angles offset by -7, -2, +3 and +8 degrees. With v = 100 and
            	// angle 45, vx is 70 and the vys are 61, 68, 74 and 79; the int casts truncate
            	// toward zero.
            	int[] vxs=new int[]{vx,vx,vx,vx};
            	
            	int[] vys=new int[4];
            	int []angles=new int[]{angle-7,angle-2,angle+3,angle+8};
            	for(int i=0;i<4;i++){
            		vys[i] = (int) (v*Math.sin(Math.toRadians(angles[i])));
            		Debug.v("SkillEnum.create:bounce angles = ",angles[i],", vys = ",vys[i]);
            	}
            	skill = new BouncesSkill(role, skillType, a, px, py, vxs,vys, skillcount);
                break;
            }
            case TYPE_ANGRY_BOUNCE: {
            	byte skillcount = roundInfo.getSkillCount(attackIndex);
            	Debug.d("SkillEnum.createAngryBounce skillcount = " + skillcount);
            	int v = GameFactor.CONST_BOMB_VMAX * power / 100;
            	double radian = Math.toRadians(angle);
            	int vx = (int)(v*Math.cos(radian));
            	int vy = (int)(v*Math.sin(radian));
            	// The angry bounce fires a single projectile at the exact angle, using the same
            	// speed rule.
            	skill = new BouncesSkill(role, skillType, a, px, py, new int[]{vx},new int[]{vy}, skillcount);
            	break;
            }
            case TYPE_BULLETS4: {
            	byte skillcount = roundInfo.getSkillCount(attackIndex);
            	Debug.d("SkillEnum.createBullets4 skillcount = " + skillcount);
            	// The four-shot version uses the first half of the eight-shot pattern.
            	byte[] powers = new byte[]{(byte)(power+6),(byte)(power+2),power,power};
            	int[]angles=new int[]{angle,angle,angle-4,angle+4};
            	skill = new BulletsSkill(role, skillType, a, px, py, powers,angles, skillcount,timeGap);
            	break;
            }

            default:
                break;
        }
        return skill;
    }
}
