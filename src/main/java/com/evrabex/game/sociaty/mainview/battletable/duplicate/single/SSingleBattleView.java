/*
 * Plays back a one-on-one guild battle whose rounds are already stored in the shared
 * SociatyHandler's singleBattleVo. Each frame, doing advances a four-step timed sequence for the
 * current round. The steps are the attacker's opening pose, a wait pose after 250 ms, the hit
 * after another 250 ms, and a 1000 ms pause before the next round. The hit applies the round's
 * life and anger values and logs a message. currRangIndex counts rounds from 1, so init must run
 * before doing or paint. After the last round, or when the skip button jumps there, it opens
 * SDupSettlement and zooms in the win and fail images. Closing the settlement destroys both the
 * popup and this view.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.single;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.multbattle.MultRoleData;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupHurtNum;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupRole;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupActivity;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupMsgList;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SingleStr;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement.SDupSettlement;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 公会 单人 竞技界面
 */
public class SSingleBattleView extends SDupActivity {
    private Image hallwin;
    private Image hallfail;
    /**
     * Zoom factor for the result images. It starts at 3 when the battle ends and falls to 1, and
     * scaleTime records when it reached 1.
     */
    private float scale;
    private long scaleTime;

    /**
     * Round number counted from 1 and read as attackVos index currRangIndex - 1. Any value above
     * round means playback is over.
     */
    private byte currRangIndex;
    /**
     * Step 0 to 3 within the current round. showTime is when the last step began, taken from
     * System.currentTimeMillis.
     */
    private byte attackStep;
    private long showTime;

    /**
     * gameOver makes the end-of-battle setup run only once and keeps the result images drawn.
     * showOver keeps the zoom running until 3 seconds after it reaches full size.
     */
    private boolean gameOver;
    private boolean showOver;

    private SociatyHandler sociatyHandler;

    private DupRole leftRole;
    private DupRole rightRole;
    private DupHurtNum hurtNum;
    private SDupMsgList sDupMsgList;

    public SSingleBattleView() {
        Debug.w("角色血：" + HeroData.getInstance().life);
        sociatyHandler = ConnPool.getSociatyHandler();
        Debug.w("怪物血：" + sociatyHandler.singleBattleVo.monsterLife);

        hallwin = ImagesUtil.createImage(R.drawable.hallwin);
        hallfail = ImagesUtil.createImage(R.drawable.hallfail);

        // The player is the left role (side 0), built from HeroData. The monster is the right role
        // (side 1) and takes its image di from the battle data.
        leftRole = new DupRole(new MultRoleData(HeroData.getInstance().name, HeroData.getInstance().gender, HeroData.getInstance().life), (byte) 0, null);
        rightRole = new DupRole(new MultRoleData(sociatyHandler.singleBattleVo.monsterName, (byte) 0, sociatyHandler.singleBattleVo.monsterLife), (byte) 1, sociatyHandler.singleBattleVo.di);
        hurtNum = new DupHurtNum();
        sDupMsgList = new SDupMsgList(msgRect);
    }

    @Override
    public void destroy() {
        super.destroy();
        hallwin.recycle();
        hallwin = null;
        hallfail.recycle();
        hallfail = null;
        leftRole.destroy();
        rightRole.destroy();
        hurtNum.destroy();
        sDupMsgList.destroy();
        // Each destroyed battle view lowers the handler's residualCount by one.
        sociatyHandler.residualCount--;
    }

