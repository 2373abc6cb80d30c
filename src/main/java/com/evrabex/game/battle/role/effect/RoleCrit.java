/*
 * Critical-hit popup. It subtracts value from the role's HP on the first doing call and starts a
 * CritEffect screen flash, then after 500 ms grows and fades a crit image along with the damage
 * number. The image is static: loadCrit must run before draw, and destroyCrit recycles it.
 * Instances come from RoleDamage.create for type 1 or 2. The overridden doingMove keeps the
 * canDoNext countdown but drops the base upward drift.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleCrit extends RoleEffect {
    private long time;
    private boolean done;

    private static Image imgCrit;

    /**
     * Loads only once; repeated calls keep the existing image.
     */
    public static void loadCrit() {
        if (imgCrit == null) {
            imgCrit = ImagesUtil.createImage(R.drawable.rolecrit);
        }
    }

    public static void destroyCrit() {
        if (imgCrit != null) {
            imgCrit.recycle();
            imgCrit = null;
        }
    }

    protected RoleCrit(BattleRole role, int value) {
        super(role);
        this.value = value;
        // Starts at full size and opacity instead of the base alpha 55.
        scale = 1f;
        paint.setAlpha(255);
    }

    @Override
    public void doing() {
        doingMove();
        // A zero value ends the effect at once, and draw then shows nothing.
        if (value == 0) {
            over = true;
        } else {
            if (!done) {
                int hp = role.getHp();
                hp -= value;
                // HP is taken only once, guarded by done, and floored at 0.
                role.setHp(hp < 0 ? 0 : hp);
                done = true;
            }
            // scaleTick alternates 0 and 1, so the steps below run on every other tick.
            if (scaleTick == 0) {
                if (scaleStep == 0) {
                    Effects.getInstance().add(new CritEffect(this));
                    time = System.currentTimeMillis();
                    scaleStep++;
                } else if (scaleStep == 1) {
                    if (System.currentTimeMillis() - time > 500) {
                        scale += 0.1f;
                        // Alpha goes 255, 175, 95, 15, 0 while scale grows by 0.1 per step until
                        // it reaches 1.4.
                        paint.setAlpha(Math.max(paint.getAlpha() - 80, 0));
                        if (scale >= 1.4) {
                            over = true;
                            scaleStep++;
                        }
                    }
                }
            }
            scaleTick = (scaleTick + 1) % 2;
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
        if (value != 0) {
            int x = role.getScreenX() + rx;
            int y = role.getScreenY() - 124 - ry;
            int imgX = x + (role.getDirect() == 0 ? 25 : -25);
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.translate(imgX, y + 5);
            // Scaling after translating centers the zoom on the image's middle, because the image
            // is drawn at minus half its size.
            canvas.scale(scale, scale);
            HighGraphics.drawImage(g, imgCrit, -imgCrit.getWidth() / 2, -imgCrit.getHeight() / 2, 0, 0,
                    imgCrit.getWidth(), imgCrit.getHeight(), paint);
            canvas.restore();

            draw(g, (byte) 1, value, x, y);
        }
    }
}
