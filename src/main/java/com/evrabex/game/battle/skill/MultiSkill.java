/*
 * Groups child skills under one Skill so the battle loop can drive them as one: doing, draw,
 * toScreen, setBackShot and moveCamera are forwarded to the children. The group destroys itself
 * once every child has started and finished. setStart reaches only the first child, so later
 * children stay idle until something else starts them.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class MultiSkill extends Skill {

    /**
     * Children in insertion order; index 0 is the only one that setStart reaches.
     */
    protected ArrayList<Skill> skills;

    public MultiSkill(BattleRole role, byte skillType, byte attackType) {
        super(role, skillType, attackType);
        skills = new ArrayList<Skill>();
    }

    public void add(Skill skill) {
        skills.add(skill);
        // The back-shot flag is copied when the child is added; later changes arrive through
        // setBackShot.
        skill.setBackShot(isBackShot());
    }

    public void destroy() {
        super.destroy();
        for (Skill skill : skills) {
            skill.destroy();
        }
    }

    public void doing() {
        boolean over = isSkillsOver();
        if (over) {
            Debug.d("MultiSkill.doing....it is over");
            // destroy marks the group over and also destroys every child.
            destroy();
        } else {
            for (int i = 0; i < skills.size(); i++) {
                Skill skill = skills.get(i);
                // Children that are not yet started, or are already over, neither advance here nor
                // draw.
                if (!skill.isOver() && skill.isStart()) {
                    skill.doing();
                }
            }
        }
    }

    public void draw(Graphics g) {
        for (Skill skill : skills) {
            if (!skill.isOver() && skill.isStart()) {
                skill.draw(g);
            }
        }
    }

    public boolean isDownloaded() {
        return true;
    }

    /**
     * True only when each child is both started and over. An empty list counts as over, so an
     * empty group ends on its first doing call.
     */
    protected boolean isSkillsOver() {
        boolean over = true;
        for (Skill skill : skills) {
            if (!skill.isStart()) {
                over = false;
            } else if (!skill.isOver() && skill.isStart()) {
                over = false;
            }
        }
        return over;
    }

    public void moveCamera() {
        for (int i = 0; i < skills.size(); i++) {
            // Only the first live child that allows camera control moves the camera, so two
            // children never move it in the same frame.
            if (!skills.get(i).isOver() && skills.get(i).isCanMoveCamera()) {
                skills.get(i).moveCamera();
                break;
            }
        }
    }

    public void setBackShot(boolean backShot) {
        super.setBackShot(backShot);
        for (Skill skill : skills) {
            skill.setBackShot(backShot);
        }
    }

    public void setStart(boolean start) {
        super.setStart(start);
        if (skills.size() > 0) {
            skills.get(0).setStart(start);
        }
    }

    public void toScreen(int mapX, int mapY) {
        for (Skill skill : skills) {
            skill.toScreen(mapX, mapY);
        }
    }
}
