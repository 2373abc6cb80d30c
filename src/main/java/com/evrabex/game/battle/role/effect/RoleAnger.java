/*
 * Floating number that lowers a role's anger by value. doing grows and fades in the number, holds
 * it, then fades it out while it rises. Only at the end does it subtract value from the role's
 * anger, floored at 0.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.game.battle.role.BattleRole;

import javax.microedition.lcdui.Graphics;

public class RoleAnger extends RoleEffect {

    public RoleAnger(BattleRole role, int value) {
        super(role);
        this.value = value;
    }

    @Override
    public void doing() {
        doingMove();
        if (scaleStep == 0) {
            scale += 0.1;
            paint.setAlpha(paint.getAlpha() + 40);
            // From scale 1.0 this takes about five 0.1 steps, while alpha climbs 40 per tick from
            // the base 55.
            if (scale >= 1.5f) {
                scaleStep++;
                scaleTick = 0;
            }
        } else if (scaleStep == 1) {
            scaleTick++;
            // The hold lasts 13 ticks.
            if (scaleTick > 12) {
                scaleStep++;
                scaleTick = 0;
            }
        } else if (scaleStep == 2) {
            scale += 0.1;
            paint.setAlpha(paint.getAlpha() - 30);
            ry += 5;
            scaleTick++;
            if (scaleTick > 5) {
                // Cast to short for setAnger; a negative result is clamped to 0.
                short anger = (short) (role.getAnger() - value);
                if (anger < 0) {
                    anger = 0;
                }
                role.setAnger(anger);
                over = true;
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        final int x = role.getScreenX() + rx;
        final int y = role.getScreenY() - 124 - ry;
        draw(g, (byte) 7, value, x, y);
    }
}
