/*
 * Moves a bomb that transforms after travelling far enough. doingElse runs a phase counter. In
 * phase 0 it measures the distance flown. In phase 1 it waits for the transform animation and then
 * reads the round's skill count. A count of 1 resumes flight with a new animation. A count of 8
 * replaces this bomb with eight spread clones added to the MultiSkill set by setMultiSkill, which
 * must be called before that point.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class TransformSkill extends ParaSkill {

    private int actionIndex;
    private int oldX, oldY, dx, dy;
    private MultiSkill multiSkill;
    private PlayerRole playerRole;

    public TransformSkill(PlayerRole srcRole, byte attackType, Attack attack, int mapX, int mapY, byte vx, int vy) {
        super(srcRole, attackType, attack, mapX, mapY, vx, vy);
        this.playerRole = srcRole;
        skillDamage.setMulti(0.5f);
        oldX = mapX;
        oldY = mapY;
        Debug.d("TransformSkill....");
    }

    @Override
    protected void doingElse() {
        if (!isOver() && !isBomb() && intervene) {
            if (actionIndex == 0) {
                // dx and dy add up the per-axis path length since launch, not the straight-line
                // offset.
                dx += Math.abs(this.mapX - oldX);
                dy += Math.abs(this.mapY - oldY);
                oldX = this.mapX;
                oldY = this.mapY;
                // A squared threshold of 360000 means a length of 600; the bomb stops moving while
                // it transforms.
                if (dx * dx + dy * dy > 360000) {
                    animiBomb.setCurrentAction(1);
                    actionIndex++;
                    canMove=false;
                    Debug.d("TransformSkill....begin to transform");
                }
            } else if (actionIndex == 1) {
                if (animiBomb.isLastFrame()) {
                    byte skillCount = BattleController.getInstance().getRoundInfo().getSkillCount(attackType);
                    // For any count other than 1 or 8 the bomb stays in phase 1 and only logs.
                    if (skillCount == 1) {
                    	canMove=true;
                        animiBomb.setCurrentAction(2);
                        actionIndex++;
                    } else if (skillCount == 8) {
                        // split into eight bombs fanned around the current direction
                        double v = Math.sqrt(vx * vx + vy * vy);
                        double headingDegrees = Math.toDegrees(Math.atan2(vy, vx));
                        // The offsets are in degrees around the current heading; at speed 50 and
                        // heading 0, the +2° clone gets vx=49 and vy=1 after truncation.
                        int arr[] = { 2, -2, 6, -6, 10, -10, 14, -14 };
                        byte minZI = 22;
                        for (int i = 0; i < skillCount; i++) {
                            double rad = Math.toRadians(arr[i] + headingDegrees);
                            int tvx = (int) (Math.cos(rad) * v);
                            int tvy = (int) (Math.sin(rad) * v);
                            // The velocity given to the constructor is replaced right after by
                            // setVx and vy.
                            TransformSkill s = new TransformSkill(playerRole, skillType, attack, mapX, mapY, minZI, minZI);
                            s.skillDamage.setMulti(0.5f);
                            s.setVx(tvx, true);
                            s.vy = tvy;
                            s.setStart(true);
                            // Only the first clone moves the camera, and phase 2 keeps every clone
                            // from transforming again.
                            s.setCanMoveCamera(i == 0);
                            s.actionIndex = 2;
                            s.animiBomb.setCurrentAction(2);
                            multiSkill.add(s);
                        }                        
                        this.destroy();
                    }
                    Debug.d("TransformSkill....transform x,y = " + mapX + "," + mapY + " ,skillcount=" + skillCount);
                }
            }
        }
    }

    public void setMultiSkill(MultiSkill multiSkill) {
        this.multiSkill = multiSkill;
    }
}
