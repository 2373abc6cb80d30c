/*
 * Plays a monster's area attack on several roles at once. It centres the camera on the caster,
 * waits one second, then starts animation flag 8 with a sound and keeps the camera on the caster
 * while that plays. It then pans to the main target and, after 100 ms, enables damage tasks on the
 * monitor and attaches an effect to each role marked as hit. targetRoles and targetHit are
 * parallel arrays read up to targetCount. The changeanimi check runs after the step chain on every
 * tick, and step 3 finishes only when it is clear and all effects and tasks are done.
 */
package com.evrabex.game.battle.skill.monster;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class QuakeAttackSkill extends Skill {

    /**
     * Number of entries read from targetRoles and targetHit, so both arrays must hold at least
     * this many.
     */
    private byte targetCount;
    private int[] targetRoles;
    private boolean[] targetHit;

    private BattleRole targetRole;

    private byte step;

    private CheckCamera screenTimeout;

    /**
     * Set in step 1 on the animation's last frame. The block at the end of doing() tests the same
     * condition in that call, so the flag is reset to 0 and this is cleared in the same tick.
     */
    private boolean changeanimi;

    private DownloadAnimi downloadAnimi;
    private DownloadImage downloadImage;

    public QuakeAttackSkill(BattleRole role, BattleRole targetRole, byte targetCount, int[] targetRoles, boolean[] targetHit) {
        super(role, (byte) -2, (byte) -1);

        this.targetRole = targetRole;
        this.targetCount = targetCount;
        this.targetRoles = targetRoles;
        this.targetHit = targetHit;

        downloadAnimi = new DownloadAnimi(
                (byte) 8, "qingwa_bz.ani");
        downloadImage = new DownloadImage(
                (byte) 8, "qingwa_bz.png");
        DoingManager.getInstance().put(downloadAnimi);
        DoingManager.getInstance().put(downloadImage);
        Debug.d("QuakeAttackSkill.....");
    }

    @Override
    public void destroy() {
        super.destroy();
        downloadImage.destroy();
    }

    @Override
    public void doing() {
        if (step == 0) {
            // The timer is created only on the first tick of step 0, so the camera move happens
            // once and later ticks just poll it.
            if (screenTimeout == null) {
                role.getMap().moveCamera(role);
                screenTimeout = new CheckCamera(1000);
            }
            if (screenTimeout.check()) {
                role.getRoleAnimi().setFlag((byte) 8);
                SoundManager.getInstance().playEffect(R.raw.sfx_311);
                step++;
            }

        } else if (step == 1) {
            //移动地图到自生
            role.getMap().moveCamera(role, (byte) -1);

            // The camera call above runs on every tick until the last frame appears.
            if (role.getRoleAnimi().getPlayer().isLastFrame()) {
                changeanimi = true;
                // A short 100 ms wait while the camera heads toward the main target.
                screenTimeout = new CheckCamera(100);
                step++;
            }

        } else if (step == 2) {
            //移动到目标
            role.getMap().moveCamera(targetRole, (byte) -1);

            if (screenTimeout.check()) {
                // Damage is not applied in this class; this only lets the monitor's damage tasks
                // run, at the same tick the effects appear.
                getMonitor().setCanDoDamageTask(true);
                for (int i = 0; i < targetCount; i++) {
                    // Only entries flagged in targetHit get the hurt state and an effect; each
                    // role is looked up by its id in BattleRoles.
                    if (targetHit[i]) {
                        BattleRole role2 = BattleRoles.getInstance().get(targetRoles[i]);
                        role2.getStateBuff().setHurt(role.getMapX());
                        AnimiPlayer pe = new AnimiPlayer(downloadAnimi.getAnimi());
                        pe.setImage(downloadImage.getImg());
                        pe.setDuration(2);
                        // Each hit role gets its own AnimiPlayer, and all of them share the single
                        // downloaded animation and image.
                        SpecialEffect effect = new SpecialEffect(role2, pe, 2, false, false);
                        Effects.getInstance().add(effect);
                    }
                }
                step++;
            }

        } else if (step == 3) {
            // All four must hold before destroy(): the animation reset is done, no special effects
            // remain, the monitor's tasks are finished and no role still has an effect; otherwise
            // step 3 repeats every tick.
            if (!changeanimi && Effects.getInstance().sizeOfSpecial() == 0) {
                Monitor monitor = BattleController.getInstance().getMonitor();
                if (Tasks.getInstance().taskFinished(monitor) && !BattleRoles.getInstance().hasEffect()) {
                    destroy();
                }
            }
        }

        if (changeanimi) {
            if (role.getRoleAnimi().getPlayer().isLastFrame()) {
                role.getRoleAnimi().setFlag((byte) 0);
                changeanimi = false;
            }
        }
    }

    @Override
    public void draw(Graphics g) {
    }

    @Override
    public boolean isDownloaded() {
        // Both assets are queued unconditionally in the constructor, so both must finish.
        return downloadAnimi.isDownloaded() && downloadImage.isDownloaded();
    }

    @Override
    public void setXY() {
        // The skill's map position follows the caster.
        mapX = role.getMapX();
        mapY = role.getMapY();
    }

}
