/*
 * Healing popup that fades in a cure image and a number and floats them up. Only then does it add
 * value to the role's HP, capped at the maximum. Steps advance on every other doing call, so the
 * heal lands on the 13th call, and the base doingMove also lifts the popup 2 px per call. The
 * static image must be loaded with loadCure before draw.
 */
package com.evrabex.game.battle.role.effect;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleCure extends RoleEffect {

    private static Image imgCure;

    public static void loadCure() {
        if (imgCure == null) {
            imgCure = ImagesUtil.createImage(R.drawable.rolecure);
        }
    }

    public static void destroyCure() {
        if (imgCure != null) {
            imgCure.recycle();
            imgCure = null;
        }
    }

    public RoleCure(BattleRole role, int value) {
        super(role);
        this.value = value;
        // Starts invisible, below the base alpha, so the first steps form a fade-in.
        paint.setAlpha(0);
    }

    @Override
    public void doing() {
        doingMove();
        if (value == 0) {
            over = true;
        } else {
            // scaleTick alternates 0 and 1, so the steps run on odd-numbered calls: 1, 3, and so
            // on up to 13.
            if (scaleTick == 0) {
                if (scaleStep == 0) {
                    paint.setAlpha(51);
                    scaleStep++;
                } else if (scaleStep == 1) {
                    paint.setAlpha(136);
                    scaleStep++;
                } else if (scaleStep == 2) {
                    paint.setAlpha(170);
                    scaleStep++;
                } else if (scaleStep == 3) {
                    paint.setAlpha(255);
                    scaleStep++;
                } else if (scaleStep == 4) {
                    // Steps 4 and 5 rise 20 px each while fading to 170, then 136.
                    ry += 20;
                    paint.setAlpha(170);
                    scaleStep++;
                } else if (scaleStep == 5) {
                    ry += 20;
                    paint.setAlpha(136);
                    scaleStep++;
                } else if (scaleStep == 6) {
                    int hp = role.getHp();
                    hp += value;
                    // The heal is capped: hp 90, value 30 and max 100 give 100.
                    if (hp > role.getHpMax()) {
                        hp = role.getHpMax();
                    }
                    role.setHp(hp);
                    over = true;
                }
            }
            scaleTick = (scaleTick + 1) % 2;
        }
    }

    @Override
    public void draw(Graphics g) {
        int x = role.getScreenX() + rx;
        int y = role.getScreenY() - 124 - ry;
        // The image sits 25 px to one side depending on the role's direction, matching the
        // number's offset in RoleEffect.draw.
        int imgX = x + (role.getDirect() == 0 ? 25 : -25);
        HighGraphics.drawImage(g, imgCure, imgX - imgCure.getWidth() / 2, y + 20 - imgCure.getHeight() / 2, 0, 0,
                imgCure.getWidth(), imgCure.getHeight(), paint);
        draw(g, (byte) 6, value, x, y);
    }
}
