/*
 * Places a new map element at a point sent in the packet after the caster acts. It faces the
 * point, centres the camera and waits 600 ms, plays the action animation, then pans to the point
 * and waits another 600 ms. It then builds a fading ElementRole from the downloaded animation and
 * image, and calls destroy() more than 600 ms later. The downloads sit in the inherited da and di
 * fields until the element is built.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.room.ElementVo;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.element.FadeCommand;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class StoneSkill extends DownloadSkill {

    private ActionType action;

    private byte step;

    private CheckCamera check;

    private long time;

    public StoneSkill(BattleRole role, ActionType action, Packet p) {
        super(role, (byte) -2, (byte) -1);

        this.action = action;

        // The target point is read as two shorts, x then y.
        mapX = p.decodeShort();
        mapY = p.decodeShort();

        da = new DownloadAnimi((byte) 10, "805.ani");
        di = new DownloadImage(true, (byte) 7, "805.png");
        DoingManager.getInstance().put(da);
        DoingManager.getInstance().put(di);

        // The skill itself draws nothing; the element added in step 3 carries the visuals.
        visible = false;

        Debug.i("StoneSkill...");
    }

    @Override
    public void doing() {
        if (step == 0) {
            // Direction is 0 when the target point's x is at or left of the caster's, else 1; e.g.
            // point at 80 and caster at 120 gives 0.
            role.setDirect((byte) (mapX <= role.getMapX() ? 0 : 1));
            role.getMap().moveCamera(role);
            check = new CheckCamera(600);
            step++;
        } else if (step == 1) {
            if (check.check()) {
                role.getRoleAnimi().setFlag(action.getAnimiAction());
                step++;
            }
        } else if (step == 2) {
            if (role.getRoleAnimi().getPlayer().isLastFrame()) {
                role.getRoleAnimi().setFlag((byte) 0);
                role.getMap().moveCamera(mapX, mapY, (byte) -1);
                check = new CheckCamera(600);
                step++;
            }
        } else if (step == 3) {
            if (check.check()) {
                ElementVo vo = new ElementVo();
                // The element's position comes from the packet point; its alpha is set to 0 before
                // a FadeCommand is attached.
                vo.id = -1;
                vo.x = (short) mapX;
                vo.y = (short) mapY;
                vo.elementType = 1;
                vo.animi = true;
                vo.visible = true;
                ElementRole element = new ElementRole(vo, di, da);
                element.init();
                // Clearing the fields leaves the downloads held only by the element.
                di = null;
                da = null;
                element.getPaint().setAlpha(0);
                element.setCommand(new FadeCommand(element, true));
                Elements.getInstance().add(element);
                time = System.currentTimeMillis();
                step++;
            }
        } else if (step == 4) {
            // A wall-clock wait of more than 600 ms after the element is added.
            if (System.currentTimeMillis() - time > 600) {
                destroy();
            }
        }

    }

    @Override
    public void draw(Graphics g) {

    }

}
