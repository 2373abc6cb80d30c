/*
 * Base for every in-flight battle skill: it holds map and screen coordinates, flags that
 * containers and the battle loop read (started, over, bomb, back shot, gravity, camera), and
 * optional bomb and attach images. Subclasses supply doing, draw and isDownloaded. The caller sets
 * start, calls toScreen with the camera offset before drawing, and calls destroy when finished,
 * which marks the skill over and releases its images. bombHole carves the terrain at most once per
 * skill and asks the server to sync the same blast.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.SkillAttach;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.FireRes;
import com.evrabex.resource.MoonRes;
import com.evrabex.resource.ThunderRes;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Skill {

    protected BattleRole role;
    protected BattleMap map;
    protected Attack attack;
    private String Tag;
    private boolean backShot;
    private boolean autoGuide;
    protected byte skillType;
    protected byte attackType;
    protected byte direct;
    protected int mapX;
    protected int mapY;
    protected int screenX;
    protected int screenY;

    protected DamageModule skillDamage;

    private boolean start;

    protected Image imgBombHole;
    protected boolean doneBombHole;
    protected Image imgBombVein;
    protected boolean syncRolesAtOnce;

    //attach
    protected boolean visible = true;
    protected int attachX = -999;
    protected int attachY = -999;
    protected SkillAttach attachType = SkillAttach.NONE;
    protected int attachW;
    protected int attachH;
    /**
     * Created only by setAttachType for the thunder, fire and moon types, and drawAttach needs it
     * to be set.
     */
    private AnimiPlayer apAttach;
    protected boolean canMove = true;

    private boolean over;
    private boolean bomb;
    protected boolean canBomb = true;
    protected boolean canMoveCamera;

    protected boolean gravity;//受重力

    protected boolean soundEnable;

    public Skill(BattleRole role, byte skillType, byte attackType) {
        this.role = role;
        // The map is taken from the current battle at construction, so a battle must exist before
        // any skill is built.
        map = GameController.getInstance().getBattle().getMap();
        // Skills start with camera control, gravity and sound enabled; these can be cleared later
        // through the setters or the protected fields.
        canMoveCamera = true;

        this.skillType = skillType;
        this.attackType = attackType;

        gravity = true;//默认受重力

        soundEnable = true;
    }

    /**
     * 炸坑.
     */
    public final void bombHole(int mx, int my) {
        // doneBombHole limits each skill to one hole, however often this is called.
        if (!doneBombHole) {

            doneBombHole = true;
            // The sync request goes out even when the map is not in hole mode; only the local
            // carving depends on the mode.
            ConnPool.getBattleHandler().reqSyncBomb(mx, my);
            Debug.d("Skill.bombHole: mx = ", mx, ", my = ", my, ", ", getClass().getName());
            Debug.w("Skill.bombHole x,y = " + mx + "," + my + ",roleid = " + (role == null ? "null" : role.getID()));
            if (map.isHoleMode()) {
                // Images are centred on the impact point: a 40x20 hole image at (100, 50) is
                // stamped at (80, 40). Both bomb images must be loaded before a hole is carved in
                // hole mode.
                map.bombHole(imgBombHole.getBitmap(), mx - imgBombHole.getWidth() / 2, my - imgBombHole.getHeight() / 2);
                map.removeHoleSkill(this);
                map.bombVein(imgBombVein.getBitmap(), mx - imgBombVein.getWidth() / 2, my - imgBombVein.getHeight() / 2);
            }
        }
    }

    public boolean canEmotion() {
        return true;
    }

    public boolean canTriggerAttack() {
        return true;
    }

    public void destroy() {
        // Images are recycled and nulled here, so nothing may draw or carve with them after
        // destroy.
        over = true;
        if (imgBombHole != null) {
            imgBombHole.recycle();
            imgBombHole = null;
        }
        if (imgBombVein != null) {
            imgBombVein.recycle();
            imgBombVein = null;
        }
    }

    public abstract void doing();

    public abstract void draw(Graphics g);

    protected void drawAttach(Graphics g, boolean direc, int layer) {
        // Draws at the current screen position, so toScreen must run first in the frame; each call
        // also advances the animation by one frame.
        apAttach.draw(g, screenX, screenY, direc, layer);
        apAttach.nextFrame();
    }

    public byte getAttackType() {
        return attackType;
    }

    public byte getDirect() {
        return direct;
    }

    public Image getImgBombHole() {
        return imgBombHole;
    }

    public BattleMap getMap() {
        return map;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public PlayAnimation getMonitor() {
        // Returns the shared PlayAnimation instance, not one per skill.
        return PlayAnimation.getInstance();
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public DamageModule getSkillDamage() {
        return skillDamage;
    }

    public byte getSkillType() {
        return skillType;
    }

    public String getTag() {
        return Tag;
    }

    public boolean isAutoGuide() {
        return autoGuide;
    }

    public boolean isBackShot() {
        return backShot;
    }

    public boolean isBomb() {
        return bomb;
    }

    public boolean isCanMoveCamera() {
        return canMoveCamera;
    }

    public abstract boolean isDownloaded();

    /**
     * 判断是否是否受重力.
     */
    public boolean isGravity() {
        return gravity;
    }

    public boolean isOver() {
        return over;
    }

    public boolean isStart() {
        return start;
    }

    public void moveCamera() {

    }

    public void setAttachType(SkillAttach skillAttach, int attachX, int attachY, int attachW, int attachH) {
        attachType = skillAttach;
        this.attachX = attachX;
        this.attachY = attachY;
        this.attachW = attachW;
        this.attachH = attachH;

        // Any other attach type, including NONE, leaves the previous player in place.
        if (attachType == SkillAttach.THUNDER) {

            apAttach = new AnimiPlayer(ThunderRes.daTail.getAnimi(), ThunderRes.diTail.getImg());

        } else if (attachType == SkillAttach.FIRE) {

            apAttach = new AnimiPlayer(FireRes.daTail.getAnimi(), FireRes.diTail.getImg());

            Debug.d("Skill.setAttachType...fire");
        } else if (attachType == SkillAttach.MOON) {

            apAttach = new AnimiPlayer(MoonRes.daTail.getAnimi(), MoonRes.diTail.getImg());
            Debug.d("Skill.setAttachType...moon");
        }
    }

    public void setAutoGuide(boolean autoGuide) {
        this.autoGuide = autoGuide;
    }

    public void setBackShot(boolean backShot) {
        this.backShot = backShot;
    }

    public void setBomb() {
        // The bomb flag is only ever raised here; nothing in this class clears it.
        bomb = true;
        Debug.d("Skill.setBomb: mapX = ", mapX, ", mapY = ", mapY, ", ", getClass().getName());
    }

    public void setCanMoveCamera(boolean canMoveCamera) {
        this.canMoveCamera = canMoveCamera;
    }

    public void setDirect(byte direct) {
        this.direct = direct;
    }

    /**
     * 是否受重力.
     */
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setMapX(int mapX) {
        this.mapX = mapX;
    }

    public void setMapY(int mapY) {
        this.mapY = mapY;
    }

    public void setSkillDamage(DamageModule skillDamage) {
        this.skillDamage = skillDamage;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    /**
     * 适用于不直线飞行的,预先设置自己的x,y
     */
    public void setXY() {

    }

    public void toScreen(int mapX, int mapY) {
        // Converts map position to screen position by subtracting the camera origin: a skill at
        // mapX 500 with the view at 320 draws at screenX 180.
        screenX = this.mapX - mapX;
        screenY = this.mapY - mapY;
    }
}
