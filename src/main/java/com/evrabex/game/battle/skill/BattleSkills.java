/*
 * Keeps one shared list of the battle's active skills, created on the first add and set back to
 * null by clear. doing steps every started, unfinished skill and reports whether nothing is still
 * running. draw shows only started, unfinished skills, and toScreen passes the map offset to
 * started ones. Every method returns early while the list is null.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.game.battle.map.BattleMap;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class BattleSkills {

    private static BattleSkills instance;
    private ArrayList<Skill> skillList;

    private BattleSkills() {
    }

    public static BattleSkills getInstance() {
        if (instance == null) {
            instance = new BattleSkills();
        }
        return instance;
    }

    public void add(Skill skill) {
        if (null == skillList) {
            skillList = new ArrayList<Skill>();
        }
        skillList.add(skill);
    }

    public void clear() {
        if (null == skillList) {
            return;
        }
        // Walking backwards means removing index i never shifts a skill still to be visited. Each
        // skill is destroyed before it leaves the list.
        for (int i = skillList.size() - 1; i >= 0; i--) {
            Skill s = skillList.get(i);
            s.destroy();
            skillList.remove(i);
        }
        skillList = null;
    }

    /**
     * The result is true only when no skill holds the battle. With generate set, a skill that has
     * not started also keeps over false but is not stepped. camera gates moveCamera for skills
     * that allow it.
     */
    public boolean doing(boolean generate, boolean camera) {
        boolean over = true;
        if (null == skillList) {
            return over;
        }
        for (int i = 0; i < skillList.size(); i++) {
            Skill sk = skillList.get(i);
            if (!sk.isStart() && generate) {
                over = false;
            } else if (!sk.isOver()) {
                sk.doing();
                if (sk.isCanMoveCamera() && camera) {
                    sk.moveCamera();
                }
                over = false;
            }
        }
        return over;
    }

    public void draw(Graphics g) {
        if (null == skillList) {
            return;
        }
        for (Skill sk : skillList) {
            if (sk.isStart() && !sk.isOver()) {
                sk.draw(g);
            }
        }
    }

    public ArrayList<Skill> getSkillList() {
        return skillList;
    }

    public void setSkillList(ArrayList<Skill> skillList) {
        this.skillList = skillList;
        if (skillList != null) {
            skillList.get(0).setXY();
        }
    }

    public void toScreen(BattleMap map) {
        if (skillList == null) {
            return;
        }
        for (Skill sk : skillList) {
            if (sk.isStart()) {
                sk.toScreen(map.getMapOffX(), map.getMapOffY());
            }
        }
    }

}
