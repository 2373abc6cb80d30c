/*
 * Drives the battle map view: it owns the map description, a camera offset and the small-map
 * overlay for one battle. Each frame, doing() advances the blink counter, the double-shot badge
 * and the map layers. It then eases mapOffX/mapOffY toward a follow offset set by moveCamera
 * unless a touch drag is active, and adds any shake to produce realMapOffX/realMapOffY, which the
 * paint methods and getters use. Touch callbacks pan the camera directly and suspend following.
 * isBlock answers collision queries from the solid and breakable layers, where live bomb holes
 * open the breakable layer in hole mode.
 */
package com.evrabex.game.battle.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Rectangle;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.waiting.CurrentPlayerTask;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleMap {
    /**
     * Camera modes: FOLLOW eases toward the target, TOUCH leaves the offset to dragging, and
     * RELEASE holds still for 500 ms after a drag before doing() returns to FOLLOW.
     */
    private static final byte FLAG_FOLLOW  = 0;
    private static final byte FLAG_TOUCH   = 1;
    private static final byte FLAG_RELEASE = 2;

    private MapDesc        mapDesc;
    private MultiText      battleTask;
    private Image          imgSmallMap;

    private int option;
    private int mapID;
    private boolean holeMode;
    public String battleTaskText;
    private String DOUBLE_SHOT = Strings.getString(R.string.battle_doubleshot);
    private String roundCountTip;
    private String[] map_types;
    /**
     * Static, so the last constructed map sets it for every instance; paintSmallMap picks its
     * layout from it and, for 1 and 2, indexes map_types with it.
     */
    public static byte battleType;

    private byte flag;
    /**
     * Offset the camera eases toward, already clamped to the map bounds by getTrimX/getTrimY.
     */
    private int followMapOffX;
    private int followMapOffY;
    /**
     * Eased camera offset; -1,-1 marks that no target has been set yet, so initCamera can snap
     * instead of easing.
     */
    private int mapOffX;
    private int mapOffY;
    /**
     * Offset actually drawn: mapOffX/mapOffY plus the current shake, clamped again to the map.
     */
    private int realMapOffX;
    private int realMapOffY;
    /**
     * True while a moveCamera target is followed; touch input clears it and only moveCamera sets
     * it again.
     */
    private boolean target;

    private static final byte TARGET_ID_ROLE  = 0;
    private static final byte TARGET_ID_SKILL = 1;

    /**
     * Kind of target the follow bands apply to; switching kind resets targetFollowX/Y.
     */
    private byte  targetID;
    private byte  battleTaskTick;
    public static Image imgDoubleShot;
    private float   doubleshotScale;
    private byte    doubleshotTick;
    private int     doubleshotX;
    private int     doubleShotY;
    private boolean doubleshotEnable;

    private int     pressedX;
    private int     pressedY;
    private boolean pressed;

    /**
     * Once set, doing() keeps the target inside a screen band on that axis instead of purely
     * easing.
     */
    private boolean targetFollowX;
    private boolean targetFollowY;

    private int targetX;
    private int targetY;

    /**
     * Shake phase: 0 is off, 1 and 3 add the offset, 2 subtracts it; doing() advances it once per
     * frame.
     */
    private byte viberateStep;
    private int  viberateX;
    private int  viberateY;
    private static final int TARGET_TICK_MAX = 10;
    private static final int CAMERA_V_MAX    = 50;

    private long releaseTime;

    /**
     * Reads the map file, hole mode, map effect and task from the room handler, so that handler
     * must already hold this battle's room data. updateSmallMap can run first because it only
     * reads round counters.
     */
    public BattleMap(int option, int mapID, byte battleType) {
        updateSmallMap();
        imgSmallMap = ImagesUtil.createImage(R.drawable.smallmap);
        this.option = option;
        this.mapID = mapID;
        mapDesc = new MapDesc(this, ConnPool.getRoomHandler().gameMapFileName, ConnPool.getRoomHandler().gameMapShowName);
        holeMode = ConnPool.getRoomHandler().gameHoleMode;
        if (holeMode) {
            mapEffect = ConnPool.getRoomHandler().gameMapEffect;
        }
        setBattleTask(ConnPool.getRoomHandler().gameTask);
        Debug.i("BattleMap.mapID = " + mapID + ",holemode = " + holeMode);
        mapOffX = mapOffY = -1;
        flag = FLAG_FOLLOW;
        BattleMap.battleType = battleType;

        holeSkills = new ArrayList<Skill>();

        map_types = new String[]{
                Strings.getString(R.string.battle_maptype1),
                Strings.getString(R.string.battle_maptype2),
                Strings.getString(R.string.battle_maptype3)
        };
    }

    public void updateSmallMap() {
        // Builds the round tip as the localized round label followed by current/total, e.g. round
        // 3 of 12 gives the label then 3/12; call again whenever the round counter changes.
        roundCountTip = new StringBuffer(Strings.getString(R.string.battle_round)).append(CurrentPlayerTask.CURRENT_ROUND_COUNT).append('/').append(ConnPool.getRoomHandler().gameRoundCount).toString();
    }

    /**
     * Releases the map layers and the small-map image; paintSmallMap must not run afterwards
     * because imgSmallMap is null.
     */
    public void clean() {
        mapDesc.recycle();
        imgSmallMap.recycle();
        imgSmallMap = null;
    }

    public MapDesc getMapDesc() {
        return mapDesc;
    }

    public int getMapID() {
        return mapID;
    }

    public int getMapWidth() {
        return mapDesc.width;
    }

    public int getMapHeight() {
        return mapDesc.height;
    }

    public int getMapOffX() {
        return realMapOffX;
    }

    public int getMapOffY() {
        return realMapOffY;
    }

    /**
     * The solid layer is tested first, so a hole never clears a solid pixel. For the breakable
     * layer, each live hole skill's bomb-hole image is centered on the skill's map point, and a
     * non-zero pixel there means the point is carved out and not blocked. Points outside a layer
     * count as open. Each layer's y is shifted by its mapOffY, so a layer can start below the map
     * top.
     */
    public boolean isBlock(int x, int y) {
        int ext_y;
        if (mapDesc.layerSolid != null) {
            ext_y = y - mapDesc.layerSolid.mapOffY;
            if (ext_y >= 0 && ext_y < mapDesc.layerSolid.layer.height &&
                    x >= 0 && x < mapDesc.layerSolid.layer.width) {
                if (mapDesc.layerSolid.getPixel(x, ext_y) != 0) {
                    return true;
                }
            }
        }
        if (mapDesc.layerBroken != null) {
            if (holeMode && holeSkills.size() > 0) {
                int hx, hy;
                for (Skill skill : holeSkills) {
                    // Finished skills are skipped rather than removed; removeHoleSkill or
                    // clearHoleSkills does the removal.
                    if (skill.isOver()) {
                        Debug.e("BattleMap.isBlock: skill is over");
                        continue;
                    }
                    Image imgHole = skill.getImgBombHole();
                    // Example: a 40x40 hole at skill point (100,200) covers x 80..119 and y
                    // 180..219, so query (85,190) maps to hole pixel (5,10).
                    hx = x - (skill.getMapX() - imgHole.getWidth() / 2);
                    hy = y - (skill.getMapY() - imgHole.getHeight() / 2);
                    if (hx >= 0 && hy >= 0 && hx < imgHole.getWidth() && hy < imgHole.getHeight()) {
                        if (imgHole.getBitmap().getPixel(hx, hy) != 0) {
                            return false;
                        }
                    }
                }
            }
            ext_y = y - mapDesc.layerBroken.mapOffY;
            if (ext_y >= 0 && ext_y < mapDesc.layerBroken.layer.height &&
                    x >= 0 && x < mapDesc.layerBroken.layer.width) {
                if (mapDesc.layerBroken.getPixel(x, ext_y) != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Call once per frame before painting; shake and easing advance per call, not per elapsed
     * time, except for the 500 ms release hold.
     */
    public void doing() {
        if (battleTaskTick > 0) {
            battleTaskTick--;
        }
        doingDoubleShot();
        mapDesc.doing();
        boolean flag_touch = false;
        if (flag != FLAG_FOLLOW) {
            flag_touch = true;
        }
        // After a drag ends the camera stays put for 500 ms, then switches to FOLLOW; since target
        // stays false it still does not move until moveCamera is called.
        if (flag_touch && flag == FLAG_RELEASE) {
            if(System.currentTimeMillis() - releaseTime > 500){
                flag = FLAG_FOLLOW;
            }
        }
        if (!flag_touch && target) {
            int targetX = this.followMapOffX;
            int targetY = this.followMapOffY;
            if (mapOffX != targetX) {
                // Moves a third of the remaining distance, at least 1 and at most CAMERA_V_MAX
                // pixels: a gap of 90 moves 30, a gap of 2 moves 1 because 2/3 is 0, and a gap of
                // -200 moves -50.
                int d = targetX - mapOffX;
                int v = Math.abs(d / 3);
                if (v < 1)
                    v = 1;
                else if (v > CAMERA_V_MAX)
                    v = CAMERA_V_MAX;
                if (d <= 0)
                    v = -v;
                mapOffX += v;
                // Keeps the followed point between 266 and 533 pixels from the left edge,
                // overriding the eased step when it falls outside.
                if (targetFollowX) {
                    if (this.targetX - mapOffX < 266) {
                        mapOffX = this.targetX - 266;
                        mapOffX = getTrimX(mapOffX);
                    } else if (this.targetX - mapOffX > 533) {
                        mapOffX = this.targetX - 533;
                        mapOffX = getTrimX(mapOffX);
                    }
                }
            }
            if (mapOffY != targetY) {
                int d = 0;
                // With Y follow on, the camera jumps straight to the follow offset instead of
                // easing, and then the 160..320 band is applied.
                if (targetFollowY) {
                    d = this.followMapOffY;
                    mapOffY = d;
                } else {
                    d = targetY - mapOffY;
                    int v = Math.abs(d / 3);
                    if (v < 1)
                        v = 1;
                    else if (v > CAMERA_V_MAX)
                        v = CAMERA_V_MAX;
                    if (d <= 0)
                        v = -v;
                    mapOffY += v;
                }
                if (targetFollowY) {
                    if (this.targetY - mapOffY < 160) {
                        mapOffY = this.targetY - 160;
                        mapOffY = getTrimY(mapOffY);
                    } else if (this.targetY - mapOffY > 320) {
                        mapOffY = this.targetY - 320;
                        mapOffY = getTrimY(mapOffY);
                    }
                }
            }
            // For skill targets the bands switch on only once the skill has entered them, so the
            // camera first eases freely and then tracks the moving skill.
            if (targetID == TARGET_ID_SKILL) {
                if (!targetFollowX && this.targetX - mapOffX > 266 && this.targetX - mapOffX < 533) {
                    targetFollowX = true;
                    Debug.w("BattleMap.targetx is true");
                }
                if (!targetFollowY && this.targetY - mapOffY > 160 && this.targetY - mapOffY < 320) {
                    targetFollowY = true;
                    Debug.w("BattleMap.targety is true");
                }
            }

        }
        // Shake sequence from step 1: +offset, -offset, +offset, then the plain offset on the
        // fourth frame; each shaken offset is clamped so it stays on the map.
        if (viberateStep == 0) {
            realMapOffX = mapOffX;
            realMapOffY = mapOffY;
        } else {
            if (viberateStep == 1 || viberateStep == 3) {
                realMapOffX = mapOffX + viberateX;
                realMapOffY = mapOffY + viberateY;
                realMapOffX = getTrimX(realMapOffX);
                realMapOffY = getTrimY(realMapOffY);
            } else if (viberateStep == 2) {
                realMapOffX = mapOffX - viberateX;
                realMapOffY = mapOffY - viberateY;
                realMapOffX = getTrimX(realMapOffX);
                realMapOffY = getTrimY(realMapOffY);
            }
            viberateStep++;
            if (viberateStep > 3) {
                viberateStep = 0;
            }
        }
    }

    public void moveCamera(BattleRole role) {
        moveCamera(role.getMapX(), role.getMapY(), role.getDirect());
    }

    public void moveCamera(BattleRole role, byte battleDirection) {
        moveCamera(role.getMapX(), role.getMapY(), battleDirection);
    }

    /**
     * Places the target 500 pixels from the left edge for direction 0, 300 for direction 1 and 400
     * otherwise, and 360 pixels from the top (y+120-480). Example: x=1000, y=700, direction 0
     * gives follow offset (500,340) before clamping. The first call snaps via initCamera; later
     * calls ease.
     */
    public void moveCamera(int x, int y, byte battleDirection) {
        targetX = x;
        targetY = y;
        if (battleDirection == 0)
            followMapOffX = x - 500;
        else if (battleDirection == 1)
            followMapOffX = x - 300;
        else
            followMapOffX = x - 400;
        followMapOffX = getTrimX(followMapOffX);
        followMapOffY = y + 120 - 480;
        followMapOffY = getTrimY(followMapOffY);
        target = true;
        initCamera();
        // Role targets never arm the follow bands, so they are cleared here and the camera only
        // eases.
        if (targetID != TARGET_ID_ROLE) {
            targetID = TARGET_ID_ROLE;
            targetFollowX = false;
            targetFollowY = false;
        }
    }

    /**
     * Centers the skill at screen point (400,240). Unlike the role version it does not call
     * initCamera, so with no earlier target the camera eases in from -1,-1.
     */
    public void moveCamera(Skill skill) {
        int x = skill.getMapX();
        int y = skill.getMapY();
        targetX = x;
        targetY = y;
        if (targetID != TARGET_ID_SKILL) {
            targetID = TARGET_ID_SKILL;
            targetFollowX = false;
            targetFollowY = false;
        }
        followMapOffX = x - 400;
        followMapOffX = getTrimX(followMapOffX);
        followMapOffY = y - 240;
        followMapOffY = getTrimY(followMapOffY);
        target = true;
    }

    /**
     * Clamps a left-edge offset: negatives become 0, and an offset whose right edge passes the map
     * width is pulled back to width minus SCREEN_W.
     */
    private int getTrimX(int mapx) {
        if (mapx < 0) {
            mapx = 0;
        } else if (mapx + Consts.SCREEN_W > mapDesc.width) {
            mapx = mapDesc.width - Consts.SCREEN_W;
        }
        return mapx;
    }

    /**
     * Same clamp vertically, with a fixed 480-pixel viewport height.
     */
    private int getTrimY(int mapy) {
        if (mapy < 0) {
            mapy = 0;
        } else if (mapy + 480 > mapDesc.height) {
            mapy = mapDesc.height - 480;
        }
        return mapy;
    }

    private void initCamera() {
        if (mapOffX == -1 && mapOffY == -1) {
            mapOffX = followMapOffX;
            mapOffY = followMapOffY;
        }
    }

    /**
     * True once the eased camera equals the follow offset on both axes.
     */
    public boolean isSuccess() {
        if (mapOffX == followMapOffX && mapOffY == followMapOffY) {
            return true;
        }
        return false;
    }

    /**
     * Scales the direction so its larger component is 20 pixels: (5,-10) gives r=2 and a shake of
     * (10,-20), with components truncated toward zero. A zero vector is ignored, which also avoids
     * dividing by zero.
     */
    public void setViberate(int x, int y) {
        if (x != 0 || y != 0) {
            float r = 20.0f / Math.max(Math.abs(x), Math.abs(y));
            viberateX = (int) (x * r);
            viberateY = (int) (y * r);
            viberateStep = 1;
            Debug.i("BattleMap.viberate x,y = " + viberateX + "," + viberateY);
        }
    }

    /**
     * Starting at step 3 shows only one shaken frame before the shake ends.
     */
    public void setViberateShort(int x, int y) {
        if (x != 0 || y != 0) {
            setViberate(x, y);
            viberateStep = 3;
        }
    }

    /**
     * Compares offsets, not a point: true when the camera is within 48 pixels of the given offset
     * on each axis.
     */
    private boolean targetIsInScreen(int targetx, int targety) {
        if (Math.abs(targetx - mapOffX) < 48 && Math.abs(targety - mapOffY) < 48) {
            return true;
        }
        return false;
    }

    public boolean targetIsInScreen() {
        return targetIsInScreen(followMapOffX, followMapOffY);
    }

    /**
     * Moves 1/doubleshotTick of the remaining distance toward (671,72) each frame, so the last
     * frame, divisor 1, lands exactly. Scale shrinks by 0.87 per frame.
     */
    private void doingDoubleShot() {
        if (doubleshotEnable && doubleshotTick > 0) {
            int doubleshotDestX = 671 - doubleshotX;
            int doubleshotDestY = 0 + 72 - doubleShotY;

            doubleshotX += doubleshotDestX / doubleshotTick;
            doubleShotY += doubleshotDestY / doubleshotTick;

            doubleshotScale *= 0.87f;
            doubleshotTick--;
        }
    }

    /**
     * Starts the badge at screen point (400,240), full scale and 8 steps, and runs the first step
     * at once: x becomes 400+271/8=433 and y becomes 240-168/8=219. The image is loaded once and
     * kept in the static field.
     */
    public void initDoubleShot() {
        if (imgDoubleShot == null) {
            imgDoubleShot = ImagesUtil.createImage(R.drawable.battle_doubleshot);
        }
        doubleshotScale = 1;
        doubleshotTick = 8;
        doubleshotX = 400;
        doubleShotY = 240;
        doubleshotEnable = true;
        doingDoubleShot();
    }

    public void paint(Graphics g) {
        HighGraphics.clipGame(g);
        // Both paint methods use realMapOffX/Y, so they show the offsets from the last doing()
        // call.
        mapDesc.draw(g, realMapOffX, realMapOffY);
    }

    public void paintBackground(Graphics g) {
        HighGraphics.clipGame(g);
        mapDesc.drawBackground(g, realMapOffX, realMapOffY);

    }

    /**
     * Type 1 shows map type, map name, round tip and the double-shot badge; type 0 shows
     * world-boss or dungeon-difficulty labels, the round tip and the blinking task; type 2 shows
     * map type, the guide label while the guide is active, and the task. Other values draw nothing
     * past the game clip.
     */
    public void paintSmallMap(Graphics g) {
        HighGraphics.clipGame(g);
        if (battleType == 1) {
            HighGraphics.clipScreen(g);
            g.drawImage(imgSmallMap, 632, 1, Graphics.TOP | Graphics.LEFT);
            g.setFont(SimpleUtil.SSMALL_FONT);
            HighGraphics.drawString(g, map_types[battleType], 640, 8, 0xffffff);
            HighGraphics.drawString(g, mapDesc.showName, 680, 8, Graphics.TOP | Graphics.LEFT, 0xffffff);
            g.setColor(0xffffff);
            g.drawString(roundCountTip, 641, 41, Graphics.TOP | Graphics.LEFT);
            // While ticks remain, the shrinking image flies toward its corner; at tick 0 it is
            // replaced by text at the final point, shifted 30 pixels right in English.
            if (doubleshotEnable) {
                if (doubleshotTick == 0) {
                    if (Region.isEn()) {
                        g.drawString(DOUBLE_SHOT, doubleshotX + 30, doubleShotY - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.drawString(DOUBLE_SHOT, doubleshotX, doubleShotY - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    Canvas canvas = g.getCanvas();
                    canvas.save();
                    // Scaling about the badge's own center keeps it centered while it shrinks;
                    // restore undoes the scale for later drawing.
                    canvas.scale(doubleshotScale, doubleshotScale, doubleshotX, doubleShotY);
                    HighGraphics.drawImage(g, imgDoubleShot, doubleshotX, doubleShotY, Graphics.HCENTER | Graphics.VCENTER);
                    canvas.restore();
                }
            }
            g.setFont(SimpleUtil.SMALL_FONT);
        } else if (battleType == 0) {
            HighGraphics.clipScreen(g);
            g.drawImage(imgSmallMap, 632, 1, Graphics.TOP | Graphics.LEFT);
            g.setFont(SimpleUtil.SSMALL_FONT);
            if (WorldBoss.isWorldBossEntryBattle){
                // Skips the labels until the world-boss info has arrived.
                if(ConnPool.getWorldBossHandler().worldBossInfoPo != null){
                    HighGraphics.drawString(g, ConnPool.getWorldBossHandler().worldBossInfoPo.mapType, 640, 8, 0xffffff);
                    HighGraphics.drawString(g, ConnPool.getWorldBossHandler().worldBossInfoPo.mapName, 680, 8, Graphics.TOP | Graphics.LEFT, 0xffffff);
                }
            }else {
                HighGraphics.drawString(g, MainlandDatas.getDifStr(ConnPool.getRoomHandler().joinRoom.dupDif), 640, 8, 0xffffff);
                HighGraphics.drawString(g, mapDesc.showName, 680, 8, Graphics.TOP | Graphics.LEFT, 0xffffff);
            }
            g.setColor(0xffffff);
            g.drawString(roundCountTip, 641, 36, Graphics.TOP | Graphics.LEFT);
            // battleTaskTick counts 4,3,2,1,0 after setBattleTask; odd values draw black, so the
            // task text blinks twice and then stays white.
            battleTask.drawLine(g, 0, 641, 57, battleTaskTick % 2 != 0 ? 0 : 0xFFFFFF);
            g.setFont(SimpleUtil.SMALL_FONT);
        } else if (battleType == 2) {
            HighGraphics.clipScreen(g);
            g.drawImage(imgSmallMap, 632, 1, Graphics.TOP | Graphics.LEFT);
            g.setFont(SimpleUtil.SSMALL_FONT);
            HighGraphics.drawString(g, map_types[battleType], 640, 8, 0xffffff);
            HighGraphics.drawString(g, Guide.getInstance().isEnable() ? Strings.getString(R.string.battle_lib) : mapDesc.showName, 680, 8, Graphics.TOP | Graphics.LEFT, 0xffffff);
            battleTask.drawLine(g, 0, 641, 51, battleTaskTick % 2 != 0 ? 0 : 0xFFFFFF);
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    /**
     * Presses inside the 250x200 area at (577,329) are left to other handlers by returning false.
     * Any other on-screen press starts a drag, stops following and puts the camera in TOUCH mode.
     */
    public boolean pointerPressed(int px, int py) {
        if (Rectangle.isIn(px, py, 577, 329, 250, 200)) {
            return false;
        }
        if (Rectangle.isIn(px, py, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H)) {
            pressedX = px;
            pressedY = py;
            pressed = true;
            target = false;
            flag = FLAG_TOUCH;
            Debug.w("BattleMap pressed....");
            return true;
        }
        return false;
    }

    /**
     * Pans opposite to finger motion: dragging 10 pixels right lowers mapOffX by 10. The press
     * point is updated each event, so each delta is applied once.
     */
    public boolean pointerDragged(int px, int py) {
        if (pressed) {
            int diffX = px - pressedX;
            int diffY = py - pressedY;
            mapOffX -= diffX;
            mapOffY -= diffY;
            mapOffX = getTrimX(mapOffX);
            mapOffY = getTrimY(mapOffY);
            pressedX = px;
            pressedY = py;
        }
        return pressed;
    }

    /**
     * Returns true only when this map owned the press, and records the time for the 500 ms hold in
     * doing().
     */
    public boolean pointerReleased(int px, int py) {
        if (pressed) {
            pressed = false;
            target = false;
            releaseTime = System.currentTimeMillis();
            flag = FLAG_RELEASE;
            return true;
        }
        return false;
    }

    /**
     * Wraps the text at 300 pixels and restarts the blink by setting the tick to 4.
     */
    public void setBattleTask(String task) {
        Debug.d("BattleMap.setBattleTask: taskdesc = " + task);
        this.battleTaskText = task;
        battleTask = MultiText.parse(task, SimpleUtil.SSMALL_FONT, 300);
        battleTaskTick = 4;
    }


    /**
     * Base name of the map-effect resources; set only in hole mode.
     */
    private java.lang.String mapEffect;
    /**
     * Skills whose bomb-hole images carve openings in the breakable layer for isBlock.
     */
    private java.util.ArrayList<com.evrabex.game.battle.skill.Skill> holeSkills;
    public DownloadAnimi daMapEffect;
    public DownloadImage diMapEffect;

    /**
     * Queues the .ani and .png map-effect downloads in DoingManager, only in hole mode.
     */
    public void download() {
        if (holeMode) {
            daMapEffect = new DownloadAnimi((byte) 8, mapEffect + ".ani");
            diMapEffect = new DownloadImage((byte) 8, mapEffect + ".png");
            com.evrabex.common.DoingManager.getInstance().put(daMapEffect);
            com.evrabex.common.DoingManager.getInstance().put(diMapEffect);
        }
    }

    /**
     * In hole mode download() must have run first, since both download objects are read here.
     */
    public boolean isDownloaded() {
        return !holeMode || (daMapEffect.isDownloaded() && diMapEffect.isDownloaded());
    }

    /**
     * Ignored outside hole mode, since isBlock reads the list only then.
     */
    public void addHoleSkill(Skill skill) {
        if (isHoleMode()) {
            Debug.d("BattleMap.addHoleSkill: imgBombHole = ", skill.getImgBombHole());
            holeSkills.add(skill);
        }
    }

    public void removeHoleSkill(Skill skill) {
        Debug.d("BattleMap.removeHoleSkill");
        // Removes the first equal entry; a skill not in the list leaves it unchanged.
        holeSkills.remove(skill);
    }

    public void clearHoleSkills() {
        Debug.d("BattleMap.clearHoleSkills");
        holeSkills.clear();
    }

    /**
     * Delegates to the breakable layer; a map without one is left unchanged.
     */
    public void bombHole(Bitmap bombHole, int mapX, int mapY) {
        if (mapDesc.layerBroken != null) {
            mapDesc.layerBroken.bombHole(bombHole, mapX, mapY);
        }
    }

    public void bombVein(Bitmap bombHole, int mapX, int mapY) {
        if (mapDesc.layerBroken != null) {
            mapDesc.layerBroken.bombVein(bombHole, mapX, mapY);
        }
    }

    public boolean isHoleMode() {
        return holeMode;
    }

}
