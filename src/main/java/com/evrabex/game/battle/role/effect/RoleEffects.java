/*
 * Runs a queue of visual effects for one battle role in order. doing advances effects from the
 * front and stops after the first one whose canDoNext is false, so later effects wait behind it.
 * draw paints that same leading run of effects. A finished effect is dropped only when it reaches
 * the head of the queue.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class RoleEffects {

    private ArrayList<RoleEffect> effects;

    private BattleRole role;

    public RoleEffects(BattleRole role) {
        this.role = role;
        effects = new ArrayList<RoleEffect>();
    }

    /**
     * An effect added to an empty queue keeps its own offset. Each later one gets a random rx
     * shifted down by 30 and a random ry, so stacked effects don't sit on the same spot.
     */
    public void add(RoleEffect e) {
        if (effects.size() > 0) {
            e.rx = SimpleUtil.getRnd(60) - 30;
            e.ry = SimpleUtil.getRnd(20);
        }
        effects.add(e);
    }

    public void clear() {
        effects.clear();
    }

    public void doing() {
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                RoleEffect e = effects.get(i);
                if (!e.over) {
                    e.doing();
                }
                if (!e.canDoNext) {
                    break;
                }
                if (e.over) {

                }
            }
            // At most one effect leaves per call, and only the head, so an effect that finishes
            // behind the head stays until it reaches the front.
            if (effects.get(0).over) {
                effects.remove(0);
            }
        }
    }

    public void draw(Graphics g) {
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                RoleEffect e = effects.get(i);
                e.draw(g);
                if (!e.canDoNext) {
                    break;
                }
            }
        }
    }

    public int size() {
        return effects.size();
    }

}
