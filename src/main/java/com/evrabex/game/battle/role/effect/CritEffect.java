/*
 * Full-screen red flash for a critical hit, registered by RoleCrit through Effects. Each frame it
 * tints the whole screen at alpha 85 and draws the crit popup on top of the tint. isOver turns
 * true after two doing calls.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.common.Consts;
import com.evrabex.game.battle.effect.ITopEffect;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class CritEffect implements ITopEffect {
    private int tick;
    private RoleCrit damage;

    public CritEffect(RoleCrit damage) {
        this.damage = damage;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doing() {
        tick++;
    }

    @Override
    public void draw(Graphics g) {
        g.setAlphaColor(85, 0xdd0000);
        HighGraphics.clipGame(g);
        g.fillRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        damage.draw(g);
    }

    @Override
    public boolean isOver() {
        return tick > 1;
    }
}
