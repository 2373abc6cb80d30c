/*
 * Steers a ParaSkill shell at a nearby enemy, only once per shot. While gravity and intervene are
 * both set, doingElse asks checkGuide for a target. It then aims the velocity at that role's
 * center and clears gravity, so the search does not run again. loadGuide must have run before a
 * target is found, because checkGuide builds its effect from the shared static image and
 * animation.
 */
package com.evrabex.game.battle.skill.player;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.AssistantRole;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.skill.bomb.ParaSkill;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Image;

public final class GuideSkill extends ParaSkill {

	private static Image imgGuide;
	private static AnimiInfo animiGuide;
	public GuideSkill(PlayerRole role, Attack a, int x, int y, byte direct,
			int process) {
		super(role, (byte) 6, a, x, y, direct, process);
		Debug.d("GuideSkill.....");
	}

	
	
	
	/**
	 * Returns the target's center in map coordinates, or null. The first role in BattleRoles order
	 * that passes every test wins, not the nearest one, and only that role gets the guide effect;
	 * d is only logged.
	 */
	private Point checkGuide(int mox, int moy, int vx, int vy) {
		Point mapPoint = null;
		int d = 0; 
		for (BattleRole role : BattleRoles.getInstance().getRoles()) {
			if (role == this.role || !role.isVisible() || role.isNotHurted() || role.isDead() || role instanceof AssistantRole) {
				continue;
			}
			Point center = role.getCenter();
			int dx = center.x + role.getMapX() - mox;
			int dy = center.y + role.getMapY() - moy;
		
			// only targets ahead in the flight direction
			if (vx > 0 && dx < 0 || vx < 0 && dx >= 0) {
				continue;
			}
			// When vx is 0 the direction test above lets every role through.
			d = dx * dx + dy * dy;
			
			Debug.d("GuideSkill check d = " + d);
			if(RoleMotion.greaterThan(dx, dy, 0, 0, 22500)){
				continue;
			}
						
			AnimiPlayer animiPlayer = new AnimiPlayer(animiGuide, imgGuide);
			SpecialEffect empEff = new SpecialEffect(role, animiPlayer,0,false, false);
			empEff.setAngle(true);
			Effects.getInstance().add(empEff);
			
			mapPoint = new Point(mox + dx, moy + dy);
			break;
		}
		return mapPoint;
	}

	@Override
	protected void doingElse() {
		if (gravity && intervene) {
			Point mapPoint = checkGuide(mapX, mapY, vx, vy);
			if (mapPoint != null) {
				int v = Math.max(Math.abs(vx), Math.abs(vy));

				// The speed cap is 1.5 times the larger velocity component, with a floor of 8; for
				// example vx 6 and vy -4 give a cap of 9.
				int velocity = v * 3 / 2;
				
				if(velocity < 8){
					velocity = 8;
				}
				vx = mapPoint.x - mapX;
				vy = mapPoint.y - mapY;

				// Halving keeps the direction roughly and stops once both parts fit the cap. With
				// an offset of (100, -40) and a cap of 9 it goes 50,-20; 25,-10; 12,-5; 6,-2. A
				// zero offset leaves the velocity at zero.
				while (Math.abs(vx) > velocity || Math.abs(vy) > velocity) {
					vx /= 2;
					vy /= 2;
				}
				setVx(vx, true);
				Debug.w("GuideSkill.start guide.........x = " + mapX
						+ ",y = " + mapY);
				gravity = false;
				checkWind = false;
				checkWeatherBlock = false;
				setAutoGuide(true);
				return;
			}
		}
	}
	
	/**
	 * This leaves animiGuide in place; the next loadGuide rebuilds both because it only tests
	 * imgGuide.
	 */
	public static void cleanGuide(){
		if(imgGuide!=null){
			imgGuide.recycle();
			imgGuide = null;
		}
	}
	public static void loadGuide(){
		if(imgGuide == null){
			imgGuide = ImagesUtil.createImage(R.drawable.battle_guidebomb);
			animiGuide = new AnimiInfo(R.raw.battle_guidebomb);
		}
	}

	
}
