/*
 * Drives the hold-to-charge attack button in battle. A press inside the button area, when allowed,
 * starts a looping charge effect and sound. Each doing() tick then moves the strength up by 1.5 to
 * 100 and back down, and a release, or the strength falling back to 0, calls shot(). shot() builds
 * a launch point 80 pixels from the role, sends the bomb request unless the guide is running, and
 * hands a list of Skill objects to BattleSkills before marking the battle monitor over. init()
 * runs before a turn so that initStrength() resets the step and carries the last charge into
 * oldStrength. doingNotyourturn() and draw() run a separate fade that shows a banner when a press
 * is refused.
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.SkillEnum;
import com.evrabex.game.battle.skill.player.CureSkill;
import com.evrabex.game.battle.skill.player.FlySkill;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 奋蓄攻击
 */
public class PowerAttack {

    /**
     * Upper bound of the charge: doing() clamps newStrength to it and reverses the step there, and
     * the value still fits the byte it is cast to when sent.
     */
    public static final int STRENGTH_MAX = 100;
    // 奋蓄效果
    private AnimiPlayer animiXuli;
    private SpecialEffect effectXuli;
    private Paint notyourturnPaint;
    private Image imgXuli;
    private Image imgNotyourturn;
    private HeroRole role;
    /**
     * Phase of the refusal banner: 0 hidden, 1 fading in, 2 holding, 3 fading out; draw() shows
     * the image in any non-zero phase.
     */
    private int notyourturnStep;
    private long notyourturnTime;
    private int notyourturnAlpha;
    // 力量
    private boolean needUpdateStrength;
    private boolean timeout;// 力量回落到0时置为true，自动发射
    /**
     * Strength kept from the previous charge, starting at 0 for battle type 2 and 50 otherwise;
     * initStrength() replaces it with newStrength only after a press has set needUpdateStrength.
     */
    private float oldStrength;
    private float newStrength;
    /**
     * Per-tick change of newStrength, reset to 1.5 and flipped in sign at both ends: 66 ticks
     * reach 99, and the 67th gives 100.5, which is clamped to 100.
     */
    private float strengthStep;
    private long time;// 上一次点击，计时使用
    private float latestStrength;// 记录上一次攻击力量
    // 触控
    private boolean pressed, canPress;

    public PowerAttack(HeroRole role, byte battleType) {
        this.role = role;
        oldStrength = battleType == 2 ? 0 : 50;
        newStrength = 0;
        imgXuli = ImagesUtil.createImage("", "xuli");
        imgNotyourturn = ImagesUtil.createImage(R.drawable.notyourturn);
        animiXuli = new AnimiPlayer(new AnimiInfo("/xuli"));
        animiXuli.setImage(imgXuli);
        notyourturnPaint = new Paint();
    }

