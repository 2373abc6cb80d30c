/*
 * A falling element drop. It moves straight down from (mapX, mapY) at vy = 2 and is drawn as the
 * given image, rotated to its velocity. After it bursts, doingBomb ties events to frames of the
 * burst effect: sound first, then element damage at frame 1, then a terrain hole at frame 2. The
 * skill destroys itself after the effect's last frame.
 */
package com.evrabex.game.battle.skill.player;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.module.CureEffect;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ElementSkill extends BombSkill {

	private Image imgElement;
	private CureEffect bombEffect;
	private int bombStep;

	public ElementSkill(Image imgElement, BattleRole role, int mapX, int mapY) {
		super(role, (byte) -3, (byte) 0, null, null, mapX, mapY);
		// Runs before imgBomb and imgBombEffect are handed to the animation players below.
		BombSkill.load();
		checkWeatherBlock = false;
		animiBomb = new AnimiPlayer(new AnimiInfo("/bomb"));
		AnimiPlayer player = new AnimiPlayer(new AnimiInfo("/bombeffect"));
		player.setImage(imgBombEffect);
		bombEffect = new CureEffect(this, player);
		animiBomb.setImage(imgBomb);
		animiBomb.setDuration(1);
		// Damage module with factor 2.0; doingBomb runs it through doingForElement.
		skillDamage = new DamageModule(role, this, 2.0f);
		this.imgElement = imgElement;
		// Zero horizontal speed and vy = 2 make it fall vertically, so drawBomb rotates the image
		// by atan2(2, 0) = 90 degrees.
		setVx(0, false);
		vy = 2;
	}

	private void doingBomb() {
		if (isBomb()) {
			bombEffect.doing();
			if (bombStep == 0) {
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				bombStep++;
			}
			else if (bombStep == 1) {
				// Each stage waits for its effect frame and then moves bombStep on, so the damage
				// and the hole each happen once.
				if (bombEffect.animiBombEffect.getCurrentFrame() == 1) {
					if (skillDamage != null)
						skillDamage.doingForElement();
					bombStep++;
				}
			}
			else if (bombStep == 2) {
				if (bombEffect.animiBombEffect.getCurrentFrame() == 2) {
					bombHole(mapX, mapY);
					bombStep++;
				}
			}
			else if (bombStep == 3 && bombEffect.animiBombEffect.isLastFrame()) {
				destroy();
			}
			// Advances the effect every burst frame, after the stage checks, so frame numbers seen
			// above lag by one call.
			bombEffect.animiBombEffect.nextFrame(false);
		}
		else {
			doingAnimiBomb();
			doingMove();
			if (isBomb()) {
				clearTails();
			}
		}
	}

	@Override
	public void doing() {
		if (isOver())
			return;
		doingBomb();
		doingViberate();
	}

	@Override
	public void draw(Graphics g) {
		if (isOver())
			return;
		if (isBomb()) {
			bombEffect.draw(g);
		}
		else {
			drawBomb(g);
		}
	}

	@Override
	protected void drawBomb(Graphics g) {
		// Rotates the canvas about the screen point by the velocity angle in degrees, draws the
		// image centered there, then restores the canvas so later drawing is not rotated.
		int angle = (int) Math.toDegrees(Math.atan2(vy, vx));
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.rotate(angle, screenX, screenY);
		HighGraphics.drawImage(g, imgElement, screenX, screenY, 0, 0, imgElement.getWidth(), imgElement.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
		canvas.restore();
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

}
