/*
 * A bouncing projectile. While intervene is set, it moves at most 4 pixels per step and probes 8
 * pixels ahead along its velocity. A map hit reflects it off an estimated surface instead of
 * exploding, and each reflection lowers its speed cap. Roles it touches take damage without
 * stopping it, except for skill type 14, which uses the parent's role check. doing() forces the
 * explosion after too many frames since the first bounce or more than 6 hits.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.damagecalc.DamageCalc;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class BounceSkill extends ParaSkill {

	/**
	 * RADIUS is the probe distance ahead of the projectile in movePixel. RADIUS_MIN and RADIUS_MAX
	 * bound the surface search in bounce.
	 */
	private static final byte RADIUS = 8;
	private static final byte RADIUS_MIN = 4, RADIUS_MAX = 30;

	/**
	 * checkMapBlock sets this during the latest probe, and movePixel clears it before each
	 * checkBlock, so it tells whether that block came from the map.
	 */
	private boolean blockedMap;
	private boolean printbomb;
	private byte bounceCount; // 反弹次数
	private boolean bounceEnable; // 可以反弹
	private int frameCount, lastFrameCount;
	private int damageCount;
	/**
	 * Speed cap applied after each bounce; it drops each bounce, down to a floor of 2.
	 */
	private int maxV;

	public BounceSkill(BattleRole role, byte skillType, Attack attack, int mapX, int mapY, byte strength, int angle) {
		super(role, skillType, attack, mapX, mapY, strength, angle);
		// 水炮最大速度不一样
		if (skillType == 14) {
			maxV = 15;
		}
		else {
			maxV = 10;
		}
		Debug.d("BounceSkill....................strength = ", strength, ",angle=", angle);
		Debug.d("BounceSkill....................vx = ", vx, ",vy=", vy);
	}

	/**
	 * Casts two rays 45 degrees either side of ra, at lengths 4 to 29, keeping the first blocked
	 * point or the last one tested, and mirrors ra about the line between the two points. Example:
	 * ra = 0 into a vertical wall gives a surface angle of pi/2, so the new angle is pi/2 + (pi/2
	 * - 0) = pi, a straight reversal.
	 */
	private void bounce(double ra) {
		Debug.v("BounceSkill.bounce before mapX = ", mapX, " ,mapY = ", mapY, ", ra = ", ra);
		Debug.v("BounceSkill.bounce before vx = ", vx, " ,vy = ", vy);
		bounceEnable = true;
		Point p1 = new Point();
		Point p2 = new Point();
		for (int i = RADIUS_MIN; i < RADIUS_MAX; i++) {
			int x = mapX + (int) (i * Math.cos(ra - 0.25 * Math.PI));
			int y = mapY + (int) (i * Math.sin(ra - 0.25 * Math.PI));
			p1.x = x;
			p1.y = y;
			if (map.isBlock(x, y))
				break;
		}
		for (int i = RADIUS_MIN; i < RADIUS_MAX; i++) {
			int x = mapX + (int) (i * Math.cos(ra + 0.25 * Math.PI));
			int y = mapY + (int) (i * Math.sin(ra + 0.25 * Math.PI));
			p2.x = x;
			p2.y = y;
			if (map.isBlock(x, y))
				break;
		}
		double angle = Math.atan2(p2.y - p1.y, p2.x - p1.x);
		angle = angle + (angle - ra);
		double v = Math.sqrt(vx * vx + vy * vy);
		vx = (int) (Math.cos(angle) * v);
		vy = (int) (Math.sin(angle) * v);

		Debug.v("BounceSkill.bounce nvx = ", vx, " ,nvy = ", vy);
		// 速度递减
		// 以最大x或y作为比较因素
		int vxa = Math.abs(vx);
		int vya = Math.abs(vy);
		// Scales so the larger component equals maxV while keeping direction: vx = 20, vy = -10,
		// maxV = 10 gives vx = 10, vy = -5. Equal magnitudes are never clamped.
		if (vxa > vya && vxa > maxV) {
			int newX = vx > 0 ? maxV : -maxV;
			vy = vy * newX / vx;
			vx = newX;
		}
		else if (vya > vxa && vya > maxV) {
			int newY = vy > 0 ? maxV : -maxV;
			vx = vx * newY / vy;
			vy = newY;
		}
		setVx(vx, true);
		if (skillType == 14) {
			maxV -= 3;
		}
		else {
			maxV -= 2;
		}
		// Type 14's cap goes 15, 12, 9, 6, 3, 2 and the others go 10, 8, 6, 4, 2.
		maxV = Math.max(maxV, 2);
		Debug.d("BounceSkill.bounce after revise nvx = ", vx, " ,nvy = ", vy);
	}

	@Override
	protected void accelerate() {
		// Skips acceleration only when intervene is on and the latest probe hit the map.
		if (!blockedMap || !intervene) {
			super.accelerate();
		}
	}

	@Override
	protected void blockMirror(ElementRole role) {
		vx = -vx;
		direct = vx > 0 ? (byte) 1 : (byte) 0;
	}

	@Override
	protected boolean checkMapBlock(int x, int y) {
		blockedMap = map.isBlock(x, y);
		return blockedMap;
	}

	@Override
	protected boolean checkRoleBlock(int x, int y) {
		frameCount++;
		if (skillType == 14) {
			// 直接爆炸
			return super.checkRoleBlock(x, y);
		}
		BattleRole roleAttack = BattleRoles.getInstance().checkAttacked(x, y);
		// Ignores a role hit that comes within 3 calls of the previous hit. Returning false lets
		// the projectile keep flying through the role.
		if (roleAttack != null && (lastFrameCount == 0 || frameCount - lastFrameCount >= 3)) {
			lastFrameCount = frameCount;
			Debug.i("BounceSkill.checkRoleBlock: x = " + x + ",y = " + y, ",frameCount = ", frameCount);
			damageCount++;
			DamageCalc damage = new DamageCalc(role, this, mapX, mapY, 1f);
			damage.attack(roleAttack);
			return false;
		}
		return false;
	}

	@Override
	public void doing() {
		super.doing();
		if (!isOver() && !isBomb() && bounceEnable) {
			bounceCount++;
			// bounceCount rises on every frame after the first bounce, not once per bounce, so it
			// explodes after 31 such frames or a seventh hit.
			if (bounceCount > RADIUS_MAX || damageCount > 6) {
				Debug.d("BounceSkill.doing:bomb bounce count");
				setBomb();
				prepareBomb();
			}
		}
		if (isBomb() && !printbomb) {
			Debug.d("BounceSkill.doing:bomb2 x = ", mapX, ",y=", mapY);
			printbomb = true;
		}
	}

	@Override
	protected void movePixel() {
		if (intervene) {
			int endX = vx + mapX;
			int endY = vy + mapY;
			int loop = 0;
			// Steps toward (mapX + vx, mapY + vy), at most 4 pixels along the larger axis each
			// time. For example, from (0,0) with vx = 10 and vy = 3 it visits (4,1), (8,2) and
			// (10,3).
			while (mapX != endX || mapY != endY) {
				loop++;
				int x;
				int y;
				{
					int dx = Math.abs(endX - mapX);
					int dy = Math.abs(endY - mapY);
					if (dx > dy) {
						int dt = dx >= 4 ? 4 : dx;
						x = mapX + dt * (endX - mapX) / dx;
						y = mapY + (x - mapX) * (endY - mapY) / (endX - mapX);
					}
					else {
						int dt = dy >= 4 ? 4 : dy;
						y = mapY + dt * (endY - mapY) / dy;
						x = mapX + (y - mapY) * (endX - mapX) / (endY - mapY);
					}
				}
				{
					double ra = Math.atan2(vy, vx);
					int cx = x + (int) (RADIUS * Math.cos(ra));
					int cy = y + (int) (RADIUS * Math.sin(ra));
					// Type 14 sets the role-check flag on every step, while other types set it
					// only on odd steps (1, 3, 5, ...).
					if (skillType == 14 || loop % 2 == 1) {
						checkRoleBlock = true;
					}
					else {
						checkRoleBlock = false;
					}
					blockedMap = false;
					// 检测人物和地图
					byte n = checkBlock(cx, cy); // 到地图反弹
					// A map block bounces. Any other block snaps the projectile to the probe point
					// and explodes it. Both cases end this frame's movement.
					if (n == 1) {
						if (blockedMap) {
							bounce(ra);
						}
						else {
							mapX = cx;
							mapY = cy;
							setBomb();
							Debug.d("BounceSkill.movePixel:bomb x,y = " + mapX + "," + mapY);
						}
						return;
					}
					if (n == 2) {
						Debug.d("BounceSkill.movePixel:reverse x,y = " + mapX + "," + mapY);
						return;
					}
				}
				mapX = x;
				mapY = y;
			}
			return;
		}
		super.movePixel();
	}
}
