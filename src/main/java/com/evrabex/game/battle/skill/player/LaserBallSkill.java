/*
 * Groups one LaserBall with its missiles in a MultiSkill. Skill id 2 gets three ParaSkill missiles
 * and any other id gets five. Each missile has gravity and weather-block checks turned off, and
 * all of them are handed to the ball.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class LaserBallSkill extends MultiSkill {

	private ParaSkill[] paras;
	public LaserBallSkill(PlayerRole role, byte skillId, Attack a, int x, int y, byte direct, int process) {
		super(role, skillId,a.getAttackType());
		LaserBall sknow = new LaserBall(skillId,a,role,x, y, direct, process);
		skills.add(sknow);
		if(skillId==2){
			paras = new ParaSkill[3];// < 三个导弹 > 
		}else{
			paras = new ParaSkill[5];// < 五个导弹 > 
		}
		
		for (int i = 0; i < paras.length; i++) {
			ParaSkill para = new ParaSkill(role, skillId, a, x, y, direct, process);
			para.setCheckWeatherBlock(false);
			paras[i] = para;
			para.setGravity(false);
			skills.add(para);
			Debug.d("GuideballSkill...calcdamage=", a.calcDamage());
		}

		sknow.setGuided(paras);
		Debug.d("GuideballSkill...GuideballSkill");
	}

	@Override
	public void moveCamera() {

		// The ball turns off camera movement on its missiles when it places them. The first
		// missile gets it back only after it has started and bombed, and until then no missile
		// moves the camera.
		if (!paras[0].isOver()) {// 小导弹未结束
			if (paras[0].isStart()&& !paras[0].isCanMoveCamera()) {// 小导弹还不能移动摄像机镜头，说明小导弹已经开始发射了
				if (paras[0].isBomb()) {// 小导弹已经落地
					paras[0].setCanMoveCamera(true);
				}
			}
		}
		for (Skill sk : skills) {// 一个一个得move
			if (!sk.isOver() && sk.isStart() && sk.isCanMoveCamera()) {
				sk.moveCamera();
			}
		}
	}

}
