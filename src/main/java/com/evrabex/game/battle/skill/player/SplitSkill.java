/*
 * Steers a gravity-free bomb toward the point tracked by a SplitGuideSkill, driven by doing() once
 * per frame. While target is set and the guide skill reports isGuide, doingTarget turns the
 * heading toward that point and then homes in. Once the guide skill is over, doing() switches to
 * guide mode: doingGuide reaches the point in equal steps and then sets fly, which keeps speeding
 * up the last velocity. vx2/vy2 carry the steering velocity between these phases.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class SplitSkill extends ParaSkill{
	
	/**
	 * TARGET_BEGIN_V is the fixed speed while turning, TARGET_V caps each speed component and sets
	 * the guide step size, and TARGET_STEP is the number of turning frames.
	 */
	public static byte TARGET_BEGIN_V = 20;
	private static byte TARGET_V = 100;
	private static byte TARGET_STEP = 20;
	
	private boolean target;
	private SplitGuideSkill guideSkill;
	private int targetStep;
	private int targetV;
	
	private boolean guide;
	private int guideStep;
	// steering velocity kept between frames
	private int vx2;
	private int vy2;
	// accelerating towards the guide point
	private boolean fly;
	
	private int lastVx,lastVy;
	public SplitSkill(BattleRole srcRole, byte attackType, Attack attack, int mapX, int mapY, int vx, int vy,SplitGuideSkill skill) {
		super(srcRole, attackType, attack, mapX, mapY, vx, vy);
		animiBomb.setCurrentAction(2);
		target=true;
		guideSkill=skill;
		
		targetV=SplitSkill.TARGET_BEGIN_V;
		
		checkWind=false;
		checkTyphoonBlock=false;
		gravity=false;
		lastVx=this.vx;lastVy=this.vy;
		vx2=vx;vy2=vy;
		Debug.d("SplitSkill..... mapX = ", mapX, " ,mapY = ", mapY, " ,vx = ", vx, " ,vy = ", vy);
	}
	
	private void doingGuide(){
		if(guideStep>0){
			// Dividing the remaining distance by the remaining steps lands on the point after
			// guideStep frames; for example dx=250 with 3 steps gives 83, then 83, then the rest.
			vx=vx2=(guideSkill.getMapX()-this.mapX)/guideStep;
			vy=vy2=(guideSkill.getMapY()-this.mapY)/guideStep;
			guideStep--;
			super.doing();
		}
		// Reaching zero hands over to fly mode, which doing() handles from the next frame.
		if(guideStep==0){
			guide=false;
			fly=true;
		}
	}
	
	private void doingTarget(){
		// Each turn covers ab/r of the angle gap, where r counts down from 20 to 1, so the last
		// turning frame points straight at the target; a 90° gap on the first frame turns 4.5°.
		if(targetStep<SplitSkill.TARGET_STEP){
			int r=SplitSkill.TARGET_STEP-targetStep;
			targetStep++;
			double a=Math.atan2(vy2, vx2);
			double b=Math.atan2(guideSkill.getMapY()-this.mapY, guideSkill.getMapX()-this.mapX);
			double ab=b-a;
			// Wraps the gap into [-π, π] so the bomb always turns the short way round.
			if(ab>Math.PI){
				ab=ab-(Math.PI*2);
			}else if(ab<-Math.PI){
				ab=ab+(Math.PI*2);
			}
			double c=ab/r+a;
			vx=vx2=(int)(TARGET_BEGIN_V*Math.cos(c));
			vy=vy2=(int)(TARGET_BEGIN_V*Math.sin(c));
		}else{
			if(targetV<SplitSkill.TARGET_V){
				targetV+=2;
			}
			// After turning, the velocity is a third of the remaining distance, scaled so its
			// larger component is at most TARGET_V; tvx=300, tvy=-150 becomes 100 and -50, which
			// keeps the direction.
			int tvx=(guideSkill.getMapX()-this.mapX)/3;
			int tvy=(guideSkill.getMapY()-this.mapY)/3;
			int mtvx=Math.abs(tvx);
			int mtvy=Math.abs(tvy);
			if(mtvx>SplitSkill.TARGET_V||mtvy>SplitSkill.TARGET_V){
				if(mtvx>mtvy){
					int ttvx;
					if(tvx>0){
						ttvx=SplitSkill.TARGET_V;
					}else{
						ttvx=-SplitSkill.TARGET_V;
					}
					tvy=tvy*ttvx/tvx;
					tvx=ttvx;
				}else{
					int ttvy;
					if(tvy>0){
						ttvy=SplitSkill.TARGET_V;
					}else{
						ttvy=-SplitSkill.TARGET_V;
					}
					tvx=tvx*ttvy/tvy;
					tvy=ttvy;
				}
			}
			
			vx=vx2=tvx;
			vy=vy2=tvy;
		}
		super.doing();
	}
	
	
	/**
	 * After a mirror block the skill falls back to normal flight with gravity.
	 */	
	protected void afterBlockMirror(){
		super.afterBlockMirror();
		target=false;
		guide=false;
		fly=false;
		gravity=true;
		Debug.v("SplitSkill.afterBlockMirror...");
	}
	
	
	public void doing(){
		if(target&&guideSkill.isOver()&&targetStep==SplitSkill.TARGET_STEP){
			target=false;
			checkWind=false;
			gravity=false;
			
			
			guide=true;
			// This is a ceiling division, so a 250-unit gap needs (250+99)/100 = 3 guide steps.
			guideStep=Math.max(Math.abs(this.mapX-guideSkill.getMapX()),Math.abs(this.mapY-guideSkill.getMapY()));
			guideStep=(guideStep+TARGET_V-1)/TARGET_V;
		}
		if(fly){
			// Fly doubles the speed while both components are under 50 and multiplies it by 1.2
			// while both are under 100; for example 30 → 60 → 72 → 86 → 103. After that the speed
			// stays the same.
			if(Math.abs(vx2)<(TARGET_V/2)&&Math.abs(vy2)<(TARGET_V/2)){
				vx2=vx2*2;
				vy2=vy2*2;
			}else if(Math.abs(vx2)<TARGET_V&&Math.abs(vy2)<TARGET_V){
				vx2=vx2*12/10;
				vy2=vy2*12/10;
			}
			vx=vx2;
			vy=vy2;
			// A zero velocity can never grow, so the bomb detonates at once.
			if(vx==0&&vy==0){
				setBomb();
				prepareBomb();
			}
		}
		if(!isBomb()&&!isOver()&&intervene){
			if(target&&guideSkill.isGuide()){
				doingTarget();
			}else{
				if(guide){
					doingGuide();
				}else{
					Debug.v("SplitSkill.doing: super.doing");
					super.doing();
				}
			}
		}else{
			super.doing();
		}
		// The print flag makes the detonation position get logged only once.
		if(!print&&(isBomb()||isOver())){
			print=true;
			Debug.d("SplitSkill.doing: bomb mapX = ", mapX, " ,mapY = ", mapY, " ,vx = ", vx, " ,vy = ", vy,",lvy=",lastVy);
		}
	}
	private boolean print;
}