    /**
     * Fires the charge at the current newStrength. When another player is current it only marks
     * the monitor over. Otherwise, with the normal skill (index 0) selected and skill 2 enabled,
     * it first switches to skill 2, tells the server, empties anger and posts a battle message.
     */
    private void shot() {
        Guide.getInstance().tipEnable = false;
        role.clearSkillEffect();
        SoundManager.getInstance().stopEffect(R.raw.sfx_304);
        SoundManager.getInstance().playEffect(R.raw.sfx_305);
        effectXuli = null;
        if (BattleRoles.getInstance().getCurrentPlayerID() != HeroData.getInstance().id) {
            GameController.getInstance().getBattle().getMonitor().setOver(true);
        } else {
            if (EquipedSkills.getInstance().getSelectedIndex() == 0) {
                if (EquipedSkills.getInstance().isSkillEnable((byte) 2, false)) {
                    EquipedSkills.getInstance().setSelectedIndex((byte) 2);
                    ConnPool.getBattleHandler().reqSelectSkill(role.getID(), (byte) 2, Strings.getString(R.string.battle_powerattack1));
                    role.setAnger((short) 0);
                    StringBuffer sbff = new StringBuffer();
                    sbff.append(Strings.getString(R.string.battle_powerattack2));
                    BattleMessage.getInstance().add(sbff.toString());
                }
            } else if (EquipedSkills.getInstance().getSelectedIndex() == 1) {
            }
            role.getMap().moveCamera(role);
            pressed = false;
            role.setCommand(new StandCommand(role));
            role.setOldshotAngle(role.getShotAngle2());
            // The launch point lies 80 pixels from the role, along its angle turned 40 degrees
            // toward its facing: with angle 0 and direct 0 the turn is -40°, so left =
            // 80·sin(-40°) ≈ -51 and top = -80·cos(-40°) ≈ -61.
            double radian = Math.toRadians(role.getAngle() + (role.getDirect() == 0 ? -40 : 40));
            int left = (int) (80 * Math.sin(radian));
            int top = (int) (80 * -Math.cos(radian));
            int shotAngle = role.getShotAngle();
            short x = (short) (role.getMapX() + left);
            short y = (short) (role.getMapY() + top);
            Debug.i("PowerCommand.shot shotangle = " + shotAngle + "x=" + x + ",y=" + y);
            byte skillType = EquipedSkills.getInstance().getSelectedIndex();
            // A second shot angle above 90 is sent to the server and applied to every skill as a
            // backward shot.
            boolean backShot = role.getShotAngle2() > 90;
            // In the guide no request goes out and the guide's pending attack is cleared, but the
            // local skills below are still built and played.
            if (Guide.getInstance().isEnable()) {
                Guide.getInstance().apAttack = null;
            } else {
                // The float strength is cast to byte and loses its fraction, so a charge of 73.5
                // is sent as 73.
                ConnPool.getBattleHandler()
                    .reqSendBomb(skillType, role.getDirect(), x, y, (byte) newStrength, (short) shotAngle, backShot);
            }
            latestStrength = newStrength;
            ArrayList<Skill> sl = new ArrayList<Skill>();
            RoundInfo roundInfo = BattleController.getInstance().getRoundInfo();
            // Types 0 and 5 both create type-0 skills, repeated as many times as the round allows
            // type 0 and given the loop index j. Type 2 uses the create overload that takes no
            // index.
            if (skillType == 0 || skillType == 5) {
                for (int j = 0; j < roundInfo.getAttackTimes((byte) 0); j++) {
                    Skill skill = SkillEnum.create(role, (byte) 0, x, y, (byte) newStrength, shotAngle, j);
                    skill.setDirect(role.getDirect());
                    skill.setBackShot(backShot);
                    sl.add(skill);
                }
            } else if (skillType == 1) {
                for (int j = 0; j < roundInfo.getAttackTimes(skillType); j++) {
                    Skill skill = SkillEnum.create(role, skillType, x, y, (byte) newStrength, shotAngle, j);
                    skill.setDirect(role.getDirect());
                    skill.setBackShot(backShot);
                    sl.add(skill);
                }
            } else if (skillType == 2) {
                for (int j = 0; j < roundInfo.getAttackTimes(skillType); j++) {
                    Skill skill = SkillEnum.create(role, skillType, x, y, (byte) newStrength, shotAngle);
                    skill.setDirect(role.getDirect());
                    skill.setBackShot(backShot);
                    Debug.d("PowerCommand...anger backShot");
                    sl.add(skill);
                }
            } else if (skillType == 3) {
                // Types 3 and 4 create exactly one skill whatever the attack count is, and any
                // other type leaves the list empty.
                Skill skill = new FlySkill(role, x, y, (byte) newStrength, shotAngle);
                skill.setDirect(role.getDirect());
                skill.setBackShot(backShot);
                sl.add(skill);
            } else if (skillType == 4) {
                Skill skill = new CureSkill(EquipedSkills.getInstance().getCureOption(), role, x, y,
                        (byte) newStrength, shotAngle);
                skill.setDirect(role.getDirect());
                skill.setBackShot(backShot);
                sl.add(skill);
            }
            // The use of the skill is recorded through shotRound() only outside the guide.
            if (!Guide.getInstance().isEnable()) {
                EquipedSkills.getInstance().shotRound(skillType);
            }
            BattleController battleController = GameController.getInstance().getBattle();
            // The new list has to be in BattleSkills before the monitor is marked over.
            BattleSkills.getInstance().setSkillList(sl);
            battleController.getMonitor().setOver(true);
        }
    }

