/*
 * A shell that splits at the top of its arc when intervene is set. At the split it spawns a
 * SplitGuideSkill carrying its velocity, plus a fan of SplitSkill pieces tied to that guide. It
 * adds all of them to the owning MultiSkill, plays out its split animation and destroys itself.
 * Without intervene it behaves as a plain ParaSkill.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class SplitParaSkill extends ParaSkill {

	private int step;
	private SplitGuideSkill guide;
	private MultiSkill ms;
	/**
	 * Field initialisers run after the super constructor, so this field takes the vy set there.
	 */
	private int oldVY = vy;
	public SplitParaSkill(MultiSkill ms, BattleRole role, byte skillId, Attack a, int x, int y, byte direct, int process) {
		super(role, skillId, a, x, y, direct, process);
		this.ms = ms;
	}

	@Override
	public void doing() {
		if (intervene) {
			if (step == 0) {
				super.doing();
				if (!isOver() && !isBomb()) {
					// split at the top of the flight arc
					if (oldVY < 0 && vy + ag >= 0) {
						animiBomb.setCurrentAction(1);
						setCanMoveCamera(false);
						guide = new SplitGuideSkill(role, skillType, attack, mapX, mapY, vx, vy);
						guide.setStart(true);
						guide.setCanMoveCamera(true);
						ms.add(guide);
						Debug.d("SplitParaSkill.doing:split mapX = " ,mapX," ,mapY = " ,mapY);
						
						// The pieces fly at SplitSkill.TARGET_BEGIN_V, turned away from the
						// current flight angle: type 12 by ±45°, and type 13 also by ±75°. A shell
						// flying at angle 0 with type 12 gives pieces heading at -45° and 45°.
						double speed = SplitSkill.TARGET_BEGIN_V;
						Debug.d("SplitParaSkill.doing:speed = " ,speed);
						double angle = Math.toDegrees(Math.atan2(vy, vx));
						int[] degs = null;
						if (skillType == 12) {
							degs = new int[] { -45, 45 };
						} else if (skillType == 13) {
							degs = new int[] { -45, 45, -75, 75};
						}
						for (int i = 0; i < degs.length; i++) {
							double rad = Math.toRadians(degs[i] + angle);
							int x = (int) (speed * Math.cos(rad));
							int y = (int) (speed * Math.sin(rad));
							SplitSkill sks = new SplitSkill(role, skillType, attack, mapX, mapY, x, y, guide);
							sks.setDirect(x > 0 ? (byte) 1 : (byte) 0);
							sks.setStart(true);
							sks.setCanMoveCamera(false);
							sks.setTag(""+i);
							ms.add(sks);
						}
						step++;
					} else {
						oldVY = vy;
					}
				}
			} else if (step == 1) {
				// Step 1 plays the split animation through to its last frame, then destroys the
				// shell.
				if (animiBomb.isLastFrame()) {
					destroy();
				} else {
					animiBomb.nextFrame(false);
				}
			}
		} else {
			super.doing();
		}
	}
	
}
