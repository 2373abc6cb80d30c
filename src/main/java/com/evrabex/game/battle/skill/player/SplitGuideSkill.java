/*
 * A guide ball released when a SplitParaSkill splits. It keeps the velocity it had at the split
 * point, waits six frames, then flies with acceleration until it bombs or leaves the map, and is
 * destroyed in either case. It has no hole or vein image and uses the LaserBall guide ball assets.
 */
package com.evrabex.game.battle.skill.player;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class SplitGuideSkill extends BombSkill {
	
	private byte duration;
	public SplitGuideSkill(BattleRole role, byte skillId, Attack a, int x, int y, int vx, int vy) {
		super(role, skillId, a.getAttackType(), null, null, x, y);

		attack = a;
		checkElementBlock = false;
		LaserBall.initGuideBall();
		animiBomb = new AnimiPlayer(LaserBall.animiGuideball, LaserBall.imgGuideball);
		setVx(vx, true);
		this.vy = vy;
		duration = 6;
		Debug.d("SplitGuideSkill.....mapX = ", x, ",mapY=",y, 
				",vx=", vx ,",vy=" , vy);
	}

	/**
	 * True once the six-frame wait is over and the ball has begun moving.
	 */
	public boolean isGuide() {
		
		return duration == 0;
	}

	@Override
	public void doing() {
		if (!isOver()) {
			if (duration > 0) {
				duration--;	
			}else{
				doingMove();
				Debug.d("SplitGuideSkill.doing:mapX = ", mapX, ",mapY=",mapY, 
						",vx=", vx ,",vy=" , vy);
			}			
		}
	}

	@Override
	public void draw(Graphics g) {
		drawBomb(g);
	}

	@Override
	protected void afterMove() {
		if (!isBomb()) {
			accelerate();
			// Only the left, right and bottom edges are checked; a ball above the map (mapY < 0)
			// stays alive.
			if (mapX < 0 || mapX > map.getMapWidth() || mapY > map.getMapHeight()) {
				if (soundEnable) {
					SoundManager.getInstance().stopEffect(R.raw.sfx_307);
				}
				destroy();
			}
		} else {
			if (soundEnable) {
				SoundManager.getInstance().stopEffect(R.raw.sfx_307);
			}
			destroy();
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}
}