    /**
     * Recycles and drops both images loaded in the constructor. draw() reads imgNotyourturn, so
     * the banner must not be showing when this runs.
     */
    public void clean() {
        imgXuli.recycle();
        imgXuli = null;
        imgNotyourturn.recycle();
        imgNotyourturn = null;
    }

    /**
     * Advances the charge once per tick while pressed. timeout is set on one tick and the shot
     * fires on the next, so an unreleased charge falls all the way back to 0 before it fires by
     * itself.
     */
    public void doing() {
        if (pressed) {
            if (effectXuli != null) {
                effectXuli.doing();
            }
            if (timeout) {
                Debug.d("PowerCommand.doingCommand:timeout = ", timeout);
                shot();
            } else {
                newStrength += strengthStep;
                if (strengthStep > 0) {
                    if (newStrength >= STRENGTH_MAX) {
                        newStrength = STRENGTH_MAX;
                        strengthStep = -strengthStep;
                    }
                } else {
                    // Reaching 0 on the way down ends the charge: the following tick fires with
                    // strength 0.
                    if (newStrength <= 0) {
                        newStrength = 0;
                        strengthStep = -strengthStep;
                        timeout = true;
                        Debug.d("PowerCommand.doingCommand:set timeout = ", timeout);
                    }
                }
                role.getMap().moveCamera(role);
            }
        }
    }

    /**
     * Fades the banner in by 20 alpha per tick until it is clamped at 255 on the 13th tick, holds
     * it for more than 500 ms of wall-clock time, then lowers alpha by 20 per tick until it
     * reaches 0 or less and returns to phase 0.
     */
    public void doingNotyourturn() {
        if (notyourturnStep == 1) {
            notyourturnAlpha += 20;
            if (notyourturnAlpha >= 255) {
                notyourturnAlpha = 255;
                notyourturnPaint.setAlpha(notyourturnAlpha);
                notyourturnTime = System.currentTimeMillis();
                notyourturnStep++;
            } else {
                notyourturnPaint.setAlpha(notyourturnAlpha);
            }
        } else if (notyourturnStep == 2) {
            if (System.currentTimeMillis() - notyourturnTime > 500) {
                notyourturnStep++;
            }
        } else if (notyourturnStep == 3) {
            notyourturnAlpha -= 20;
            if (notyourturnAlpha <= 0) {
                notyourturnStep = 0;
                notyourturnPaint.setAlpha(notyourturnAlpha);
            } else {
                notyourturnPaint.setAlpha(notyourturnAlpha);
            }
        }
    }

    public void draw(Graphics g) {
        if (notyourturnStep != 0) {
            HighGraphics.drawImage(g, imgNotyourturn, 147, 150, 0, 0, 506, 56, notyourturnPaint);
        }
    }

