/*
 * A single projectile bomb that flies until it bombs, then hands each tick and each draw to a
 * BombEffects object until that object reports over, and then destroys itself. Both constructors
 * assign attack before calling init, because init reads it to build the damage module, the flight
 * animation, the explosion effect and the optional tail. doing and draw do nothing once isOver is
 * true.
 */
package com.evrabex.game.battle.skill.bomb;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.module.BombEffects;
import com.evrabex.game.battle.skill.module.BombEffectsDamage;
import com.evrabex.game.battle.skill.module.BombEffectsMagic;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class ParaSkill extends BombSkill {

	private BombEffects bombEffects;

	/**
	 * Aims by theta and angle through the BombSkill constructor; vx and vy are derived there,
	 * which is why they are logged only afterwards.
	 */
	public ParaSkill(BattleRole role, byte skillIndex, Attack attack, int x, int y, byte theta, int angle) {
		super(role, skillIndex, attack.getAttackType(), role.getImgBombHole().getCopy(), role.getImgBombVein().getCopy(), x, y, theta, angle);
		this.attack = attack;
		init();
		Debug.i("ParaSkill.init x,y = " + x + "," + y + ", vx,vy = " + vx + "," + vy);
	}

	/**
	 * Takes a ready velocity instead of an angle: vx goes through setVx and vy is stored directly.
	 */
	public ParaSkill(BattleRole role, byte skillIndex, Attack attack, int x, int y, int vx, int vy) {
		super(role, skillIndex, attack.getAttackType(), role.getImgBombHole().getCopy(), role.getImgBombVein().getCopy(), x, y);
		setVx(vx, true);
		this.vy = vy;
		this.attack = attack;
		init();
		Debug.i("ParaSkill.init2 x,y = " + x + "," + y + ", vx,vy = " + vx + "," + vy);
	}

	/**
	 * Before the bomb, each tick advances the flight animation, moves, then runs the doingElse
	 * hook. After the bomb, it steps the effect and calls bombOver on the first tick the effect is
	 * over.
	 */
	private void doingBomb() {
		if (isBomb()) {
			bombEffects.doing();
			if (bombEffects.isOver()) {
				bombOver();
			}
		} else {
			doingAnimiBomb();
			doingMove();
			doingElse();
		}
	}

	private void init() {
		// When calcDamage is false, no DamageModule is created here; if skillDamage is null,
		// BombEffects.doDamage sets the monitor's damage-task flag instead.
		if (attack.calcDamage())
			this.skillDamage = new DamageModule(role, this, 1);
		Debug.d("ParaSkill...skillDamage = ", skillDamage);
		animiBomb = attack.createAnimiBomb();
		// skill type 9 uses the magic bomb effect
		if (skillType == 9) {
			AnimiPlayer ap = attack.createAnimiBombEffect();
			bombEffects = new BombEffectsMagic(this, ap);
		} else {
			AnimiPlayer ap = attack.createAnimiBombEffect();
			bombEffects = new BombEffectsDamage(this, ap);
		}
		// The tail starts at the projectile's current map position, so it grows from the launch
		// point.
		if (attack.isTail()) {
			tailX = mapX;
			tailY = mapY;
			imgTail = attack.getImgTail();
			animiTail = attack.getAnimiTail();
			tailEnable = true;
		}
	}

	protected void bombOver() {
		destroy();
	}

	@Override
	public void doing() {
		if (!isOver()) {
			doingBomb();
			doingTails();
			doingViberate();
		}
	}

	/**
	 * Empty hook that subclasses can override; it runs once per flight tick, after the move.
	 */
	protected void doingElse() {

	}

	@Override
	public void draw(javax.microedition.lcdui.Graphics g) {
		if (!isOver()) {
			if (!isBomb()) {
				drawBomb(g);
			} else {
				bombEffects.draw(g);
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

}
