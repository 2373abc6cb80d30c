/*
 * A battle role for a floating unit whose stats live in its GamePlayerVo and are read and written
 * there directly. The constructor takes position, visibility, angle and animation from the record
 * and starts the role standing; a record with hp at or below zero yields a role that is already
 * dead and hidden. When the record asks for a blood bar, a head image is downloaded through
 * DoingManager and drawn as a circular avatar. DropCommand is refused in setCommand, so calls such
 * as BattleRoles.dropRoles leave the role where it is.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Path;

import com.evrabex.common.DoingManager;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.MonsterAnimi;

import javax.microedition.lcdui.Graphics;

public class FloatRole extends BattleRole {

    protected GamePlayerVo player;
    private DownloadImage diHead;

    public FloatRole(BattleMap map, GamePlayerVo vo) {
        super(map, vo.x, vo.y, false);
        player = vo;

        visible = !vo.hide;
        roleAnimi = new MonsterAnimi(vo);

        command = new StandCommand(this);

        setAngle(vo.angle);

        // Marking the role dead, finished dying and hidden keeps it out of targeting and drawing
        // and makes it count as gone in BattleRoles.gameOver.
        if (getHp() <= 0) {
            setDead(true);
            setDeadOver(true);
            setVisible(false);
        }
    }

    @Override
    public void destroy() {
        // Releases only the head image; the field is nulled so a repeated call is harmless.
        if (diHead != null) {
            diHead.destroy();
            diHead = null;
        }
    }

    @Override
    public void drawHead(Graphics g, int bloodX, int bloodY) {
        if (diHead != null) {
            Canvas canvas = g.getCanvas();
            // save and restore bracket the circular clip so it does not affect later drawing on
            // the shared canvas.
            canvas.save();
            Path path = new Path();
            // The clip is a circle of radius 18 centred 21 pixels right of and below the blood-bar
            // origin, which trims the image to a round avatar.
            path.addCircle(bloodX + 21, bloodY + 21, 18, android.graphics.Path.Direction.CCW);
            canvas.clipPath(path, android.graphics.Region.Op.REPLACE);
            canvas.drawBitmap(diHead.getImg().getBitmap(), bloodX, bloodY, null);
            canvas.restore();
        }
    }

    @Override
    public int getAnger() {
        return player.anger;
    }

    @Override
    public int getAngerMax() {
        return player.angerMax;
    }

    @Override
    public int getHeight() {
        return player.height;
    }

    @Override
    public int getHp() {
        return player.hp;
    }

    @Override
    public int getHpMax() {
        return player.hpMax;
    }

    @Override
    public int getID() {
        return player.rid;
    }

    @Override
    public byte getMapID() {
        return player.mapID;
    }

    @Override
    public String getName() {
        return player.name;
    }

    @Override
    public GamePlayerVo getPlayer() {
        return player;
    }

    @Override
    public byte getTeamID() {
        return player.teamID;
    }

    @Override
    public byte getVipLevel() {
        return 0;
    }

    @Override
    public int getWidth() {
        return player.width;
    }

    @Override
    public void init(int mapX, int mapY) {
        this.mapX = mapX;
        this.mapY = mapY;
    }

    @Override
    public void initDownload() {
        // The head image is requested only when the record shows a blood bar; otherwise diHead
        // stays null and drawHead draws nothing.
        if (player != null && player.showBlood) {
            diHead = new DownloadImage((byte) 5, (int) player.headID + ".png");
            DoingManager.getInstance().put(diHead);
        }
    }

    @Override
    public boolean isDownloaded() {
        // With no blood bar the role needs no image and counts as downloaded, which
        // BattleRoles.getDownloadedLength adds to its progress.
        if (player != null && player.showBlood)
            return diHead.isDownloaded();
        return true;
    }

    @Override
    public void setAnger(short anger) {
        player.anger = anger;
    }

    @Override
    public void setCommand(ICommand command) {
        // 浮空角色不下落
        if (command instanceof DropCommand) {
            return;
        }
        super.setCommand(command);

    }

    @Override
    public void setHp(int hp) {
        player.hp = hp;
    }

}
