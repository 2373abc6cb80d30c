/*
 * Miss popup: draws a dodge image 50 px above the role, offset 25 px by direction, at 0.7 scale,
 * and fades and lifts it for 16 doing calls. It carries no value and changes no stats. Its
 * doingMove override only counts toward canDoNext, so the rise comes from tick alone. The static
 * image must be loaded with loadDodge before draw.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleDodga extends RoleEffect {
    private int tick;
    private int alpha;

    private static Image imgDodge;

    public static void loadDodge() {
        if (imgDodge == null) {
            imgDodge = ImagesUtil.createImage(R.drawable.ui_zd_miss);
        }
    }

    public static void destroyDodge() {
        if (imgDodge != null) {
            imgDodge.recycle();
            imgDodge = null;
        }
    }

    public RoleDodga(BattleRole role) {
        super(role);
        scale = 0.7f;
        alpha = 0xff;
        paint.setAlpha(alpha);
    }

    @Override
    public void doing() {
        doingMove();
        // Alpha drops 5 per tick, so it is 175 when over is set after 16 ticks.
        alpha = Math.max(alpha - 5, 0);
        paint.setAlpha(alpha);
        // Rise grows with tick / 2, adding 56 px in total over the 16 ticks.
        ry += tick / 2;
        tick++;
        if (tick > 15) {
            over = true;
            scaleStep++;
        }
    }

    @Override
    protected void doingMove() {
        if (canDoTick < 4) {
            canDoTick++;
        } else {
            canDoNext = true;
        }
    }

    @Override
    public void draw(Graphics g) {
        int x = role.getScreenX() + rx;
        int y = role.getScreenY() - 50 - ry;
        x += role.getDirect() == 0 ? 25 : -25;
        Canvas canvas = g.getCanvas();
        canvas.save();
        canvas.translate(x, y + 5);
        // Scale is applied after translation, so the image, drawn centered on the origin, shrinks
        // around its middle.
        canvas.scale(scale, scale);
        HighGraphics.drawImage(g, imgDodge, -imgDodge.getWidth() / 2, -imgDodge.getHeight() / 2, 0, 0,
                imgDodge.getWidth(), imgDodge.getHeight(), 20, paint);
        canvas.restore();
    }
}
