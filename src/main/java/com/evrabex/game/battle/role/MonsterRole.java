/*
 * A non-player battle role whose hp, anger, size, team, name and id are read and written directly
 * on its GamePlayerVo, so changes there take effect immediately. initDownload registers weapon and
 * explosion image/animation downloads when monsterData exists, and a head image when showBlood is
 * set. isDownloaded reports when those are done, and destroy releases the image downloads.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.MonsterAnimi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MonsterRole extends BattleRole {
	protected GamePlayerVo player;
	public DownloadImage diWeapon;
	public DownloadAnimi daWeapon;
	public DownloadImage diWeaponEffect;
	public DownloadAnimi daWeaponEffect;
	private DownloadImage diHead;

	public MonsterRole(BattleMap battleMap, GamePlayerVo gamePlayerVo) {
		super(battleMap, gamePlayerVo.x, gamePlayerVo.y,true);
		this.player = gamePlayerVo;
		// A monster marked hidden in its data starts invisible.
		visible = !player.hide;
		roleAnimi = new MonsterAnimi(gamePlayerVo);

		command = new StandCommand(this);
		setAngle(player.angle);

		// A monster that arrives with hp 0 or less is set dead, deadOver and invisible from the
		// start.
		drawHp = getHp();
		if (getHp() <= 0) {
			setDead(true);
			setDeadOver(true);
			setVisible(false);
		}
		Debug.d("MonsterRole....name = " + getName() + ",pt = " + getPlayer().playerType);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (diWeapon != null) {
			diWeapon.destroy();
			diWeapon = null;

		}
		if (diWeaponEffect != null) {
			diWeaponEffect.destroy();
			diWeaponEffect = null;
		}
		if (diHead != null) {
			diHead.destroy();
			diHead = null;
		}
	}

	/**
	 * Clips to a circle of radius 18 centred in a 42-pixel box at (headX, headY) and draws the
	 * head there. This needs diHead, which initDownload creates only when showBlood is true.
	 */
	@Override
	public void drawHead(Graphics g, int headX, int headY) {
		Canvas c = g.getCanvas();
		c.save();
		Path p = new Path();
		p.addCircle(headX + 42 / 2, headY + 42 / 2, 18, Path.Direction.CCW);
		c.clipPath(p, Region.Op.REPLACE);
		c.drawBitmap(diHead.getImg().getBitmap(), headX, headY, null);
		c.restore();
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

	/**
	 * Monsters supply no bomb hole or vein image.
	 */
	@Override
	public Image getImgBombHole() {
		return null;
	}

	@Override
	public Image getImgBombVein() {
		return null;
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

	/**
	 * Scale is kept here rather than on the GamePlayerVo and starts at 1.
	 */
	private float scale = 1;

	@Override
	public float getScale() {
		return scale;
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

	/**
	 * File names are monsterData.weaponBomb and weaponExplosion plus .png/.ani under category byte
	 * 8; the head is headID.png under byte 5. Each download is registered with DoingManager.
	 */
	@Override
	public void initDownload() {
		if (player.monsterData != null) {
			diWeapon = new DownloadImage((byte) 8, player.monsterData.weaponBomb + ".png");
			daWeapon = new DownloadAnimi((byte) 8, player.monsterData.weaponBomb + ".ani");
			diWeaponEffect = new DownloadImage((byte) 8, player.monsterData.weaponExplosion
					+ ".png");
			daWeaponEffect = new DownloadAnimi((byte) 8, player.monsterData.weaponExplosion
					+ ".ani");
			DoingManager.getInstance().put(diWeapon);
			DoingManager.getInstance().put(daWeapon);
			DoingManager.getInstance().put(diWeaponEffect);
			DoingManager.getInstance().put(daWeaponEffect);
		}
		Debug.d("MonsterRole.initDownload:showBlood = ",player.showBlood);
		if (player.showBlood) {
			diHead = new DownloadImage((byte) 5, (int) player.headID + ".png");
			DoingManager.getInstance().put(diHead);
		}
	}

	/**
	 * An unfinished head image decides the result at once; otherwise all four weapon downloads
	 * must be done when monsterData exists. With neither, the role counts as loaded.
	 */
	@Override
	public boolean isDownloaded() {
		boolean loaded = true;
		if (player.showBlood && !diHead.isDownloaded()) {
			loaded = false;
		} else if (player.monsterData != null) {
			if (!diWeapon.isDownloaded() || !daWeapon.isDownloaded() || !diWeaponEffect.isDownloaded()
					|| !daWeaponEffect.isDownloaded()) {
				loaded = false;
			}
		}
		return loaded;
	}

	@Override
	public void setAnger(short anger) {
		player.anger = anger;
	}

	@Override
	public void setHp(int hp) {
		player.hp = hp;
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}
}
