/*
 * A healing throw that plays as a four-step sequence in doing(). The role plays a pointing
 * animation, then the drop becomes visible and flies. When it bursts, a CureEffect plays and the
 * monitor is allowed to run its damage task. Finally the skill waits until role effects, Effects
 * and Tasks have all finished before it destroys itself.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.game.battle.skill.module.CureEffect;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class CureSkill extends BombSkill {
	private int step;
	protected boolean sound;
	private final String WATER_IMAGE = "shuidi.png";
	private final String WATER_ANI = "shuidi.ani";
	private final String WATER_EFFECT_IMAGE = "shuidibaozha.png";
	private final String WATER_EFFECT_ANI = "shuidibaozha.ani";
	private CureEffect bombEffect;
	protected boolean bombEffectEnable;// 是否启用爆炸效果

	public CureSkill(byte bead, BattleRole role, int mapX, int mapY, byte strength, int angle) {
		super(role, (byte) -1, (byte) 4, mapX, mapY, strength, angle);
		animiBomb = new AnimiPlayer(SkillRes.getInstance().getAnimi(WATER_ANI));
		animiBomb.setImage(SkillRes.getInstance().getImage(WATER_IMAGE));
		animiBomb.setDuration(1);

		AnimiPlayer player = new AnimiPlayer(SkillRes.getInstance().getAnimi(WATER_EFFECT_ANI));
		player.setImage(SkillRes.getInstance().getImage(WATER_EFFECT_IMAGE));
		bombEffect = new CureEffect(this, player);
		bombEffectEnable = true;
		visible = false;
		Debug.i("CureSkill.init x,y = " + mapX + "," + mapY + ", vx,vy = " + vx + "," + vy);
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
	public void doing() {
		if (isOver())
			return;
		if (step == 0) { // 先指向
			// Holds the role on animation flag 8 until that animation's last frame, then goes back
			// to flag 0 and shows the drop.
			role.getRoleAnimi().setFlag((byte) 8);
			step++;
		}
		else if (step == 1) { // 指向完毕，准备抛物
			if (role.getRoleAnimi().getPlayer().isLastFrame()) {
				role.getRoleAnimi().setFlag((byte) 0);
				visible = true;
				step++;
			}
		}
		else if (step == 2) { // 抛物动画
			if (isBomb()) {
				bombEffect.doing();
				if (!sound) {
					sound = true;
				}
				if (bombEffectEnable) {
					// The drop is hidden and the damage task is allowed only once the burst effect
					// reaches its last frame. Until then, the effect advances one frame per call.
					if (bombEffect.animiBombEffect.isLastFrame()) {
						Debug.w("CureSkill.bomb x,y = " + mapX + "," + mapY + ",roleid = " + role.getID());
						visible = false;
						getMonitor().setCanDoDamageTask(true);
						step++;
					}
					else {
						bombEffect.animiBombEffect.nextFrame(false);
					}
				}
			}
			else {
				doingAnimiBomb();
				doingMove();
				if (isBomb()) { // 一个新状态
					// Runs on the frame the move turns into a burst, clearing the trail before the
					// effect takes over.
					clearTails();
				}
			}
			doingViberate();
		}
		else if (step == 3) {
			// 等待效果和任务结束后销毁
			if (!BattleRoles.getInstance().hasEffect() && Effects.getInstance().isFinished() && Tasks.getInstance().taskFinished(getMonitor())) {
				destroy();
			}
		}
	}

	/**
	 * Empty on purpose here: the damage comes from the monitor's task enabled at step 2.
	 */
	protected void doingDamage() {
	}

	@Override
	public void draw(Graphics g) {
		// Nothing is drawn until the pointing animation finishes, or after the burst effect ends.
		if (isOver() || !visible)
			return;
		if (isBomb()) {
			if (bombEffectEnable) {
				bombEffect.draw(g);
			}
		}
		else {
			drawBomb(g);
		}
	}

	@Override
	public void moveCamera() {
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}
}
