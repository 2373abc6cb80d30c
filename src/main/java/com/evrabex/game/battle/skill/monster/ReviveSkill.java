/*
 * Revives a role from a server packet and then plays the caster's animation. Step 0 reads the
 * revived role's id, then hp, x, y and angle in that order. It clears the role's dead flags,
 * re-initialises its position, hp, angle and command, moves it to the end of the role list and
 * centres the camera on it. Step 1 waits 600 ms, shows the caster and starts the action's
 * animation, step 2 waits for the last frame and resets the flag to 0, and the following tick
 * calls destroy().
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.net.Packet;

import javax.microedition.lcdui.Graphics;

public class ReviveSkill extends Skill {

    private CheckCamera check;

    private ActionType action;
    private Packet p;

    private byte step;

    public ReviveSkill(ActionType action, BattleRole role, Packet p) {
        super(role, (byte) -1, (byte) -2);
        //是使用技能的角色

        this.action = action;
        this.p = p;
    }

    @Override
    public void doing() {
        if (step == 0) {
            // If the id matches no role, the remaining packet fields are not read and check stays
            // null, so step 1 continues without waiting.
            int revieveRoleId = p.getId();
            BattleRole battleRole = BattleRoles.getInstance().get(revieveRoleId);
            if (battleRole == null) {
                Debug.e("ReviveSkill role = null");
            } else {
                int hp = p.decodeInt();
                short revieveMapX = p.decodeShort();
                short revieveMapY = p.decodeShort();
                short revieveAngle = p.decodeShort();

                battleRole.setDead(false);
                battleRole.setDeadOver(false);
                battleRole.init(revieveMapX, revieveMapY);
                battleRole.setHp(hp);
                battleRole.setAngle(revieveAngle);
                battleRole.setCommand(new StandCommand(battleRole));

                // Removing and then adding moves the revived role to the end of the roles list.
                BattleRoles.getInstance().getRoles().remove(battleRole);
                BattleRoles.getInstance().getRoles().add(battleRole);

                battleRole.getMap().moveCamera(battleRole);
                check = new CheckCamera(600);
            }
            step++;
        } else if (step == 1) {
            if (check == null || check.check()) {
                role.setVisible(true);
                role.getRoleAnimi().setInvoke(action.getAnimiAction());
                step++;
            }
        } else if (step == 2) {
            if (role.getRoleAnimi().getPlayer().isLastFrame()) {
                role.getRoleAnimi().setFlag((byte) 0);
                step++;
            }
        } else {
            destroy();
        }
    }

    @Override
    public void draw(Graphics g) {
    }

    @Override
    public boolean isDownloaded() {
        return true;
    }
}
