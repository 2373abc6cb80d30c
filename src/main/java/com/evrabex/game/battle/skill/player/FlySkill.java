/*
 * Carries the player role through the air as a projectile, then lands it. flyMove steps one pixel
 * at a time and tests the role's box against the map at each step. A hit ends the flight, and so
 * does leaving the map edges. On a landing, doing() moves the role's center there, sets its angle
 * and gives it a DropCommand, then plays the hide animation. A flight that leaves the map is
 * reported with reqFlyOut instead, and the skill is destroyed.
 */
package com.evrabex.game.battle.skill.player;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FlySkill extends BombSkill {

	private Image imgHeroWing = ImagesUtil.createImage(R.drawable.herowing);// hero wing;

	private Image imgHeroFly = ImagesUtil.createImage("", "herofly");
	// drop
	private Image imgHeroHide = ImagesUtil.createImage("", "herohide");
	private AnimiPlayer animiHeroFly = new AnimiPlayer(new AnimiInfo("/herofly"));
	private AnimiPlayer animiHeroHide;
	private boolean success;
	private boolean drop;

	public FlySkill(PlayerRole role, int mapX, int mapY, byte strength, int angle) {
		super(role, (byte) -4, (byte) 3, mapX, mapY, strength, angle);
		animiHeroFly.setImage(imgHeroFly);
		animiHeroHide = new AnimiPlayer(new AnimiInfo("/herohide"));
		animiHeroHide.setImage(imgHeroHide);
		checkWeatherBlock = false;
		checkWind = false;
		this.role = role;
		map = GameController.getInstance().getBattle().getMap();
		success = false;
		Debug.d("FlySkill....");
	}

	/**
	 * Moves one pixel along the larger axis each step, towards (mapX + vx, mapY + vy), before
	 * accelerating once.
	 */
	private void flyMove() {
		int ev = vx + mapX;
		int evy = vy + mapY;
		while (mapX != ev || mapY != evy) {
			int dx = Math.abs(ev - mapX);
			int dy = Math.abs(evy - mapY);
			int x;
			int y;
			if (dx > dy) {
				x = mapX + (ev - mapX) / dx;
				y = mapY + (x - mapX) * (evy - mapY) / (ev - mapX);
			}
			else {
				y = mapY + (evy - mapY) / dy;
				x = mapX + (y - mapY) * (ev - mapX) / (evy - mapY);
			}
			if (isBlock(x, y)) {
				// stop
				setBomb();
				Debug.i("FlySkill.flyMove:bomb map");
				break;
			}
			// success becomes true only after the role's box clears the map for at least one step.
			// A block on the very first step leaves it false, as it was set in the constructor.
			success = true;
			mapX = x;
			mapY = y;
			// Leaving within 4 pixels of either side edge, or more than 50 pixels below the map
			// height, ends the flight as a failure.
			if (!isBomb() && (mapX < 4 || mapX >= map.getMapWidth() - 4 || mapY > map.getMapHeight() + 50)) {
				setBomb();
				success = false;
				Debug.i("FlySkill.flyMove:fly out");
				break;
			}
		}
		accelerate();
	}

	/**
	 * Tests only the edges of a role-sized box whose bottom center is (x, y). For a 20 by 30 role
	 * at (100, 200), the box covers x 90 to 110 and y 170 to 200; the right column sits at x +
	 * width.
	 */
	private boolean isBlock(int x, int y) {
		boolean result = false;
		int mapX = x - role.getWidth() / 2;
		int mapY = y - role.getHeight();
		for (int i = 0; i < role.getWidth(); i++) {
			if (map.isBlock(mapX + i, mapY)) { // top
				return true;
			}
			if (map.isBlock(mapX + i, mapY + role.getHeight())) { // bottom
				return true;
			}
		}
		for (int i = 0; i < role.getHeight(); i++) {
			if (map.isBlock(mapX, mapY + i)) { // left
				return true;
			}
			if (map.isBlock(mapX + role.getWidth(), mapY + i)) { // right
				return true;
			}
		}
		return result;
	}

	@Override
	public boolean canEmotion() {
		return false;
	}

	@Override
	public boolean canTriggerAttack() {
		return false;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Frees the three bitmaps this skill alone created.
		imgHeroWing.recycle();
		imgHeroWing = null;
		imgHeroFly.recycle();
		imgHeroFly = null;
		imgHeroHide.recycle();
		imgHeroHide = null;
		Debug.d("FlySkill.destroy:x,y = ", role.getMapX(), ",", role.getMapY());
	}

	@Override
	public void doing() {
		// Keeps the camera on the skill each frame, during both the flight and the landing
		// animation.
		BattleController.getInstance().getMap().moveCamera(this);
		if (drop) {
			if (animiHeroHide.isLastFrame()) {
				// Destroys the skill only once the hide animation has ended and the role's current
				// command can be interrupted. Otherwise it stays on the last frame.
				if (role.getCommand().canBreak()) {
					destroy();
				}
			}
			else {
				animiHeroHide.nextFrame(false);
			}
		}
		else {
			flyMove();
			animiHeroFly.nextFrame(true);
			if (isBomb()) {
				if (success) { // drop
					// Moves the role's motion center to the landing point, then rebuilds the
					// motion and angle from it before the drop command starts.
					Point p = role.getRoleMotion().getCenter();
					p.x = mapX;
					p.y = mapY;
					role.getRoleMotion().init();
					int angle = role.getRoleMotion().averageAngle();
					role.setAngle(angle);
					role.getRoleMotion().updateRoleByCenter();
					role.setCommand(new DropCommand(role));
					drop = true;
					Debug.d("FlySkill.doing: drop success x,y = ", role.getMapX(), ",", role.getMapY());
				}
				else {
					// A flight out of the map, or one blocked at once, is reported to the server
					// and ends without a landing.
					ConnPool.getBattleHandler().reqFlyOut();
					destroy();
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (isOver())
			return;
		if (drop) {
			animiHeroHide.draw(g, screenX, screenY, direct == 0);
		}
		else {
			// draw hero
			int angle = (int) Math.toDegrees(Math.atan2(vy, vx));
			HighGraphics.clipGame(g);
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.rotate(angle, screenX, screenY);
			// Draws the wing bitmap rotated about the screen point, offset 16 pixels up and left.
			// The fly animation is then drawn with the same angle.
			canvas.drawBitmap(imgHeroWing.getBitmap(), screenX - 16, screenY - 16, null);
			canvas.restore();
			animiHeroFly.draw(g, screenX, screenY, direct == 0, angle, null);
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}
}