    public void doing() {
        super.doing();
        sDupMsgList.doing();
        if (currRangIndex <= sociatyHandler.singleBattleVo.round) {
            // Step 0 runs at once. Whichever side attacks first in this round takes flag 0 when
            // attackType is 1, and flag 4 otherwise.
            if (attackStep == 0) {
                if (sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).monsterFirst) {
                    if (sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackType == (byte) 1) {
                        rightRole.setFlag((byte) 0);
                    } else {
                        rightRole.setFlag((byte) 4);
                    }
                    Debug.w("monster start attack");
                } else {
                    if (sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackType == (byte) 1) {
                        leftRole.setFlag((byte) 0);
                    } else {
                        leftRole.setFlag((byte) 4);
                    }
                    Debug.w("player start attack");
                }
                attackStep++;
                showTime = System.currentTimeMillis();
            } else if (attackStep == 1) {
                // Step 1 moves the attacker to flag 3 once more than 250 ms have passed.
                if (System.currentTimeMillis() - showTime > 250) {
                    if (sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).monsterFirst) {
                        rightRole.setFlag((byte) 3);
                        Debug.w("monster wait");
                    } else {
                        leftRole.setFlag((byte) 3);
                        Debug.w("attackType:" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackType);
                        Debug.w("player wait");
                    }
                    attackStep++;
                    showTime = System.currentTimeMillis();
                }
            } else if (attackStep == 2) {
                // Step 2 applies the hit. receiverLife is the receiver's life after the attack.
                // The damage shown is old life minus that value, or the whole old life when it
                // drops to 0 or below. With life 500 and receiverLife 320, the message and
                // floating number show 180. With receiverLife -20 they show 500.
                if (System.currentTimeMillis() - showTime > 250) {
                    if (sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).monsterFirst) {
                        Debug.w("player hurt");
                        Debug.w("update Player life：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverLife + " 怒气：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverAnger);
                        Debug.w("update monster life：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackLife + " 怒气：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackAnger);
                        //player hurt
                        int life = leftRole.getLife();
                        // life was read from the role before updateData below replaces it, and the
                        // damage is computed from that old value, so this order must stay.
                        int hurt = sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverLife;
                        if (hurt <= 0) {
                            leftRole.setFlag((byte) 2);
                        } else {
                            leftRole.setFlag((byte) 1);
                        }

                        sDupMsgList.addBattleMsg(SingleStr.getInstance().getDescribeStr(
                                rightRole.getRoleData().name,
                                leftRole.getRoleData().name,
                                hurt <= 0 ?
                                        life : life - hurt,
                                sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackType));

                        // In this branch the monster attacked. The player on the left takes the
                        // receiver values, the monster takes the attack values, and the floating
                        // number goes to side 0.
                        leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverLife,
                                sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverAnger);

                        rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackLife,
                                sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackAnger);
                        //hurt
                        hurtNum.setHurtNum(hurt > 0 ? life - hurt : life, (byte) 0);
                    } else {
                        Debug.w("monster hurt：");
                        Debug.w("update player life：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackLife + " 怒气：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackAnger);
                        Debug.w("update monster life：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverLife + " 怒气：" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverAnger);
                        //monster hurt
                        int life = rightRole.getLife();
                        int hurt = sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverLife;
                        if (hurt <= 0) {
                            rightRole.setFlag((byte) 2);
                        } else {
                            rightRole.setFlag((byte) 1);
                        }

                        Debug.w("attackType:" + sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackType);

                        sDupMsgList.addBattleMsg(SingleStr.getInstance().getDescribeStr(
                                leftRole.getRoleData().name,
                                rightRole.getRoleData().name,
                                hurt <= 0 ?
                                        life : life - hurt,
                                sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackType));

                        // In this branch the player attacked, so the roles take the opposite
                        // fields and the floating number goes to side 1.
                        leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackLife,
                                sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).attackAnger);

                        rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverLife,
                                sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).receiverAnger);
                        //hurt
                        hurtNum.setHurtNum(hurt > 0 ? life - hurt : life, (byte) 1);
                    }

                    attackStep++;
                    showTime = System.currentTimeMillis();

                }
            } else if (attackStep == 3) {
                // Step 3 waits a full second so the hit can play out. It then resets the
                // receiver's pose, logs a defeat message if either side is at 0 or below (checking
                // the player first), and moves on to the next round.
                if (System.currentTimeMillis() - showTime > 1000) {
                    if (sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).monsterFirst) {
                        // A role knocked to 0 or below keeps its flag 2 pose instead of returning
                        // to flag 3.
                        if (leftRole.getLife() > 0) {
                            leftRole.setFlag((byte) 3);
                        }
                        Debug.w("player wait for next round：");
                    } else {
                        if (rightRole.getLife() > 0) {
                            rightRole.setFlag((byte) 3);
                        }
                        Debug.w("monster wait for next round：");
                    }

                    if (leftRole.getLife() <= 0) {
                        sDupMsgList.addBattleMsg(Strings.format(R.string.sociaty_beat,
                                rightRole.getRoleData().name, leftRole.getRoleData().name));
                    } else if (rightRole.getLife() <= 0) {
                        sDupMsgList.addBattleMsg(Strings.format(R.string.sociaty_beat,
                                leftRole.getRoleData().name, rightRole.getRoleData().name));
                    }

                    attackStep = 0;
                    currRangIndex++;
                }
            }
        } else {
            // Reached on the first frame after the last round, whether through normal playback or
            // the skip button. gameOver keeps the settlement from being opened twice.
            if (!gameOver) {
                gameOver = true;
                showOver = true;
                scale = 3f;
                sDupSettlement = new SDupSettlement(
                        sociatyHandler.singleBattleVo.itemsArray,
                        sociatyHandler.singleBattleVo.exp,
                        sociatyHandler.singleBattleVo.wealth);
                // When the settlement tip closes, it reports back to eventCallback with
                // sDupSettlement as the data.
                show(new TipActivity(sDupSettlement, this));
            }
        }
        if (gameOver && showOver) {
            // Scale drops by 0.1 per frame, so from 3 it reaches 1 after about 20 frames. The
            // clamp sets exactly 1f, which the equality check below relies on.
            if (scale > 1) {
                scale -= .1f;
                if (scale <= 1f) {
                    scale = 1f;
                    scaleTime = System.currentTimeMillis();
                }
            }

            if (scale == 1f) {
                // After 3 seconds at full size this animation block stops running, but gameOver
                // still keeps the images drawn at scale 1.
                if (System.currentTimeMillis() - scaleTime > 3000) {
                    showOver = false;
                }
            }
        }
        leftRole.doing();
        rightRole.doing();
        hurtNum.doing();
    }

    @Override
    public void eventCallback(EventResult event, Object data) {
        super.eventCallback(event, data);
        if (data == btnLayout) {
            if (event.event == 0) {
                switch (event.value) {
                    case 1:
                        // skip straight to the result of the last round
                        if (!gameOver) {
                            // The skip uses only the last round's values, so both roles jump
                            // straight to their final life and anger. That round's receiver takes
                            // flag 2 and its attacker flag 3. Setting currRangIndex to round + 1
                            // makes the next doing call open the settlement.
                            if (currRangIndex <= sociatyHandler.singleBattleVo.round) {
                                leftRole.setFlag((byte) 0);
                                rightRole.setFlag((byte) 0);
                                if (sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).monsterFirst) {
                                    leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).receiverLife,
                                            sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).receiverAnger);
                                    rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).attackLife,
                                            sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).attackAnger);
                                    leftRole.setFlag((byte) 2);
                                    rightRole.setFlag((byte) 3);
                                } else {
                                    leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).attackLife,
                                            sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).attackAnger);
                                    rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).receiverLife,
                                            sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round - 1).receiverAnger);
                                    leftRole.setFlag((byte) 3);
                                    rightRole.setFlag((byte) 2);
                                }
                                currRangIndex = (byte) (sociatyHandler.singleBattleVo.round + 1);
                            }
                        }
                        break;
                }
            }
        } else if (data == sDupSettlement) {
            // The settlement is destroyed first, which also releases singleBattleVo on the
            // handler, and then this view.
            sDupSettlement.destroy();
            sDupSettlement = null;
            destroy();
        }
    }

    @Override
    public void init() {
        super.init();
        // Rounds are numbered from 1 to match the attackVos index currRangIndex - 1.
        currRangIndex = 1;
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Roles are drawn only while rounds remain. The current round's attacker is drawn second,
        // so it appears over the receiver.
        if (currRangIndex <= sociatyHandler.singleBattleVo.round) {
            if (sociatyHandler.singleBattleVo.attackVos.get(currRangIndex - 1).monsterFirst) {
                leftRole.draw(g);
                rightRole.draw(g);
            } else {
                rightRole.draw(g);
                leftRole.draw(g);
            }
        }
        hurtNum.draw(g);
        sDupMsgList.draw(g);
        // Each result image is scaled about its own centre, (200, 240) or (600, 240), so it
        // shrinks in place. save and restore keep the scale from affecting later drawing. The left
        // image shows hallwin when win is set, and the right one shows the opposite.
        if (gameOver) {
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.scale(scale, scale, 200f, 240f);
            HighGraphics.drawImage(g, sociatyHandler.singleBattleVo.win ?
                    hallwin : hallfail, 200, 240, 3);
            canvas.restore();
            canvas = g.getCanvas();
            canvas.save();
            canvas.scale(scale, scale, 600f, 240f);
            HighGraphics.drawImage(g, sociatyHandler.singleBattleVo.win ?
                    hallfail : hallwin, 600, 240, 3);
            canvas.restore();
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        // Pointer input goes to the base view first and then to the message list.
        sDupMsgList.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        sDupMsgList.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        sDupMsgList.pointerReleased(x, y);
    }
}
