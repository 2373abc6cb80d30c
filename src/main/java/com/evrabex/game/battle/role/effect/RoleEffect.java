/*
 * Base for floating popups over a battle role. It holds shared animation state: scale, paint
 * alpha, the drift offset rx and ry, a step counter with its own tick, and over. Subclasses call
 * doingMove from doing and use the protected draw helper to render a number at the role's side.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Numbers;

import javax.microedition.lcdui.Graphics;

public abstract class RoleEffect {
    protected BattleRole role;
    protected float scale;
    protected Paint paint;
    protected int value;
    protected int rx, ry; // 飘动的位置

    protected int scaleStep;
    protected long scaleTick;
    protected int canDoTick;
    protected boolean canDoNext;
    protected boolean over;

    protected RoleEffect(BattleRole role) {
        this.role = role;
        scale = 1f;
        paint = new Paint();
        paint.setAlpha(55);
        // Runs for every effect that is built, whatever its kind.
        role.getPassiveTip().triggerDefend(); // 格挡被动技能
    }

    public abstract void doing();

    protected void doingMove() {
        // canDoNext turns true on the fifth call, because calls 1 to 4 raise canDoTick to 4.
        if (canDoTick < 4) {
            canDoTick++;
        } else {
            canDoNext = true;
        }
        // canDoTick stops at 4, so this always holds, and the drift adds 2 px on every call.
        if (canDoTick < 10) {
            ry += 2;
        }
    }

    public abstract void draw(Graphics g);

    /**
     * The rx and ry parameters are the base point and hide the drift fields; callers have already
     * added the drift. The number sits 25 px right when direction is 0 and 25 px left otherwise,
     * scaled around that point.
     */
    protected void draw(Graphics g, byte numberType, int value, int rx/* 基准位置 */, int ry) {
        if (role.getDirect() == 0) {
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.translate(rx + 25, ry);
            canvas.scale(scale, scale);
            Numbers.draw(g, numberType, value, 0, -17, 17, paint);
            canvas.restore();
        } else {
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.translate(rx - 25, ry);
            canvas.scale(scale, scale);
            Numbers.draw(g, numberType, value, 0, -17, 17, paint);
            canvas.restore();
        }
    }


    public int getValue() {
        return value;
    }
}
