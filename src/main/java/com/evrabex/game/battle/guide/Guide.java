/*
 * Runs the battle tutorial on maps 1 and 2 from one shared instance. initEnable loads the guide
 * images and animations, sets the permission flags for the chosen map and places arrow and pickup
 * roles. After that, every tick doing() advances every animation and, on map 1, tests the hero
 * against the weapon and hat pickups, replacing the battle monitor when one is touched. toScreen()
 * must come before drawBackground() and draw() so the roles have current screen positions.
 * destroy() recycles the images and resets the flags, and clean() drops the instance so the next
 * getInstance() starts fresh.
 */
package com.evrabex.game.battle.guide;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.window.uieditor.ImageWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Guide {
    /**
     * Created lazily by getInstance(); clean() sets it to null, so the next call builds a new
     * Guide with an empty roles list.
     */
    private static Guide instance;
    /**
     * Gates doing, draw, drawBackground, toScreen and destroy. Only initEnable sets it true, and
     * only for map 1 or 2.
     */
    private boolean enable;
    public int failCount;
    private BattleController battle;
    public int killMonsterID;
    public boolean killDamaged;
    /**
     * Holds three entries. For map 2, initEnable fills the first two with 55% of the target
     * monster's max HP and leaves the third at 0.
     */
    public int[] killDamages;
    public int killRound;
    public boolean doneFirstMonster;
    public boolean monster1Visible;
    private DownloadAnimi daHead;
    private DownloadImage diHead;
    public boolean doneHat;
    public boolean doneWeapon;
    /**
     * Base name of the hat image and animation downloads for a hero whose gender is 0; HEAD_WOMAN
     * is used for every other gender value.
     */
    private static final String HEAD_MAN = "actor_eq_h_dingdinglifu";
    private static final String HEAD_WOMAN = "actor_eq_h_dingdinglifuwoman";
    public String headKey;
    public boolean upAngleSplash;
    public boolean canWeaponSplash;
    public String weaponKey;
    /**
     * Set only when initEnable receives map 1 or 2; any other map leaves the previous value.
     * isDownloaded, destroy and the pickup check all branch on it.
     */
    public byte mapIndex;
    public boolean canChangeAngle;
    public boolean canDrawWeaponSkill;
    public boolean canMoveLeft;
    public boolean canMoveRight;
    public boolean canPressAttack;
    public boolean canPressFly;
    public boolean canPressWeapon;
    public boolean canShowWeapon;
    public int damageIndex;
    /**
     * Cycles 0..5, one step per enabled doing() call, and drives the blinking in
     * isWeaponSkillSplash.
     */
    private int weaponSkillTick;
    public boolean canDrawAngle3;
    public boolean hasPressedAttack;
    public Paint getWeaponPaint;
    public int getWeaponStep;
    public boolean getWeaponShow;
    public String getWeaponText;
    public int getWeaponTextAlpha;
    public int getWeaponX;
    public int getWeaponY;
    public boolean getWeapon;
    public Paint NpcAutoPaint;
    public int NpcAutoArrowX;
    public int NpcAutoArrowY;
    public boolean CrabEnable;

    public Image imgDialog;
    public Image imgGuang;
    public int guangPercent;
    public AnimiPlayer apGuang;
    private Image imgJiantou;
    /**
     * Arrow markers. On map 1 all three slots are used, and initHead replaces them; on map 2 only
     * slot 0 is filled.
     */
    private AnimiRole[] rolesJiantou;
    private Image imgTipArrow;
    public AnimiPlayer tipArrow;
    public int tipArrowX;
    public int tipArrowY;
    public boolean tipEnable;
    public boolean tipEnable5;
    private Image imgAttack;
    public Image imgNpcAuto2;
    public Image imgCrab;
    public AnimiPlayer apAttack;
    public int apAttackX;
    public int apAttackY;
    public Paint mubiaoPaint;
    private Image imgMubiaodacheng;
    public AnimiPlayer apMubiao;
    public int apMubiaoX;
    public int apMubiaoY;
    private Image imgWuqi;
    private AnimiRole roleWuqi;
    private Image imgHead;
    private AnimiRole roleHead;
    public AnimiRole roleLock;
    public AnimiPlayer crabArrow;
    public int crabArrowX;
    public int crabArrowY;
    public Image imgPickupWeapon;
    public Image imgMonsterBorn;
    public Image imgNpcAuto;
    public AnimiPlayer NpcAutoArrow;
    public AnimiInfo animiGuang;
    private AnimiInfo animiJiantou;
    private AnimiInfo animiTipArrow;
    private AnimiInfo animiAttack;
    private AnimiInfo animiMubiaodacheng;
    private AnimiInfo animiWuqi;
    private AnimiInfo animiHead;
    /**
     * Every role here is animated in doing(), repositioned in toScreen() and, on map 1, painted in
     * drawBackground(). Clearing it removes the pickups from collision.
     */
    private ArrayList<AnimiRole> roles;
    public AnimiInfo MonsterBorn;
    public AnimiInfo animiPickupWeapon;
    public AnimiInfo animiNpcAuto;
    public AnimiInfo animiCrab;
    public boolean gameOver;

    private Guide() {
        roles = new ArrayList<AnimiRole>();
    }

    public static void clean() {
        instance = null;
    }

    public static Guide getInstance() {
        if (instance == null) {
            instance = new Guide();
        }
        return instance;
    }

    /**
     * Does nothing unless enabled, so a second call is harmless because enable is cleared at the
     * end. Images that initEnable always creates are recycled without a null check, while those
     * created only on map 1 or outside initEnable are checked first.
     */
    public void destroy() {
        if (this.enable) {
            this.monster1Visible = false;
            this.doneHat = false;
            this.doneWeapon = false;
            this.upAngleSplash = false;
            // The effect is loaded only for map 1 in initEnable, so it is unloaded only in that
            // case.
            if (this.mapIndex == 1) {
                SoundManager.getInstance().unloadEffect(R.raw.sfx_403);
            }
            this.roles.clear();
            if (this.diHead != null) {
                this.diHead.destroy();
                this.diHead = null;
            }
            this.imgGuang.recycle();
            this.imgGuang = null;
            this.imgJiantou.recycle();
            this.imgJiantou = null;
            this.imgTipArrow.recycle();
            this.imgTipArrow = null;
            this.imgAttack.recycle();
            this.imgAttack = null;
            this.imgMubiaodacheng.recycle();
            this.imgMubiaodacheng = null;
            this.imgWuqi.recycle();
            this.imgWuqi = null;
            this.imgHead.recycle();
            this.imgHead = null;
            if (this.imgDialog != null) {
                this.imgDialog.recycle();
                this.imgDialog = null;
            }
            if (this.imgPickupWeapon != null) {
                this.imgPickupWeapon.recycle();
                this.imgPickupWeapon = null;
            }
            if (this.imgCrab != null) {
                this.imgCrab.recycle();
                this.imgCrab = null;
            }
            if (this.imgNpcAuto != null) {
                this.imgNpcAuto.recycle();
                this.imgNpcAuto = null;
            }
            if (this.imgNpcAuto2 != null) {
                this.imgNpcAuto2.recycle();
                this.imgNpcAuto2 = null;
            }
            if (this.imgMonsterBorn != null) {
                this.imgMonsterBorn.recycle();
                this.imgMonsterBorn = null;
            }
            this.apGuang = null;
            this.apMubiao = null;
            this.apAttack = null;
            this.getWeapon = false;
            this.crabArrow = null;
            this.NpcAutoArrow = null;
            this.gameOver = false;
            this.canPressAttack = false;
            this.canPressFly = false;
            this.canShowWeapon = false;
            this.canPressWeapon = false;
            this.damageIndex = 0;
            this.getWeaponText = null;
            this.enable = false;
        }
    }

    /**
     * Per-tick update. Looping players restart after their last frame, while apMubiao and
     * NpcAutoArrow play once and stop.
     */
    public void doing() {
        if (this.enable) {
            HeroRole hero = HeroRole.getInstance();
            for (int i = this.roles.size() - 1; i >= 0; i--) {
                AnimiRole r = this.roles.get(i);
                r.doing();
            }
            if (this.apGuang != null) {
                this.apGuang.nextFrame(true);
            }
            if (this.apAttack != null) {
                this.apAttack.nextFrame(true);
            }
            if (this.apMubiao != null) {
                // After the single play-through reaches its last frame, the paint fades by 60
                // alpha per tick, clamped at 0. Starting from 255 that runs 195, 135, 75, 15, 0.
                this.apMubiao.nextFrame(false);
                if (this.apMubiao.isLastFrame()) {
                    this.mubiaoPaint.setAlpha(Math.max(this.mubiaoPaint.getAlpha() - 60, 0));
                }
            }
            if (this.tipArrow != null) {
                this.tipArrow.nextFrame(true);
            }
            if (this.crabArrow != null) {
                this.crabArrow.nextFrame(true);
            }
            if (this.NpcAutoArrow != null) {
                this.NpcAutoArrow.nextFrame(false);
                if (this.NpcAutoArrow.isLastFrame()) {
                }
            }
            // Both boxes are centred on map positions. For example, a hero 40 wide at x 500 spans
            // 480..520, and the weapon at 493 with width 60 spans 463..523, so they overlap.
            // Because the loop runs backwards, the earliest-added matching pickup decides
            // roleIndex; the arrows never set it.
            if (this.mapIndex == 1) {
                // 0: hero touched the weapon, 1: hero touched the hat
                int roleIndex = -1;
                for (int i = this.roles.size() - 1; i >= 0; i--) {
                    AnimiRole role = this.roles.get(i);
                    if (Rectangle.collision(hero.getMapX() - hero.getWidth() / 2, hero.getMapY() - hero.getHeight() / 2,
                            hero.getWidth(), hero.getHeight(), role.getMapX() - role.width / 2, role.getMapY()
                            - role.height / 2, role.width, role.height)) {
                        if (role == this.roleWuqi) {
                            roleIndex = 0;
                        } else if (role == this.roleHead) {
                            roleIndex = 1;
                        }
                    }
                }
                // Clearing the roles before switching monitors stops the same pickup from firing
                // again on the next tick. GuideMonitor receives 0 for the weapon and 1 for the
                // hat.
                if (roleIndex == 0) {
                    this.roles.clear();
                    BattleController battle = BattleController.getInstance();
                    battle.setMonitor(new GuideMonitor(battle, (byte) 0));
                } else if (roleIndex == 1) {
                    this.roles.clear();
                    BattleController battle = BattleController.getInstance();
                    battle.setMonitor(new GuideMonitor(battle, (byte) 1));
                }
            }
            // The modulo keeps the counter in 0..5 so the splash pattern repeats every 6 ticks.
            this.weaponSkillTick = (this.weaponSkillTick + 1) % 6;
        }
    }

    /**
     * Draws the screen overlays. The tip arrow uses fixed screen coordinates, while the crab arrow
     * is offset from the assistant's screen position. For example, initPressCrab's -525,10 puts it
     * 525 px left of and 10 px below the assistant.
     */
    public void draw(Graphics g) {
        if (this.enable) {
            if (this.tipEnable) {
                this.tipArrow.draw(g, this.tipArrowX, this.tipArrowY);
            }
            if (CrabEnable) {
                BattleRole assistant = BattleRoles.getInstance().getAssistant();
                this.crabArrow.draw(g, this.crabArrowX + assistant.getScreenX(), this.crabArrowY + assistant.getScreenY());
            }
        }
    }

    /**
     * Requires initApAttack, for the player, and initEnable, for the battle reference and its
     * panel paint.
     */
    public void drawApAttack(Graphics g) {
        this.apAttack.draw(g, this.apAttackX, this.apAttackY, false, this.battle.panelPaint);
    }

    /**
     * Only map 1 draws its roles here. The map 2 arrow in roles is animated and repositioned but
     * not painted by this method.
     */
    public void drawBackground(Graphics g) {
        if (this.enable && this.mapIndex == 1) {
            for (AnimiRole role : this.roles) {
                role.draw(g);
            }
        }
    }

    /**
     * Centres the animation on the attack button: a button at x 700 with clip width 100 gives
     * apAttackX 750. initEnable must already have loaded animiAttack and imgAttack.
     */
    public void initApAttack() {
        this.apAttack = new AnimiPlayer(this.animiAttack);
        this.apAttack.setImage(this.imgAttack);
        this.apAttack.setDuration(2);
        ImageWidget attack = BattleController.getInstance().getBattleUI().getAttack();
        this.apAttackX = attack.x + attack.module.clipW / 2;
        this.apAttackY = attack.y + attack.module.clipH / 2;
    }

    /**
     * The percent is only stored here, for callers to read.
     */
    public void initApGuang(int percent) {
        this.apGuang = new AnimiPlayer(this.animiGuang);
        this.apGuang.setImage(this.imgGuang);
        this.apGuang.setDuration(2);
        this.guangPercent = percent;
    }

    /**
     * The two images fill slots 0 and 1 of the player. Both come from initEnable, so this must run
     * after it.
     */
    public void initAutoAttAminition() {
        this.NpcAutoPaint = new Paint();
        this.NpcAutoArrowX = 0;
        this.NpcAutoArrowY = 0;
        this.NpcAutoArrow = new AnimiPlayer(this.animiNpcAuto);
        this.NpcAutoArrow.setImage(0, this.imgNpcAuto);
        this.NpcAutoArrow.setImage(1, this.imgNpcAuto2);
        this.NpcAutoArrow.setDuration(2);
    }

    /**
     * Map 1 hides the panel, locks movement and angle changes, records the equipped weapon key,
     * queues the hat downloads and places the weapon pickup. Map 2 turns the hero, sets the aim
     * and picks the monster with map ID 21 as the kill target. Any other map disables the guide
     * and loads nothing.
     */
    public void initEnable(BattleController battle, short map) {
        this.battle = battle;
        this.failCount = 0;
        this.canWeaponSplash = false;
        if (map == 1) {
            SoundManager.getInstance().loadEffect(R.raw.sfx_403);
            this.battle.showPanel = false;
            this.mapIndex = 1;
            HeroAnimi roleAnimi = (HeroAnimi) HeroRole.getInstance().getRoleAnimi();
            // The weapon key is captured before updatePos changes the hero animation.
            this.weaponKey = roleAnimi.getEquip().keys[1];
            Debug.d("Guide.init:weaponkey = " + this.weaponKey);
            roleAnimi.updatePos((byte) 1, null, null, null);
            this.canDrawWeaponSkill = false;
            this.canChangeAngle = false;
            this.canMoveLeft = false;
            this.canMoveRight = false;
            if (HeroData.getInstance().gender == 0) {
                this.headKey = HEAD_MAN;
            } else {
                this.headKey = HEAD_WOMAN;
            }
            // Both downloads run through DoingManager; isDownloaded reports when both have
            // finished.
            this.diHead = new DownloadImage((byte) 14, headKey + ".png");
            this.daHead = new DownloadAnimi((byte) 14, headKey + ".ani");
            DoingManager.getInstance().put(this.diHead);
            DoingManager.getInstance().put(this.daHead);
            this.enable = true;
            Debug.d("Guide.initEnable:hero y = " + HeroRole.getInstance().getMapY());
        } else if (map == 2) {
            this.mapIndex = 2;
            HeroRole.getInstance().setDirect((byte) 1);
            this.canShowWeapon = true;
            this.canPressWeapon = false;
            this.enable = true;
        } else {
            this.enable = false;
        }
        // Assets shared by both maps. destroy relies on these being created whenever enable is
        // true.
        if (this.enable) {
            this.imgGuang = ImagesUtil.createImage("guide", "guang");
            this.imgJiantou = ImagesUtil.createImage("guide", "jiantou");
            this.imgTipArrow = ImagesUtil.createImage("guide", "tiparrow");
            this.imgAttack = ImagesUtil.createImage(R.drawable.battle_attack);
            this.imgMubiaodacheng = ImagesUtil.createImage("guide", "mubiaodacheng");
            this.imgWuqi = ImagesUtil.createImage("guide", "wuqi");
            this.imgHead = ImagesUtil.createImage("guide",
                    HeroData.getInstance().gender == 0 ? "hat_man" : "hat_woman");
            this.imgCrab = ImagesUtil.createImage("guide", "14jiaoxue_xiehenhen");
            this.imgNpcAuto = ImagesUtil.createImage("guide", "huozhu");
            this.imgNpcAuto2 = ImagesUtil.createImage("guide", "huozhu2");
            this.animiGuang = new AnimiInfo("/guide/guang");
            this.animiJiantou = new AnimiInfo("/guide/jiantou");
            this.animiTipArrow = new AnimiInfo("/guide/tiparrow");
            this.animiAttack = new AnimiInfo("/guide/attack");
            this.animiMubiaodacheng = new AnimiInfo("/guide/mubiaodacheng");
            this.animiWuqi = new AnimiInfo("/guide/wuqi");
            this.animiHead = new AnimiInfo(HeroData.getInstance().gender == 0 ? "/guide/hat_man" : "/guide/hat_woman");
            this.animiCrab = new AnimiInfo("/guide/14jiaoxue_xiehenhen");
            this.animiNpcAuto = new AnimiInfo("/guide/huozhu");
            this.tipArrow = new AnimiPlayer(this.animiTipArrow, this.imgTipArrow);
            this.tipArrow.setDuration(2);
            this.crabArrow = new AnimiPlayer(this.animiCrab, this.imgCrab);
            this.crabArrow.setDuration(3);
            this.imgMonsterBorn = ImagesUtil.createImage("guide", "tx_smoke");
            this.MonsterBorn = new AnimiInfo("/guide/tx_smoke");
            if (this.mapIndex == 1) {
                this.imgPickupWeapon = ImagesUtil.createImage("guide", "pickupweapon");
                this.animiPickupWeapon = new AnimiInfo("/guide/pickupweapon");
                this.rolesJiantou = new AnimiRole[3];
                // The arrows step across the map and start on frames 2, 1 and 0, so each is one
                // frame apart from its neighbour.
                this.rolesJiantou[0] = new AnimiRole(this.imgJiantou, this.animiJiantou, 0, 380, 570, 90, 50);
                this.rolesJiantou[1] = new AnimiRole(this.imgJiantou, this.animiJiantou, 0, 420, 565, 90, 50);
                this.rolesJiantou[2] = new AnimiRole(this.imgJiantou, this.animiJiantou, 0, 460, 555, 90, 50);
                this.rolesJiantou[0].setFrame(2);
                this.rolesJiantou[1].setFrame(1);
                this.rolesJiantou[2].setFrame(0);
                this.roles.add(this.rolesJiantou[0]);
                this.roles.add(this.rolesJiantou[1]);
                this.roles.add(this.rolesJiantou[2]);
                // The weapon pickup's 60x62 box, centred at 493,635, is what the collision test in
                // doing() looks for.
                this.roleWuqi = new AnimiRole(this.imgWuqi, this.animiWuqi, 0, 493, 635, 60, 62);
                this.roles.add(this.roleWuqi);
                BattleController.getInstance().getMap().setBattleTask(Strings.getString(R.string.battle_guide8));
            } else if (this.mapIndex == 2) {
                // The relative angle is set to 45 minus the hero's minimum angle.
                HeroRole.getInstance().setShotRelativeAngle(-HeroRole.getInstance().getMinAngle() + 45);
                this.canPressAttack = true;
                BattleRole role = BattleRoles.getInstance().getByMapID((byte) 21);
                this.killMonsterID = role.getID();
                this.killDamaged = false;
                this.killDamages = new int[3];
                this.killRound = 0;
                // Multiplying before dividing keeps integer precision: hpMax 300 gives 300*55/100
                // = 165 for each of the first two entries.
                int damage = role.getHpMax() * 55 / 100;
                this.killDamages[0] = damage;
                this.killDamages[1] = damage;
                this.rolesJiantou = new AnimiRole[3];
                this.rolesJiantou[0] = new AnimiRole(this.imgJiantou, this.animiJiantou, 0, 775, 410, 160, 50);
                this.roles.add(this.rolesJiantou[0]);
                BattleController.getInstance().getMap().setBattleTask(Strings.getString(R.string.battle_guide9));
            }
        }
    }

    /**
     * Relies on initEnable for map 1 having created the three-slot array and images. The new
     * arrows are rotated 180 and placed from 662 down to 512, leading left to the hat at 412,580,
     * and left movement is unlocked for that walk.
     */
    public void initHead() {
        this.rolesJiantou[0] = new AnimiRole(this.imgJiantou, this.animiJiantou, 180, 662, 545, 90, 50);
        this.rolesJiantou[1] = new AnimiRole(this.imgJiantou, this.animiJiantou, 180, 582, 555, 90, 50);
        this.rolesJiantou[2] = new AnimiRole(this.imgJiantou, this.animiJiantou, 180, 512, 565, 90, 50);
        this.roles.add(this.rolesJiantou[0]);
        this.roles.add(this.rolesJiantou[1]);
        this.roles.add(this.rolesJiantou[2]);
        this.rolesJiantou[0].setFrame(2);
        this.rolesJiantou[1].setFrame(1);
        this.rolesJiantou[2].setFrame(0);
        this.roleHead = new AnimiRole(this.imgHead, this.animiHead, 0, 412, 580, 100, 62);
        this.roles.add(this.roleHead);
        BattleController.getInstance().getMap().setBattleTask(Strings.getString(R.string.battle_guide10));
        this.canMoveLeft = true;
    }

    /**
     * Fixed screen position 400,240. A new Paint starts fully opaque, so doing() fades it from
     * 255.
     */
    public void initMubiaodacheng() {
        this.mubiaoPaint = new Paint();
        this.apMubiao = new AnimiPlayer(this.animiMubiaodacheng);
        this.apMubiao.setImage(this.imgMubiaodacheng);
        this.apMubiao.setDuration(2);
        this.apMubiaoX = 400;
        this.apMubiaoY = 240;
    }

    /**
     * The offset is relative to the assistant's screen position when draw() paints it. Setting
     * CrabEnable makes draw() use crabArrow from now on.
     */
    public void initPressCrab() {
        this.crabArrowX = -525;
        this.crabArrowY = 10;
        this.crabArrow.setCurrentAction(0);
        this.CrabEnable = true;
    }

    /**
     * Fixed screen coordinates with action 4 of the tip arrow animation.
     */
    public void initPressTip() {
        this.tipArrowX = 620;
        this.tipArrowY = 350;
        this.tipArrow.setCurrentAction(4);
        this.tipEnable = true;
    }

    /**
     * Only map 1 waits on the hat image and animation downloads; every other mapIndex reports
     * ready.
     */
    public boolean isDownloaded() {
        if (this.mapIndex == 1) {
            return this.diHead.isDownloaded() && this.daHead.isDownloaded();
        }
        return true;
    }

    public boolean isEnable() {
        return this.enable;
    }

    /**
     * weaponSkillTick / 2 == 2 holds for the values 4 and 5, so the splash shows for 2 ticks out
     * of every 6 until attack has been pressed.
     */
    public boolean isWeaponSkillSplash() {
        return this.enable && this.mapIndex == 2 && this.canWeaponSplash && !this.hasPressedAttack
                && this.weaponSkillTick / 2 == 2;
    }

    /**
     * Selects which action of the crab arrow animation is played.
     */
    public void setPressCrab(int ation) {
        this.crabArrow.setCurrentAction(ation);
    }

    /**
     * Subtracts the camera offset from each role's map position; call this before drawBackground
     * so positions are current.
     */
    public void toScreen(int x, int y) {
        if (this.enable) {
            for (AnimiRole role : this.roles) {
                role.toScreen(x, y);
            }
        }
    }

}