    /** 攻击钮按键显示状态：0normal，1pressed，2disable */
    public int getAttackIndex() {
        // A guide that blocks the attack button wins over the pressed state, so the button shows
        // as disabled even while it is pressed.
        if (Guide.getInstance().isEnable() && !Guide.getInstance().canPressAttack) {
            return 2;
        }
        if (pressed) {
            return 1;
        } else {
            if (canPress) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    public SpecialEffect getEffectXuli() {
        return effectXuli;
    }

    /**
     * Returns 0 while the button is unusable. Otherwise it returns 2 when skill index 1 or 5 is
     * selected, 3 when anger equals its maximum, and 1 in any other case.
     */
    public int getFireIndex() {
        if (Guide.getInstance().isEnable() && !Guide.getInstance().canPressAttack) {
            return 0;
        }
        if (canPress) {
            return EquipedSkills.getInstance().getSelectedIndex() == 1
                    || EquipedSkills.getInstance().getSelectedIndex() == 5 ? 2 : role.getAnger() == role.getAngerMax() ? 3 : 1;
        } else {
            return 0;
        }
    }

    public float getLatestStrength() {
        return latestStrength;
    }

    public float getNewStrength() {
        return newStrength;
    }

    public float getOldStrength() {
        return oldStrength;
    }

    /**
     * Prepares a turn: it resets the charge, allows pressing again, clears the guide's pressed
     * flag and restarts the timer.
     */
    public void init() {
        initStrength();
        Guide.getInstance().hasPressedAttack = false;
        pressed = false;
        canPress = true;
        time = System.currentTimeMillis();
        Debug.i("PowerCommand.init");
    }

    /**
     * Only a press since the last reset copies newStrength into oldStrength, so a turn with no
     * press keeps the earlier mark. For example, a release at 73.5 becomes oldStrength at the next
     * call.
     */
    public void initStrength() {
        if (needUpdateStrength) {
            needUpdateStrength = false;
            oldStrength = newStrength;
        }
        timeout = false;
        newStrength = 0;
        strengthStep = 1.5F;
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * Drags are consumed only while a charge is running.
     */
    public boolean pointerDragged(int x, int y) {
        return pressed;
    }

    public boolean pointerPressed(int x, int y) {
        // The button is the 107×108 area at (666, 333) and responds only while the battle panel is
        // shown.
        if (BattleController.getInstance().showPanel && Rectangle.isIn(x, y, 666, 333, 107, 108)) {
            if (Guide.getInstance().isEnable() && !Guide.getInstance().canPressAttack) {
                return false;
            }
            // Charging starts only if pressing is allowed and the role's current command can be
            // broken. Otherwise the refusal banner starts, unless it is already running.
            if (canPress && role.getCommand().canBreak()) {
                if (Guide.getInstance().tipEnable) {
                    if (Guide.getInstance().tipEnable5) {
                        Guide.getInstance().tipEnable = false;
                    } else {
                        Guide.getInstance().tipArrow.setCurrentAction(3);
                    }
                }
                Guide.getInstance().apAttack = null;
                BattleController.getInstance().getBattleUI().pressTip = false;
                // Performance setting 3 skips the charge effect, and doing() copes with that
                // through its null check.
                if (ResSetting.getInstance().getPerformance() != 3) {
                    effectXuli = new SpecialEffect(role, animiXuli, 0, true, true);
                    effectXuli.setAngle(true);
                    effectXuli.setLoop(true);
                }
                // Before charging starts, the role's position is recorded and sent to the server
                // and its timeout check is cancelled.
                role.addPositionData(true, true);
                role.sendPositionToServer();
                role.cancelCheckTimeout();
                time = System.currentTimeMillis();
                pressed = true;
                // This flag makes the next initStrength() keep this charge as oldStrength.
                needUpdateStrength = true;
                // The charge sound loops until shot() stops it.
                SoundManager.getInstance().playEffect(R.raw.sfx_304, true);
                role.getMap().moveCamera(role);
                Guide.getInstance().hasPressedAttack = true;
                SelfAction.visible = false;
                return true;
            } else {
                if (notyourturnStep == 0) {
                    notyourturnStep = 1;
                    notyourturnAlpha = 0;
                    notyourturnPaint.setAlpha(notyourturnAlpha);
                }
            }
        }
        return false;
    }

    /**
     * A release anywhere fires a running charge and then blocks further presses until
     * setCanPress(true) or init() is called.
     */
    public boolean pointerReleased(int x, int y) {
        if (pressed) {
            shot();
            canPress = false;
            return true;
        }
        return false;
    }

    /**
     * Allowing presses again hides any refusal banner at once.
     */
    public void setCanPress(boolean canPress) {
        this.canPress = canPress;
        if (canPress) {
            notyourturnStep = 0;
        }
    }

    public void setRole(HeroRole role) {
        this.role = role;
    }

    public void stop() {
        effectXuli = null;
    }
}
