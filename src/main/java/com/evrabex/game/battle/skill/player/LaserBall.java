/*
 * A carrier ball that releases a volley of missiles where it lands. LaserBallSkill hands it the
 * missiles through setGuided, which must happen before doing() first runs. Until it bombs it only
 * moves and animates. On the bomb frame it places every missile 480 above the impact and aims it
 * down. It then starts one missile every third frame and destroys itself after the last. If it
 * ends without bombing, each missile is started and destroyed along with it.
 */
package com.evrabex.game.battle.skill.player;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.SkillAttach;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LaserBall extends BombSkill {

	private BombSkill[] guided;
	private int nextGuidedIndex;
	private int bombStep;
	public static Image imgGuideball;
	public static AnimiInfo animiGuideball;

	private int tick;

	public LaserBall(byte type, Attack a, PlayerRole role,
			int startX, int startY, byte direct, int process) {
		super(role, type, a.getAttackType(), role.getImgBombHole().getCopy(),
				role.getImgBombVein().getCopy(), startX, startY, direct,
				process);

		attack = a;
		skillDamage = new DamageModule(role, this, 1.0f);
		canBomb = false;
		tailEnable = false;
		
		initGuideBall();
		animiBomb = new AnimiPlayer(animiGuideball, imgGuideball);
		Debug.d("GuideBall......");
	}

	public void setGuided(BombSkill[] guided) {

		this.guided = guided;
	}
	

	@Override
	public boolean isDownloaded() {
		return true;
	}

	private void doingBomb() {

		if (isBomb()) {
			if (bombStep == 0) {
				for (int i = 0; i < guided.length; i++) {
					BombSkill gSkill = guided[i];

					// There are three missiles at x offsets -60, 0 and +60. Each velocity is
					// scaled so its larger component is 128. The outer ones have an offset of x 60
					// and y 480, which gives a ratio of 3.75 and a speed of (16, 128); the middle
					// one gets (0, 128). Every y offset is 480, so the ratio is never zero.
					if (skillType == 2) {// 小导弹

						if (i == 0) {
							gSkill.setMapX(mapX - 60);
						} else if (i == 1) {
							gSkill.setMapX(mapX);
						} else if (i == 2) {
							gSkill.setMapX(mapX + 60);
						}
						gSkill.setMapY(mapY - 480);
						int x = mapX - gSkill.getMapX(); 
						int y = mapY - gSkill.getMapY();
						double ratio = Math.max(Math.abs(x), Math.abs(y)) / 128f;
						int speedX = (int) (x / ratio);
						int speedY = (int) (y / ratio);
						double speed = Math.sqrt(speedX*speedX + speedY*speedY);
						double angle = Math.atan2(speedY,speedX);
						
						// The outer two are rotated one degree with their length kept: i=0
						// subtracts a degree and i=2 adds one. Both become slightly flatter, so
						// they land a little off the impact point.
						if(i == 0){
							angle = angle - Math.toRadians(1);
							speedX = (int) (speed * Math.cos(angle));
							speedY = (int) (speed * Math.sin(angle));
						}else if(i == 2){
							angle = angle + Math.toRadians(1);
							speedX = (int) (speed * Math.cos(angle));
							speedY = (int) (speed * Math.sin(angle));
						}
						
						
						gSkill.setVx(speedX, true);
						gSkill.setVy(speedY);
						
						Debug.d("LaseBall....ball1");
					} else if (skillType == 3) {

						if (i == 0) {
							gSkill.setMapX(mapX - 60);
						} else if (i == 1) {
							gSkill.setMapX(mapX);
						} else if (i == 2) {
							gSkill.setMapX(mapX + 60);
						} else if (i == 3) {
							gSkill.setMapX(mapX + 30);
						} else if (i == 4) {
							gSkill.setMapX(mapX - 30);
						}
						gSkill.setMapY(mapY - 480);

						int x = mapX - gSkill.getMapX();
						int y = mapY - gSkill.getMapY();
						float ratio = (Math.max(Math.abs(x), Math.abs(y)) / 128f);
						int speedX = (int) (x / ratio);
						int speedY = (int) (y / ratio);
						gSkill.setVx(speedX, true);
						gSkill.setVy(speedY);

						Debug.d("LaserBall....ball2  x=" + gSkill.getMapX() + ","
								+ "y=" + gSkill.getMapY());

					}
					gSkill.setCheckWind(false);
					gSkill.initTail();
					gSkill.setCanMoveCamera(false);
					if(attachType!=SkillAttach.TYPHOON){
						gSkill.setAttachType(attachType, attachX, attachY, attachW, attachH);
					}
					
				}

				// The first missile launches on the bomb frame itself; nextGuidedIndex starts at
				// 0.
				guided[nextGuidedIndex++].setStart(true);
				tick = 0;
				bombStep++;
			} else if (bombStep == 1) {
				tick++;
				// Later missiles launch every third frame, so three missiles go at frames 0, 3 and
				// 6. destroy follows right after the last launch.
				if(tick==3){
					Debug.d("LaseBall...guideindex = ",nextGuidedIndex);
					guided[nextGuidedIndex++].setStart(true);
					tick=0;
					if(nextGuidedIndex>=guided.length){
						bombStep++;
						destroy();
					}
				}
				
			}

		} else {
			doingAnimiBomb();
			doingMove();
			// This check runs after the move, so the trail is cleared on the same frame the ball
			// hits.
			if (isBomb()) {
				clearTails();
			}
			// Ending without a bomb still ends the volley: each missile is started and then
			// destroyed.
			if (isOver()&& !isBomb()) {
				for(int i=0;i<guided.length;i++){
					guided[i].setStart(true);
					guided[i].destroy();
				}
			}
		}
	}

	public void doing() {
		if (!isOver()) {
			doingBomb();
			doingTails();
			doingViberate();
		}
	}

	public void draw(Graphics g) {
		if (!isOver()) {
			drawBomb(g);
		}
	}


	public static void initGuideBall() {

		if (imgGuideball == null) {
			imgGuideball = ImagesUtil
					.createImage(R.drawable.battle_guideball);
			animiGuideball = new AnimiInfo(R.raw.battle_guideball);
		}
	}
	
	/**
	 * Starting every missile here means no missile is left unstarted once the ball is destroyed,
	 * whichever path leads here.
	 */
	public void destroy() {

		super.destroy();
		
		for(int i = 0;i<guided.length;i++ ){
			guided[i].setStart(true);
		}
		
	}

	/**
	 * The camera follows the ball only until it bombs.
	 */
	public void moveCamera() {
		if (!isBomb()) {
			super.moveCamera();
		}
	}
	
}
