/*
 * Base for projectile skills that travel pixel by pixel, leave a trail and blow up on contact.
 * doingMove emits trail segments and calls movePixel, which steps toward the velocity target while
 * checkBlock tests elements, weather, map and roles at each pixel. afterMove then either applies
 * gravity and wind and checks the map edge, or runs prepareBomb once isBomb is true. Weather
 * contacts can mirror the shot or attach thunder, fire, moon or a typhoon, which swaps ag and
 * checkWind until typhoonStep lets the bomb exit.
 */
package com.evrabex.game.battle.skill;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.SkillAttach;
import com.evrabex.data.room.GameFactor;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.player.ThunderSkill;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BombSkill extends Skill {
    /* 0 无碰撞 1炸弹 2反弹*/
    protected static final byte BLOCK_TYPE_NO = 0;
    protected static final byte BLOCK_TYPE_YES = 1;
    protected static final byte BLOCK_TYPE_REVERSE = 2;

    protected static Image imgBomb;
    protected static Image imgBombEffect;

    /**
     * imgBombEffect is recycled inside the imgBomb check, because load always creates the two
     * images together.
     */
    public static void clean() {
        if (imgBomb != null) {
            imgBomb.recycle();
            imgBomb = null;
            imgBombEffect.recycle();
            imgBombEffect = null;
        }
    }

    /**
     * Repeated calls create the shared images only once, until clean clears them.
     */
    public static void load() {
        if (imgBomb == null) {
            imgBomb = ImagesUtil.createImage(R.drawable.bomb);
            imgBombEffect = ImagesUtil.createImage(R.drawable.bombeffect);
        }
    }

    protected Image imgTail;

    protected BaseAnimiInfo animiTail;
    /**
     * Trail effects this bomb added to the global Effects list, oldest first. doingTails drops
     * finished ones from the head, and clearTails removes them all from both lists.
     */
    private ArrayList<SpecialEffect> tails = new ArrayList<SpecialEffect>();

    private BattleRole bombRole;

    /** 拖尾X */
    protected int tailX;
    /** 拖尾Y */
    protected int tailY;
    /** 拖尾是否可用 */
    protected boolean tailEnable;
    /** 拖尾档 */
    private byte tailTick;

    /** 元素是否有碰撞 */
    protected boolean checkElementBlock;
    /** 天气是否有碰撞 */
    protected boolean checkWeatherBlock;
    /** 光环是否有碰撞 */
    protected boolean checkMirrorBlock;
    /** 台风是否有碰撞 */
    protected boolean checkTyphoonBlock;
    /** 判断地图数据 是否有碰撞 */
    protected boolean checkMapBlock;
    /** 人物是否有碰撞 */
    protected boolean checkRoleBlock;

    /** Y轴加速度 */
    protected short ag;
    /**
     * Cleared on entering a typhoon and set again when the bomb leaves it.
     */
    protected boolean intervene;

    /** X轴速度 */
    protected int vx;
    /** X轴速度放大值 */
    protected int vxAmplify;
    /** Y轴速度 */
    protected int vy;

    /** 是否计算风力 */
    protected boolean checkWind;

    private boolean fireViberate;// 是否已经开始震动
    private boolean soundmove;
    private boolean bombVisible;// 炸弹可见，准备中台风不可见
    private boolean generateTail;// 是否产生拖尾，准备中台风不产生
    /**
     * Counts typhoon edge turns: 0 on entry, 1 while hidden in the middle, 2 once visible again
     * and waiting to exit.
     */
    private byte typhoonStep;
    private short oldAg; //记录旧ag
    private boolean oldCheckWind;   //记录旧checkWind

    protected AnimiPlayer animiBomb;
    private boolean viberate;

    public BombSkill(BattleRole role, byte skid, byte sdid, int mapX, int mapY, byte power, int angle) {
        this(role, skid, sdid, null, null, mapX, mapY, power, angle);
    }

    /**
     * All collision checks start on, ag starts at default gravity, and the bomb starts visible
     * with a trail and no wind. Velocity is not set here.
     */
    public BombSkill(BattleRole role, byte skid, byte sdid, Image hole, Image veins, int mapX, int mapY) {
        super(role, skid, sdid);
        imgBombHole = hole;
        imgBombVein = veins;
        this.mapX = mapX;
        this.mapY = mapY;
        checkElementBlock = true;
        checkWeatherBlock = true;
        checkMirrorBlock = true;
        checkTyphoonBlock = true;
        checkMapBlock = true;
        checkRoleBlock = true;
        ag = GameFactor.CONST_G;// 默认Y方向重力
        intervene = true;
        bombVisible = true;
        generateTail = true;
        checkWind = false;
    }

    public BombSkill(BattleRole role, byte skid, byte sdid, Image hole, Image veins, int mapX, int mapY, byte power, int angle) {
        this(role, skid, sdid, hole, veins, mapX, mapY);
        // power is a percentage of CONST_BOMB_VMAX. For example, a maximum of 200 at power 50
        // gives tv 100, and angle 0 then yields vx 100 and vy 0. The casts truncate toward zero.
        double radian = Math.toRadians(angle);
        int tv = GameFactor.CONST_BOMB_VMAX * power / 100;
        setVx((int) (tv * Math.cos(radian)), true);
        vy = (int) (tv * Math.sin(radian));

        // Facing is right (1) only for positive vx, so a shot with vx 0 faces 0.
        setDirect(vx > 0 ? (byte) 1 : (byte) 0);

        Debug.d("BombSkill....mapX = " + mapX + ",mapY = " + mapY);
    }

    /**
     * Each segment starts halfway between the previous trail point and the current position,
     * rotated to the flight angle. When facing left the velocity is negated, so the mirrored
     * sprite still points along the path.
     */
    private void appendTail(int pxmx, int pymy, BaseAnimiInfo info, Image image) {
        if (generateTail) {
            AnimiPlayer ap = new AnimiPlayer(info, image);
            ap.setDuration(2);// 拖尾速度
            SpecialEffect tail = new SpecialEffect(tailX + pxmx / 2, tailY + pymy / 2, ap, 0, direct == 0);// 拖尾产生初始位置在上一拖尾的一半位置
            int angle;
            if (direct == 1) {
                angle = (int) Math.toDegrees(Math.atan2(vy, vx));
            } else {
                angle = (int) Math.toDegrees(Math.atan2(-vy, -vx));
            }
            tail.setAngle(true, angle);
            Effects.getInstance().add(tail);
            tails.add(tail);
        }
    }

    /** 执行加速度 */
    protected void accelerate() {
        if (gravity) {
            vy = vy + ag;
        }
        if (checkWind) {// 风力影响
            // Wind builds up in the scaled vxAmplify, and vx is its integer quotient, so small
            // windFactor values add up over steps instead of being lost to rounding. With
            // windAmplify 10 and windFactor 3, vx rises by 1 about every third or fourth step.
            vxAmplify += BattleController.windFactor;
            vx = vxAmplify / BattleController.windAmplify;
        }

    }

    protected void afterBlockMirror() {

    }

    /**
     * Until isBomb is true, each move applies acceleration and removes the bomb once it leaves the
     * map. After that, prepareBomb runs instead.
     */
    protected void afterMove() {
        if (!isBomb()) {
            accelerate();
            checkBoundary();
        } else {
            prepareBomb();
        }

    }

    /**
     * Reverses horizontal travel and puts the bomb 2 pixels outside the side of the element it
     * hit. A minimum speed of 10 is enforced: vx 4 becomes -4 and is then raised to -10.
     */
    protected void blockMirror(ElementRole er) {
        if (vx > 0) {
            vx = -vx;
            mapX = er.getMapX() - 2;// 左偏移
            if (vx > -10) {
                vx = -10;
            }
            direct = 0;
        } else {
            vx = -vx;
            mapX = er.getMapX() + er.getElement().w + 2;// 右偏移
            if (vx < 10) {
                vx = 10;
            }
            direct = 1;
        }
    }

    /**
     * @return - 0无碰撞 1碰撞-炸弹炸开 2碰撞-反弹
     */
    protected byte checkBlock(int mx, int my) {
        byte reverse = 0;
        // The checks run in a fixed order: element, weather, map, role. The first one that reports
        // a hit decides the result, and a weather attachment returns 0 and lets the later checks
        // run.
        if (checkElementBlock) {// 元素碰撞
            ElementRole er = Elements.getInstance().checkBombCollision(this, role, mx, my);
            if (er != null) {
                if (soundEnable) {
                    SoundManager.getInstance().playEffect(R.raw.sfx_407);
                }
                canMoveCamera = false;
                if (canBomb && attack != null) {
                    attack.blockedElement();
                }
                return 0x1;
            }
        }
        if (checkWeatherBlock) {// 天气碰撞
            byte ret = checkWeatherBlock(mx, my);
            if (ret != 0) {
                return ret;
            }
        }
        if (checkMapBlock) {// 判断地图数据 是否有碰撞
            boolean b = checkMapBlock(mx, my);
            if (b) {
                Debug.d("BombSkill.checkBlock:map");
                return BLOCK_TYPE_YES;
            }
        }
        if (checkRoleBlock && checkRoleBlock(mx, my)) {
            return BLOCK_TYPE_YES;
        }
        return reverse;
    }

    /**
     * 判断是否超出地图范围
     * @return 是否超出地图范围
     */
    protected boolean checkBoundary() {
        boolean b;
        // Only the left, right and bottom edges are tested, each with a 100 pixel margin, so a
        // shot may rise above the map and fall back.
        if (mapX < -100 || mapX > map.getMapWidth() + 100 || mapY > map.getMapHeight() + 100) {// 超出地图范围
            if (soundEnable) {
                SoundManager.getInstance().stopEffect(R.raw.sfx_307);
            }
            b = true;
            destroy();
        } else {
            b = false;
        }
        return b;
    }

    /**
     * 判断地图数据 是否有碰撞
     */
    protected boolean checkMapBlock(int mx, int my) {
        boolean b = false;
        if (map.isBlock(mx, my)) {
            canMoveCamera = false;
            if (canBomb && attack != null) {
                attack.blockedElement();
            }
            b = true;
        }
        return b;
    }

    /**
     * 人物碰撞
     */
    protected boolean checkRoleBlock(int mx, int my) {
        boolean b = true;
        BattleRole r = BattleRoles.getInstance().checkAttacked(mx, my);
        if (r != null) {
            Debug.d("BombSkill.checkBlock role angle =", r.getAngle());
            // The hit role is kept for getBombRole, and attack gets the bomb's current position
            // and facing.
            bombRole = r;
            if (canBomb && attack != null) {
                attack.attackedRole(mapX, mapY, getDirect());
            }
        } else {
            b = false;
        }
        return b;
    }

    /** 清空拖尾 */
    public void clearTails() {
        // Going from the end keeps indices valid while each trail also leaves the global Effects
        // list. Clearing tailEnable stops doingMove from adding more.
        SpecialEffect set;
        for (int i = tails.size() - 1; i >= 0; i--) {
            set = tails.get(i);
            tails.remove(set);
            Effects.getInstance().remove(set);
        }
        tailEnable = false;
    }

    /** 炸弹动画逐帧推进 */
    protected void doingAnimiBomb() {
        animiBomb.nextFrame(true);
        // Each time the animation wraps to frame 0 with getDurationTick at 0, the duration grows
        // by 1, so each loop plays slower than the last.
        if (animiBomb.getCurrentFrame() == 0 && animiBomb.getDurationTick() == 0) {
            animiBomb.setDuration(animiBomb.getDuration() + 1);
        }
    }

    protected final void doingMove() {
        // The flight sound starts once per bomb, and checkBoundary or prepareBomb stop it.
        if (soundEnable && !soundmove) {
            soundmove = true;
            SoundManager.getInstance().playEffect(R.raw.sfx_307);
        }
        if (canMove) {
            if (tailEnable) {
                // tailTick is reset only when a segment is emitted, and with the >= 1 test a
                // segment is added on every call in which the bomb moved since the last trail
                // point.
                tailTick++;
                if (tailTick >= 1) {
                    int pxmx, pymy;
                    pxmx = mapX - tailX;
                    pymy = mapY - tailY;
                    if (pxmx != 0 || pymy != 0) {
                        tailTick = 0;
                        appendTail(pxmx, pymy, animiTail, imgTail);
                        tailX = mapX;
                        tailY = mapY;
                    }
                }
            }
            movePixel();// 移动，注意移动时的碰撞检测

            // Inside a typhoon, speed grows by 3 per call in the direction of travel.
            if (attachType == SkillAttach.TYPHOON) {
                //台风加速度
                if (vx > 0) {
                    vx += 3;
                } else {
                    vx -= 3;
                }
                // After the second turn, once the bomb passes the far edge in its travel
                // direction, the saved wind flag and ag come back and the attachment clears. setVx
                // also re-seeds vxAmplify from the boosted vx, so wind carries on from the new
                // speed.
                if (typhoonStep == 2) {
                    //台风整个穿完
                    if ((vx > 0 && mapX > attachX + attachW) || (vx < 0 && mapX < attachX)) {
                        setVx(vx, oldCheckWind);
                        ag = oldAg;
                        intervene = true;
                        attachType = SkillAttach.NONE;
                        Debug.d("BombSkill.doingMove:out typhoon: mapX = ", mapX, ",mapY = ", mapY);
                    }
                }
            }
            afterMove();
        }
    }

    protected void doingTails() {
        // At most one finished trail is dropped per call, from the oldest end.
        if (tails.size() > 0 && tails.get(0).isOver()) {// 移除无用动画
            tails.remove(0);
        }
        int nx = mapX;
        int ny = mapY;
        for (int i = tails.size() - 1, tick = 2; i >= 0; i--, tick++) {// 越在前螺纹变化越小
            SpecialEffect set = tails.get(i);
            // Going from the newest segment back, each one moves toward the point ahead of it by
            // the gap divided by tick, which starts at 2. A gap of 30 moves the newest segment 15,
            // and the next moves by its gap over 3, so older segments lag more.
            int newx = (nx - set.getMapX()) / tick;
            int newy = (ny - set.getMapY()) / tick;
            int angle = 0;
            if (direct == 1) {
                angle = (int) Math.toDegrees(Math.atan2(vy, vx));
            } else {
                angle = (int) Math.toDegrees(Math.atan2(-vy, -vx));
            }
            set.setAngle(true, angle);
            set.setMapX(set.getMapX() + newx);
            set.setMapY(set.getMapY() + newy);
            nx = set.getMapX();
            ny = set.getMapY();
        }
    }

    /**
     * Shakes the map once, using the bomb's last velocity, after it is set to explode. viberate
     * stops repeats.
     */
    protected void doingViberate() {
        if (isBomb()) {
            if (!viberate) {
                BattleController.getInstance().getMap().setViberate(vx, vy);
                viberate = true;
            }
        }
    }

    /** 绘制炸弹 */
    protected void drawBomb(Graphics graphics) {
        // Facing left flips the sprite and takes the angle from the negated velocity, the same as
        // appendTail. A typhoon attachment gets no overlay, and the bomb is hidden entirely while
        // bombVisible is cleared mid-typhoon.
        if (bombVisible) {
            if (direct == 1) {
                int dg = (int) Math.toDegrees(Math.atan2(vy, vx));
                animiBomb.draw(graphics, screenX, screenY, false, dg);
                if (attachType != SkillAttach.NONE && attachType != SkillAttach.TYPHOON) {
                    drawAttach(graphics, false, dg);
                }
            } else {
                int dg = (int) Math.toDegrees(Math.atan2(-vy, -vx));
                animiBomb.draw(graphics, screenX, screenY, true, dg);
                if (attachType != SkillAttach.NONE && attachType != SkillAttach.TYPHOON) {
                    drawAttach(graphics, true, dg);
                }
            }
        }
    }

    public BattleRole getBombRole() {
        return bombRole;
    }

    public int getVx() {
        return vx;
    }

    public int getVxAmplify() {
        return vxAmplify;
    }

    public int getVy() {
        return vy;
    }

    /**
     * Seeds the trail origin at the current position. Without it, the first segment is placed
     * halfway between the bomb and the default (0, 0).
     */
    public void initTail() {
        tailX = mapX;
        tailY = mapY;
    }

    @Override
    public void moveCamera() {
        // The first call only gives a short shake opposite the launch velocity; later calls make
        // the map follow the bomb.
        if (!fireViberate) {// 发射时抖一下
            fireViberate = true;
            BattleController.getInstance().getMap().setViberateShort(-vx, -vy);
            return;
        }
        BattleController.getInstance().getMap().moveCamera(this);
    }

    /**
     * Steps one pixel along the larger axis toward (mapX+vx, mapY+vy) and recomputes the other
     * coordinate by integer interpolation from the current point, so no pixel on the way skips
     * collision tests. From (0,0) with vx 4 and vy 2, the path is (1,0), (2,0), (3,1), (4,2). When
     * dx equals dy, y is the stepping axis.
     */
    protected void movePixel() {
        int nx = vx + mapX;
        int ny = vy + mapY;
        while (true) {
            if (mapX == nx && mapY == ny) {
                break;
            }
            int dx = Math.abs(nx - mapX);
            int dy = Math.abs(ny - mapY);
            if (dx > dy) {
                int step = mapX + (nx - mapX) / dx;
                int newy = mapY + (ny - mapY) * (step - mapX) / (nx - mapX);
                mapX = step;
                mapY = newy;
            } else {
                int step = mapY + (ny - mapY) / dy;
                int newx = mapX + (nx - mapX) * (step - mapY) / (ny - mapY);
                mapY = step;
                mapX = newx;
            }
            int oldmapX = mapX;
            byte ret = checkBlock(mapX, mapY);
            // A hit marks the bomb to explode and stops at the contact pixel. A mirror bounce also
            // stops, since blockMirror has already moved the bomb and flipped vx.
            if (ret == BLOCK_TYPE_YES) {// 出现碰撞，炸弹爆炸
                setBomb();
                break;
            } else if (ret == BLOCK_TYPE_REVERSE) {
                // 出现碰撞 反弹
                Debug.i("BombSkill.movePixel:reverse x,y = " + mapX + "," + mapY, ", oldmapX = ", oldmapX);
                break;
            }
            // In a typhoon, passing the far edge in the travel direction reverses vx and raises
            // typhoonStep. Step 1 hides the bomb and stops its trail, and step 2 shows them again.
            // Breaking drops the rest of this call's travel, and doingMove handles the final exit.
            if (attachType == SkillAttach.TYPHOON && typhoonStep < 2 && ((vx > 0 && mapX > attachX + attachW) || (vx < 0 && mapX < attachX))) {
                //炸弹开始穿越台风中心
                vx = -vx;
                typhoonStep++;
                if (typhoonStep == 1) {
                    //处于台风正中
                    generateTail = false;
                    bombVisible = false;
                } else {
                    //刚出台风
                    generateTail = true;
                    bombVisible = true;
                }
                break;
            }

        }
        if (attachType == SkillAttach.TYPHOON) {
            Debug.d("BombSkill.movePixel:in typhoon: mapX = ", mapX, ",mapY = ", mapY);
        }
    }

    /** 爆炸准备 */
    protected void prepareBomb() {
        generateTail = true;//准备结束恢复拖尾
        bombVisible = true;//恢复可见
        if (canBomb) {
            // Only a bomb that can explode adds a hole to the map.
            map.addHoleSkill(this);
        }
        // Thunder spawns a ThunderSkill at the blast point with the same facing, appended straight
        // to the shared skill list. Fire raises the attach multiplier by 25 percent, so 1.0
        // becomes 1.25.
        if (attachType == SkillAttach.THUNDER) {
            // 引雷
            ThunderSkill thunder = new ThunderSkill(role, mapX, mapY);
            thunder.setDirect(direct);
            BattleSkills.getInstance().getSkillList().add(thunder);
        } else if (attachType == SkillAttach.FIRE) {
            skillDamage.setAttachMulti(1.25F * skillDamage.getAttachMulti());
        }

        if (soundEnable) {
            SoundManager.getInstance().stopEffect(R.raw.sfx_307);
        }
    }

    /**
     * 设置是否判断天气碰撞 
     */
    public void setCheckWeatherBlock(boolean b) {
        checkWeatherBlock = b;
    }

    public void setCheckWind(boolean b) {
        checkWind = b;
    }

    public void setVx(int vx) {
        this.vx = vx;
    }

    /**
     * Keeps vxAmplify in step with vx, so accelerate's wind build-up starts from the new speed.
     * The one-argument setVx leaves vxAmplify alone, so the next wind step derives vx from the old
     * amplified value.
     */
    public void setVx(int vx, boolean checkWind) {
        this.vx = vx;
        this.checkWind = checkWind;
        vxAmplify = BattleController.windAmplify * vx;
    }

    public void setVy(int vy) {
        this.vy = vy;
    }

    /**
     * Only the mirror cases return BLOCK_TYPE_REVERSE. The other weather elements attach an effect
     * and return BLOCK_TYPE_NO, so the bomb flies on and checkBlock goes on to the map and role
     * tests.
     */
    private byte checkWeatherBlock(int mx, int my) {
        ElementRole er = Elements.getInstance().checkWeatherCollision(this, role, mx, my, checkMirrorBlock, checkTyphoonBlock);
        if (er != null) {
            switch (er.getElement().imgid) {
                case 1:
                case 10:// 反弹
                    if (soundEnable)
                        SoundManager.getInstance().playEffect(R.raw.sfx_417);
                    blockMirror(er);
                    // Re-seeding after the bounce stops the next wind step from turning vx back to
                    // its speed before the bounce.
                    vxAmplify = vx * BattleController.windAmplify;
                    Debug.d("BombSkill.checkMirrorBlock:vx = ", vx, ", vy = ", vy, ",vxAmplify=", vxAmplify);
                    setBackShot(true);
                    afterBlockMirror();
                    return BLOCK_TYPE_REVERSE;
                case 2:// 雷
                    if (attachType == SkillAttach.NONE) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_416);
                        }
                        setAttachType(SkillAttach.THUNDER, er.getMapX(), er.getMapY(), er.getElement().w, er.getElement().h);
                    }
                    break;
                case 3:// 火
                    if (attachType == SkillAttach.NONE) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.FIRE, er.getMapX(), er.getMapY(), er.getElement().w, er.getElement().h);
                    } else if (attachType == SkillAttach.FIRE) {
                        // Passing the same fire again does nothing, and a fire at another position
                        // re-attaches. Any other attachment type blocks a new one.
                        if (er.getMapX() != attachX || er.getMapY() != attachY) {//不是同一个火
                            if (soundEnable) {
                                SoundManager.getInstance().playEffect(R.raw.sfx_415);
                            }
                            setAttachType(SkillAttach.FIRE, er.getMapX(), er.getMapY(), er.getElement().w, er.getElement().h);
                        }
                    }
                    break;
                case 4:// 月
                    if (attachType == SkillAttach.NONE) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.MOON, er.getMapX(), er.getMapY(), er.getElement().w, er.getElement().h);
                    } else if (attachType == SkillAttach.MOON) {
                        // As with fire, only a moon at a different position replaces the current
                        // moon.
                        if (er.getMapX() != attachX || er.getMapY() != attachY) {//不是同一个月
                            if (soundEnable) {
                                SoundManager.getInstance().playEffect(R.raw.sfx_415);
                            }
                            setAttachType(SkillAttach.MOON, er.getMapX(), er.getMapY(), er.getElement().w, er.getElement().h);
                        }
                    }
                    break;
                case 8:// 龙卷风
                    //台风不叠加
                    if (attachType != SkillAttach.TYPHOON) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.TYPHOON, er.getMapX(), er.getMapY(), er.getElement().w, er.getElement().h);
                        // Saves ag and the wind flag before the typhoon overrides them, and
                        // doingMove restores both on exit. With ag at -3, accelerate lowers vy by
                        // 3 each step while gravity is on.
                        oldAg = ag;//记录旧ag
                        ag = -3;
                        oldCheckWind = checkWind;
                        checkWind = false;//不计算风
                        typhoonStep = 0;
                        intervene = false;
                        Debug.d("BombSkill.checkWeatherBlock:in typhoon: mx = ", mx, ",my = ", my);
                    }
                    break;
            }
        }
        return BLOCK_TYPE_NO;
    }
}
