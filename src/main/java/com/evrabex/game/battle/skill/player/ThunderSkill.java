/*
 * Plays a lightning strike at a fixed map point as a three-step state machine that advances one
 * step per doing() call. The first step starts the lightning effect. The second waits for it to
 * end and starts the impact effect. The third waits again, then carves the hole, applies damage
 * and destroys the skill. Drawing is left to the effects, so draw is empty.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.ThunderRes;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class ThunderSkill extends Skill {

    private byte step;

    private SpecialEffect se;

    public ThunderSkill(BattleRole role, int mapX, int mapY) {
        super(role, (byte) 99, (byte) 99);
        this.mapX = mapX;
        this.mapY = mapY;
        // The hole images are taken as copies, and the skill registers with the map as a hole
        // skill so the crater can be applied to the terrain.
        imgBombHole = ThunderRes.diBombHole.getImg().getCopy();
        imgBombVein = ThunderRes.diBombVein.getImg().getCopy();

        skillDamage = new DamageModule(role, this, 1f);
        setStart(true);
        map.addHoleSkill(this);
    }

    @Override
    public void doing() {
    	// Any exception is printed and swallowed; step is unchanged, so the same step runs again
    	// on the next frame.
    	try{
            Debug.d("ThunderSkill.doing:step = ", step);
	        if (step == 0) {
	            AnimiPlayer player = new AnimiPlayer(ThunderRes.daLightEffect.getAnimi());
	            player.setImage(ThunderRes.diLightEffect.getImg());
	            // The last argument is true only when direct is 0, and it selects the effect's
	            // orientation.
	            se = new SpecialEffect(mapX, mapY, player, 0, direct == 0 ? true : false);
	            Effects.getInstance().add(se);
	            step++;
	        } else if (step == 1) {
	            if (se.isOver()) {
	                AnimiPlayer player2 = new AnimiPlayer(ThunderRes.daLightBombEffect.getAnimi());
	                player2.setImage(ThunderRes.diLightBombEffect.getImg());
	                se = new SpecialEffect(mapX, mapY, player2, 0, direct == 0 ? true : false);
	                Effects.getInstance().add(se);
	                step++;
	            }
	        } else if (step == 2) {
	            // The hole is carved before damage is applied, and destroy ends the skill after
	            // that single pass.
	            if (se.isOver()) {
	                bombHole(mapX, mapY);
	                skillDamage.doingForPlayer();
	                destroy();
	                Debug.d("ThunderSkill.doing:destroy");
	            }
	        }
    	}catch(Exception e){
    		e.printStackTrace();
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
