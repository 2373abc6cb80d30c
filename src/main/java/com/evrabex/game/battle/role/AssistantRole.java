/*
 * A friendly battle role with no combat stats: HP, anger and similar getters return fixed values,
 * and their setters do nothing. While visible, each doing() call runs the current command, its
 * assistant animation and any dialog. draw() renders the animation and a name label under it, and
 * toScreen() lifts the role 100 pixels while the guide is on.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.roleanimi.AssistantAnimi;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class AssistantRole extends BattleRole {

    private int roleid;
    private String name;

    public AssistantRole(BattleMap map, int x, int y, int id, String name) {
        super(map, x, y, false);
        Debug.d("AssistantRole.....");
        roleid = id;
        this.name = name;
        setEnemy(false);
        setAngle(0);
        // The animation is built and initialised here so draw and doing can use it from the first
        // frame.
        roleAnimi = new AssistantAnimi();
        roleAnimi.init();
        visible = true;
        // Passed to the animation as the facing direction on each draw.
        direct = 1;
    }

    @Override
    public void doing() {
        // When hidden, no command, animation or dialog is updated.
        if (visible) {
            command.doingCommand();
            roleAnimi.doing();
            if (dialog != null) {
                dialog.doing();
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        Canvas c = g.getCanvas();
        c.save();
        c.scale(1, 1, screenX, screenY);
        roleAnimi.draw(g, screenX, screenY, direct, angle, null);
        c.restore();
        // The name is drawn after the restore, so the transform does not apply, 8 pixels below the
        // role's screen point.
        HighGraphics.clipGame(g);
        UIUtil.drawTraceString(g, getName(), 0, screenX, screenY + 8, 0x00ffffff, 0x00000000, 17);
        if (dialog != null) {
            dialog.draw(g);
        }
    }

    /**
     * Nothing is drawn on the upper layer for this role.
     */
    @Override
    public void drawUpper(Graphics g) {

    }

    @Override
    public int getAnger() {
        return 0;
    }

    @Override
    public int getAngerMax() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 50;
    }

    @Override
    public int getHp() {
        return 0;
    }

    @Override
    public int getHpMax() {
        return 0;
    }

    @Override
    public int getID() {
        return this.roleid;
    }

    @Override
    public byte getMapID() {
        return -1;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public GamePlayerVo getPlayer() {
        return null;
    }

    @Override
    public byte getTeamID() {
        return 0;
    }

    @Override
    public byte getVipLevel() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 64;
    }

    @Override
    public void setAnger(short anger) {

    }

    @Override
    public void setHp(int hp) {

    }

    @Override
    public void toScreen(int x, int y) {
        super.toScreen(x, y);
        if (Guide.getInstance().isEnable()) {
            // Applied after the base conversion: a role placed at screen y 300 is drawn at 200
            // while the guide is enabled.
            screenY -= 100;
        }
    }
}
