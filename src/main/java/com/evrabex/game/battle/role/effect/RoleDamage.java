/*
 * Plain damage popup, and the factory for all hit popups. create shows the skill's battle tip when
 * an attacker and a skill are given and the guide is off. It then returns a RoleCrit for types 1
 * and 2, or a RoleDamage otherwise. A RoleDamage marks the target as hit and subtracts value from
 * HP once on its first doing call. It then fades the number in, holds it, and fades it out while
 * rising.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;

import javax.microedition.lcdui.Graphics;

public class RoleDamage extends RoleEffect {
    private boolean done;

    protected RoleDamage(BattleRole role, int value) {
        super(role);
        this.value = value;
        // Set in the constructor, so the role is flagged as hit as soon as the popup is created,
        // before its HP changes.
        role.setByHit(true);
        Debug.d("RoleDamage....value = " + value);
    }

    public static RoleEffect create(BattleRole target, int value) {
        return create(target, value, (byte) 0);
    }

    public static RoleEffect create(BattleRole target, int value, byte type) {
        return create(null, target, value, type, false, null);
    }

    /**
     * 漂浮信息
     *
     * @param attacker 攻击者
     * @param target   防御者
     * @param value    伤害
     * @param type     类型，1和2为暴击
     * @param vertigo  是否眩晕
     * @param skill    技能类型
     */
    public static RoleEffect create(BattleRole attacker, BattleRole target, int value, byte type, boolean vertigo,
                                    Skill skill) {
        // The tip is skipped during the guide and for calls with no attacker or skill, which
        // covers both shorter overloads.
        if (!Guide.getInstance().isEnable()) {
            if (attacker != null && skill != null) {
                BattleTip.getInstance().show(skill);
            }
        }
        if (type == 1 || type == 2) {
            return new RoleCrit(target, value);
        }
        return new RoleDamage(target, value);
    }

    public static void createDamageMessage(BattleRole attacker, BattleRole target, int value) {
    }

    @Override
    public void doing() {
        doingMove(); // 向上移动
        if (value == 0) {
            over = true;
        } else {
            if (!done) {
                int hp = role.getHp();
                hp -= value;
                role.setHp(hp < 0 ? 0 : hp);
                done = true;
            }
            if (scaleStep == 0) {
                paint.setAlpha(paint.getAlpha() + 40);
                // Relies on the base alpha 55: the values 95, 135, 175, 215, 255 hit exactly 255
                // on the fifth tick, and another start value would not stop here.
                if (paint.getAlpha() == 255) {
                    scaleStep++;
                    scaleTick = 0;
                }
            } else if (scaleStep == 1) {
                scaleTick++;
                // The hold lasts 14 ticks.
                if (scaleTick > 13) {
                    scaleStep++;
                    scaleTick = 0;
                }
            } else if (scaleStep == 2) {
                paint.setAlpha(paint.getAlpha() - 30);
                ry += 5;
                scaleTick++;
                // Six fade ticks, each taking 30 from alpha and moving the number 5 px up, on top
                // of the 2 px per call from doingMove.
                if (scaleTick > 5) {
                    over = true;
                }
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        if (value != 0) {
            final int x = role.getScreenX() + rx;
            final int y = role.getScreenY() - 124 - ry;
            draw(g, (byte) 1, value, x, y);
        }
    }
}
