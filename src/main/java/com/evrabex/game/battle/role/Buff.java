/*
 * Represents one status effect on a battle role and loads the matching icon from the bufficon
 * image folder when it is created. A skill-disable buff on the hero also turns on the
 * equipped-skills flag that blocks skills, and destroying that buff turns it off again. destroy
 * frees the icon, so each buff should be destroyed when it leaves its role.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Image;

public class Buff {
    private static final String DIR = "bufficon";

    public static final byte TYPE_APLUS = 0;
    public static final byte TYPE_FIRE = 1;
    public static final byte TYPE_POISON = 2;
    public static final byte TYPE_SHIELD = 3;
    public static final byte TYPE_DISABLE_SKILLS = 4;
    public byte buffType;
    public Image image;
    /**
     * Kept so destroy can check whether this buff belongs to the hero.
     */
    private BattleRole role;

    public Buff(BattleRole role, byte type) {
        this.role = role;
        buffType = type;
        // A type other than the five constants leaves image null, which destroy tolerates.
        switch (buffType) {
            case TYPE_APLUS:
                image = ImagesUtil.createImage(DIR, "aplus30");
                break;
            case TYPE_FIRE:
                image = ImagesUtil.createImage(DIR, "fire");
                break;
            case TYPE_POISON:
                image = ImagesUtil.createImage(DIR, "poison");
                break;
            case TYPE_SHIELD:
                image = ImagesUtil.createImage(DIR, "shield");
                break;
            case TYPE_DISABLE_SKILLS:
                image = ImagesUtil.createImage(DIR, "mangmuheiye");
                Debug.i("Buff roleId = " + role.getID() + "  heroid=" + HeroData.getInstance().id);
                // Only the hero's own buff sets the skill-disable flag; another role's leaves it as it is.
                if (role.getID() == HeroData.getInstance().id) {
                    EquipedSkills.getInstance().setHasSkillDisableBuff(true);
                }
                break;
        }
    }

    /**
     * The flag is cleared only when the hero's own skill-disable buff is destroyed.
     */
    public void destroy() {
        if (buffType == TYPE_DISABLE_SKILLS && role.getID() == HeroData.getInstance().id) {
            EquipedSkills.getInstance().setHasSkillDisableBuff(false);
        }
        // image is set to null after recycling so a second destroy call does nothing more.
        if (image != null) {
            image.recycle();
            image = null;
        }

    }
}
