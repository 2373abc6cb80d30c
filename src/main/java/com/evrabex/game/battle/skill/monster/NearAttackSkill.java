/*
 * Plays a monster's close-range strike on one target, one stage per call to doing(). It faces the
 * target and centres the camera, waits 600 ms, then starts animation flag 7 with a sound. It
 * applies the damage just before that animation ends, resets the flag to 0, and calls destroy()
 * once no special effects remain. The optional bomb effect needs an animation and an image that
 * the constructor queues with DoingManager, and isDownloaded() reports readiness from those two
 * downloads. The step field holds the current stage and each branch advances it by one only when
 * its wait condition holds.
 */
package com.evrabex.game.battle.skill.monster;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class NearAttackSkill extends Skill {

    private BattleRole targetRole;

    private short damage;
    private byte crit;
    private boolean showBombEffect;

    private byte step;

    private CheckCamera check;

    private DownloadAnimi2 downloadAnimi;
    private DownloadImage downloadImage;

    /**
     * The bomb assets are queued only when showBombEffect is true, so otherwise both download
     * fields stay null and every later use is guarded by that flag.
     */
    public NearAttackSkill(BattleRole role, BattleRole targetRole, short damage, byte crit, boolean showBombEffect) {
        super(role, (byte) -2, (byte) -1);

        this.targetRole = targetRole;
        this.damage = damage;
        this.crit = crit;
        this.showBombEffect = showBombEffect;

        if (this.showBombEffect) {
            downloadAnimi = new DownloadAnimi2((byte) 8, "jinshengongji.ani2");
            downloadImage = new DownloadImage((byte) 8, "jinshengongji.png");
            DoingManager.getInstance().put(downloadAnimi);
            DoingManager.getInstance().put(downloadImage);
        }
        Debug.d("NearAttackSkill....damage = " + damage);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != downloadImage) {
            downloadImage.destroy();
        }
    }

    @Override
    public void doing() {
        if (step == 0) {
            // Direction is 1 when the attacker's x is less than or equal to the target's, else 0;
            // e.g. attacker at 100 and target at 150 gives 1.
            role.setDirect((byte) (role.getMapX() <= targetRole.getMapX() ? 1 : 0));
            role.getMap().moveCamera(role);
            // Polled in step 1 so the camera move gets 600 ms before the attack animation starts.
            check = new CheckCamera(600);
            step++;
        } else if (step == 1) {
            if (check.check()) {
                role.getRoleAnimi().setFlag((byte) 7);
                SoundManager.getInstance().playEffect(R.raw.sfx_311);
                step++;
            }
        } else if (step == 2) {
            AnimiPlayer ap = role.getRoleAnimi().getPlayer();
            // The hit fires once, when the current frame is two before the frame count; with 10
            // frames that is frame 8.
            if (ap.getCurrentFrame() + 2 == ap.getCurrentFrameCount()) {
                // The hurt state takes the attacker's x, and the damage effect and damage message
                // both use the same damage and crit values.
                targetRole.getStateBuff().setHurt(role.getMapX());
                targetRole.getRoleEffects().add(RoleDamage.create(targetRole, damage, crit));
                RoleDamage.createDamageMessage(role, targetRole, damage);
                if (showBombEffect) {
                    // Uses the assets queued in the constructor, whose readiness isDownloaded()
                    // reports.
                    AnimiPlayer pe = new AnimiPlayer(downloadAnimi.getAnimi());
                    pe.setImage(downloadImage.getImg());
                    pe.setDuration(2);
                    SpecialEffect effect = new SpecialEffect(targetRole, pe, 0, false, false);
                    Effects.getInstance().add(effect);
                }
                step++;
            }
        } else if (step == 3) {
            if (role.getRoleAnimi().getPlayer().isLastFrame()) {
                role.getRoleAnimi().setFlag((byte) 0);
                step++;
            }
        } else if (step == 4) {
            // Waits until the shared Effects list holds no special effects at all, including
            // effects added by other skills.
            if (Effects.getInstance().sizeOfSpecial() == 0) {
                destroy();
            }
        }
    }

    @Override
    public void draw(Graphics g) {
    }

    @Override
    public boolean isDownloaded() {
        // && binds tighter than ||, so without the bomb effect this is true at once and the null
        // download fields are never read.
        return !showBombEffect || downloadAnimi.isDownloaded() && downloadImage.isDownloaded();
    }

}
