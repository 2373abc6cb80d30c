/*
 * Plays a monster's melee attack as a step machine that advances by one stage on each doing()
 * call. The attacker is framed, fades out, reappears beside the target at the mapX/mapY chosen by
 * setXY, then plays its attack animation with a sound. When that animation ends, damage is
 * enabled, the target is marked hurt and a hit effect is attached to it. The attacker then fades
 * back to its saved position and angle, and the skill destroys itself once the monitor's tasks and
 * all role effects are done.
 */
package com.evrabex.game.battle.skill.monster;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.FadeCommand;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class BounceAttackSkill extends Skill
{
	public static final String JINSHENGONGJI_IMG = "jinshengongji.png";
	public static final String JINSHENGONGJI_ANI = "jinshengongji.ani2";
	private DownloadAnimi2 anim;
	private DownloadImage image;
	private static final byte MOVE_V = 24;
	private byte step;
	/**
	 * Saved in step 2 just before the teleport and written back in step 9, so the attacker ends
	 * where it started.
	 */
	private int oldMapX;
	private int oldMapY;
	private int oldAngle;
	private BattleRole targetRole;
	private CheckCamera check;
	
	public BounceAttackSkill(BattleRole br,BattleRole target){
		super(br,(byte)-2,(byte)-1);
		targetRole=target;
		anim = new DownloadAnimi2((byte)8,JINSHENGONGJI_ANI);
		image= new DownloadImage((byte)8,JINSHENGONGJI_IMG);
		DoingManager.getInstance().put(anim);
		DoingManager.getInstance().put(image);
		Debug.v("BounceAttackSkill...");
	}
	
	@Override
	public void destroy() {
		super.destroy();
		image.destroy();
	}
	
	@Override
	public void doing() {
		// Step 0 frames the attacker, and steps 1 to 10 each hold until their own condition
		// passes, so a stage can span many calls.
		if(step==0){
			role.getMap().moveCamera(role);
			check=new CheckCamera(600);
			step++;
		}else if(step==1){
			if(check.check()){
				role.setCommand(new FadeCommand(role,false));
				step++;
			}
		}else if(step==2){
			// The teleport waits until the fade-out command from step 1 reports canBreak, so the
			// jump is not shown mid-fade.
			if(role.getCommand().canBreak()){
				oldMapX=role.getMapX();
				oldMapY=role.getMapY();
				oldAngle=role.getAngle();
				byte direct=0;
				// mapX here is the destination from setXY, not the current position. A target at
				// x=300 with a destination of 160 gives direct 1, and a target at x=100 gives 0.
				if(targetRole.getMapX()>mapX){
					direct=1;
				}
				role.setDirect(direct);
				role.moveTo(mapX, mapY);
				role.getMap().moveCamera(role);
				check=new CheckCamera(1000);
				step++;
			}
		}else if(step==3){
			if(check.check()){
				role.setCommand(new FadeCommand(role,true));
				step++;
			}else{
				role.getMap().moveCamera(role);
			}
		}else if(step==4){
			if(role.getCommand().canBreak()){
				role.getRoleAnimi().setFlag((byte)7);
				SoundManager.getInstance().playEffect(R.raw.sfx_311);
				step++;
			}
		}else if(step==5){
			// The camera switches to the target two frames before the attack animation's frame
			// count. For a 10-frame animation it switches at frame 8, so the view is on the target
			// when step 6 applies damage on the last frame.
			role.getMap().moveCamera(role, (byte)-1);
			AnimiPlayer ap=role.getRoleAnimi().getPlayer();
			if(ap.getCurrentFrame()+2==ap.getCurrentFrameCount()){
				role.getMap().moveCamera(targetRole);
				check=new CheckCamera(1000);
				step++;
			}
		}else if(step==6){
			if(role.getRoleAnimi().getPlayer().isLastFrame()){
				PlayAnimation pa=(PlayAnimation)BattleController.getInstance().getMonitor();
				pa.setCanDoDamageTask(true);
				// The hurt state is given the attacker's x, which is the teleported position at
				// this point.
				targetRole.getStateBuff().setHurt(role.getMapX());
				AnimiPlayer player=new AnimiPlayer(anim.getAnimi());
				player.setImage(image.getImg());
				player.setDuration(2);
				SpecialEffect se=new SpecialEffect(targetRole, player, 2,false,false);
				Effects.getInstance().add(se);
				step++;
			}
		}else if(step==7){
			role.getMap().moveCamera(role, (byte)-1);
			// Flag 0 is restored only after the attack animation has fully played, before the
			// return fade starts.
			if(role.getRoleAnimi().getPlayer().isLastFrame()){
				role.getRoleAnimi().setFlag((byte)0);
				step++;
			}
		}else if(step==8){
			role.getMap().moveCamera(role, (byte)-1);
			role.setCommand(new FadeCommand(role,false));
			step++;
		}else if(step==9){
			if(role.getCommand().canBreak()){
				role.moveTo(oldMapX, oldMapY);
				role.setAngle(oldAngle);
				role.setCommand(new FadeCommand(role,true));
				step++;
			}
		}else if(step==10){
			role.getMap().moveCamera(role, (byte)-1);
			if(role.getCommand().canBreak()){
				step++;
			}
		}else if(step==11){
			// The skill destroys itself only when both the monitor's damage tasks and every role
			// effect have finished. Until then step stays 11 and the check repeats on each call.
			if(Tasks.getInstance().taskFinished(getMonitor())){
				if(!BattleRoles.getInstance().hasEffect()){
					destroy();
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		
	}

	@Override
	public boolean isDownloaded() {
		return anim.isDownloaded() && image.isDownloaded();
	}

	@Override
	public void setXY() {
		// The destination sits on the attacker's side of the target, half the two widths plus 20
		// away, but never farther than where the attacker stands. For a target at 100 with width
		// 40 and an attacker at 300 with width 60, newX is 100+(40+60+20)/2=160, so mapX is 160.
		// An attacker already at 150 keeps mapX=150.
		if(targetRole.getMapX()<role.getMapX()){
			int newX=targetRole.getMapX()+(targetRole.getWidth()+role.getWidth()+20)/2;
			if(newX<role.getMapX()){
				mapX=newX;
			}else{
				mapX=role.getMapX();
			}
			mapY=targetRole.getMapY();
		}else{
			int newX=targetRole.getMapX()-(targetRole.getWidth()+role.getWidth()+20)/2;
			if(newX>role.getMapX()){
				mapX=newX;
			}else{
				mapX=role.getMapX();
			}
			mapY=targetRole.getMapY();
		}
	}

}
