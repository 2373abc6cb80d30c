/*
 * Plays one effect at each of several map points sent by the server. The constructor reads a point
 * count and that many x,y shorts, then an animation name, then an image count and that many image
 * names, then a boolean, in that order. doing() steps through bigStep: centre on the caster and
 * wait 600 ms, play the action animation, pan to the point nearest the hero and wait 600 ms, then
 * enable damage tasks. After that, every tick goes to doingSword(), which spawns one effect per
 * point and destroys the skill once every effect is over and the shared effect list is empty.
 */
package com.evrabex.game.battle.skill.monster;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class TargetPointsSkill extends DownloadSkill {

    private byte step;

    private Point[] points;

    private DownloadImage[] dis;

    private SpecialEffect[] effects;

    private CheckCamera check;

    private ActionType action;
    private boolean isPlayAct;

    private int bigStep;

    public TargetPointsSkill(ActionType action, BattleRole role, Packet packet) {
        super(role, (byte) -2, (byte) -1);
        Debug.d("TargetPointsSkill.create");
        int count = packet.decodeByte();
        points = new Point[count];
        Debug.d("TargetPointsSkill.count = " + count);
        for (int i = 0; i < count; i++) {
            points[i] = new Point();
            points[i].x = packet.decodeShort();
            points[i].y = packet.decodeShort();
        }
        String ani = packet.decodeString();
        // The last character picks the loader: a name such as "a.ani" ends in 'i' and uses
        // DownloadAnimi, while "a.ani2" uses DownloadAnimi2.
        if (ani.charAt(ani.length() - 1) == 'i') {
            da = new DownloadAnimi((byte) 8, ani);
        } else {
            da = new DownloadAnimi2((byte) 8, ani);
        }
        DoingManager.getInstance().put(da);

        byte imageCount = packet.decodeByte();
        dis = new DownloadImage[imageCount];
        for (int i = 0; i < imageCount; i++) {
            String imageName = packet.decodeString();
            // Empty names leave a null slot, and every later loop over dis skips nulls.
            if (imageName.length() > 0) {
                dis[i] = new DownloadImage(true, (byte) 8, imageName);
                DoingManager.getInstance().put(dis[i]);
            }
        }

        this.action = action;
        isPlayAct = packet.decodeBoolean();
    }

    private SpecialEffect createEffect(AnimiPlayer player, int mapX, int mapY) {
        // The effect is placed at fixed map coordinates rather than attached to a role.
        SpecialEffect effect = new SpecialEffect(mapX, mapY, player, 0, true);
        return effect;
    }

    private void doingSword() {
        if (step == 0) {
            effects = new SpecialEffect[points.length];
            for (int i = 0; i < points.length; i++) {
                AnimiPlayer pe = new AnimiPlayer(da.getAnimi());
                // Images go into the player by slot index j, so a null download leaves that slot
                // unset.
                for (int j = 0; j < dis.length; j++) {
                    if (dis[j] != null) {
                        pe.setImage(j, dis[j].getImg());
                    }
                }
                pe.setDuration(2);
                SpecialEffect effect = createEffect(pe, points[i].x, points[i].y);
                effects[i] = effect;
                Effects.getInstance().add(effect);
                Debug.d("TargetPointsSkill. pointsx="+points[i].x+" pointsy="+points[i].y);
            }
            SoundManager.getInstance().playEffect(R.raw.sfx_308);
            Debug.d("TargetPointsSkill. doingSword="+step);
            step++;
        } else if (step == 1) {
            for (int i = 0; i < points.length; i++) {
                // Returns as soon as one point's effect is still running, so destroy() waits for
                // all of them.
                if (!effects[i].isOver()) {
                    return;
                }
                if (isPlayAct) {
                }
            }
            // It also requires that the shared Effects list holds no special effects.
            if (Effects.getInstance().sizeOfSpecial() == 0) {
                destroy();
            }
        }
    }

    /**
     * 取得与自己最近的point
     */
    private Point getNearestPoint() {
        // Scans for the point closest to the hero, and a tie keeps the earlier index because the
        // comparison is strict. With the hero at (0,0) and points (3,4) and (6,8), the lengths are
        // 5 and 10, so the first point is returned. doing() calls this only when points is
        // non-empty.
        int heroX = HeroRole.getInstance().getMapX();
        int heroY = HeroRole.getInstance().getMapY();
        int distance = Integer.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < points.length; i++) {
            int len = (int) Math.hypot(heroX - points[i].x, heroY - points[i].y);
            if (distance > len) {
                distance = len;
                index = i;
            }
        }
        return points[index];
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each image download is destroyed and its slot nulled, so a repeat call skips it.
        for (int i = 0; i < dis.length; i++) {
            if (dis[i] != null) {
                dis[i].destroy();
                dis[i] = null;
            }
        }
    }

    @Override
    public void doing() {
        if (bigStep == 0) {
            role.getMap().moveCamera(role);
            check = new CheckCamera(600);
            bigStep++;
        } else if (bigStep == 1) {
            if (check.check()) {
                role.getRoleAnimi().setFlag(action.getAnimiAction());
                bigStep++;
            }
        } else if (bigStep == 2) {
            if (role.getRoleAnimi().getPlayer().isLastFrame()) {
                // With zero points the camera stays on the caster, but the 600 ms timer still
                // runs.
                if (points.length > 0) {
                    Point p = getNearestPoint();
                    role.getMap().moveCamera(p.x, p.y, (byte) -1);
                }
                check = new CheckCamera(600);
                bigStep++;
            }
        } else if (bigStep == 3) {
            // Waits on the timer created at bigStep 2.
            if (check.check()) {
                getMonitor().setCanDoDamageTask(true);
                bigStep++;
            }
        } else {
            // From bigStep 4 on, doingSword() runs on every tick with its own step counter.
            doingSword();
        }
        Debug.d("TargetPointsSkill. bigStep="+bigStep);
    }

    @Override
    public void draw(Graphics g) {
    }

    @Override
    public boolean isDownloaded() {
        // Null image slots count as ready, and the result is combined with the superclass's check.
        boolean b = true;
        for (int i = 0; i < dis.length; i++) {
            if (dis[i] != null && !dis[i].isDownloaded()) b = false;
        }
        return super.isDownloaded() && b;
    }

    @Override
    public void setXY() {
        // The skill's map position follows the caster.
        mapX = role.getMapX();
        mapY = role.getMapY();
    }

}
