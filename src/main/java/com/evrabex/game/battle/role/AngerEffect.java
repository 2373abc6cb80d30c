/*
 * Plays the special-attack release animation over a role, pausing the role's own animation from
 * construction until destroy() is called. Each call to doing() moves a step machine forward: it
 * turns on the map background alpha, waits for that to finish, shows the animation, waits twice
 * for its last frame, then fades it out and sets over. The image and animation data are static,
 * shared by every instance, loaded by the first constructor and released by clean().
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 必杀释放效果
 */
public class AngerEffect {

    /**
     * Shared by all effects; only the player is per instance.
     */
    private static Image imgAngerEffect;
    private static AnimiInfo animiAngerEffect;

    private AnimiPlayer animiPlayer;
    private BattleRole role;

    private long time;

    private int step;

    private boolean apVisible;

    private Paint paint;

    private boolean over;

    public AngerEffect(BattleRole role) {
        this.role = role;
        // Loaded once, and loaded again after clean() has nulled it.
        if (imgAngerEffect == null) {
            imgAngerEffect = ImagesUtil.createImage(R.drawable.battle_angereffect);
            animiAngerEffect = new AnimiInfo(R.raw.battle_angereffect);
        }
        animiPlayer = new AnimiPlayer(animiAngerEffect, imgAngerEffect);
        time = System.currentTimeMillis();
        paint = new Paint();
        role.getRoleAnimi().setPause(true);
    }

    public static void clean() {
        if (imgAngerEffect != null) {
            imgAngerEffect.recycle();
            imgAngerEffect = null;
            animiAngerEffect = null;
        }
    }

    public void destroy() {
        role.getRoleAnimi().setPause(false);
    }

    public void doing() {
        if (!over) {
            // Frames advance from the first call, even while the effect is still hidden in steps 0
            // and 1.
            animiPlayer.nextFrame(true);
            if (step == 0) {
                role.getMap().getMapDesc().setBackgroundAlphaEnable(true);
                step++;
            } else if (step == 1) {
                if (role.getMap().getMapDesc().isBackgroundAlphaOver()) {
                    apVisible = true;
                    step++;
                }
            } else if (step == 2) {
                if (animiPlayer.isLastFrame()) {
                    step++;
                }
            } else if (step == 3) {
                if (animiPlayer.isLastFrame()) {
                    step++;
                }
            } else if (step == 4) {
                // Starting from a new Paint's full alpha of 255, the fade goes 165, 75, then
                // clamps to 0, so it ends on the third call.
                int alpha = paint.getAlpha() - 90;
                if (alpha < 0) {
                    alpha = 0;
                }
                paint.setAlpha(alpha);
                if (alpha == 0) {
                    over = true;
                    step++;
                }
            }
        }
    }

    public void draw(Graphics g) {
        if (apVisible) {
            int x = role.getScreenX();
            int y = role.getScreenY();
            Canvas canvas = g.getCanvas();
            canvas.save();
            // Draws at double size around the role's screen point; the restore keeps the scale
            // from reaching later drawing.
            canvas.scale(2, 2, x, y);
            animiPlayer.draw(g, x, y, false, paint);
            canvas.restore();
        }
    }

    public boolean isOver() {
        return over;
    }
}
