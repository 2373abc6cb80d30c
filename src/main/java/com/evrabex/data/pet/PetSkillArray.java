/*
 * Holds one shared list of pet skills decoded from the server, plus the fee for unloading a skill.
 * getInstance creates the instance lazily. addSkill refills the list from a packet and sets isReq.
 * clean drops the instance, so the next getInstance starts with an empty list.
 */
package com.evrabex.data.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PetSkillArray {

    private static PetSkillArray instance;
    /**
     * Static, so it outlives the dropped instance; only clean resets it to false.
     */
    public static boolean isReq = false;
    public int unLoadPrice;

    public static PetSkillArray getInstance() {
        if (instance == null) {
            instance = new PetSkillArray();
        }
        return instance;
    }

    private ArrayList<PetSkillValue> skills;
    public static boolean hasStudySkill = false;

    public PetSkillArray() {
        skills = new ArrayList<PetSkillValue>();
        Debug.i("PetSkillArray:" + "isReq=" + isReq + "  hasStudySkill=" + hasStudySkill);
    }

    public void addSkill(Packet packet) {
        isReq = true;

        // Clearing first makes each call replace the list rather than add to it; a size of zero or
        // less leaves it empty.
        skills.clear();
        int size = packet.decodeInt();
        for (int i = 0; i < size; i++) {
            skills.add(new PetSkillValue(packet));
        }
        // 卸下费用
        unLoadPrice = packet.decodeInt();
        Debug.i("PetSkillArray." + "技能列表" + "size = " + size);
    }

    public void clean() {
        instance = null;
        isReq = false;
        Debug.i("PetSkillArray:" + "clean");
    }

    public ArrayList<PetSkillValue> getSkillArray() {
        return skills;
    }

    /**
     * Returns a new filtered list on each call, while getSkillArray hands out the live list
     * itself.
     */
    public ArrayList<PetSkillValue> getSkillsByType(int type) {
        ArrayList<PetSkillValue> skillsNames = new ArrayList<PetSkillValue>();
        for (PetSkillValue petSkillValue : skills) {
            if (petSkillValue.type == type) {
                skillsNames.add(petSkillValue);
            }
        }
        return skillsNames;
    }

    public boolean isHasStudySkill() {
        return hasStudySkill;
    }

}
